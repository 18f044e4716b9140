/*
 * Runs a search over collected items in one of three scopes, numbered 0 to 2.
 * CollectSearchActivity_ fills its fields from the launch extras and the layout, then calls
 * initView. The searching flag decides what fills the content container: a history fragment for
 * the scope's key when false, or a result fragment for the scope and the current text when true.
 * Submitting text, picking a history keyword, switching scope in the popup, or deleting text from
 * the start of the field each set that flag and call refreshFragments to rebuild the container.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.prefs.SearchHistory;
import search.SearchKeywordListener;
import cn.albevex.cityquan.fragment.BaseFragment;
import cn.albevex.cityquan.fragment.CollectSearchResultFragment;
import cn.albevex.cityquan.fragment.SearchHistoryFragment;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.view.CleanableEditText;

import com.lorvotia.activity.R;

import java.util.List;

public class CollectSearchActivity extends SwipeActivity implements View.OnClickListener,SearchKeywordListener {
    /** 搜索范围 [0,1,2]=[帖子,笋嘢,yeah] */
    int searchType;
    
    /** 保存是否开启筛选项 */
    boolean openPost, openSale, openYeah;
    
    /**
     * Shows the label of the current scope; CollectSearchActivity_ makes a click on it open the
     * scope popup.
     */
    TextView typeView;
    
    /**
     * CollectSearchActivity_ wires a click on this view to goBack.
     */
    TextView cancelView;
    
    /**
     * Its text is the keyword that is stored in history and passed to the result fragment.
     */
    EditText searchEdit;
    
    /** 搜索类型的弹出窗口 */
    PopupWindow popupWindow;
    
    /** 是否点击搜索 */
    boolean searching=false;
    
    /** 搜索历史碎片 */
    BaseFragment postFragment;
    
    /** 搜索结果碎片 */
    BaseFragment yeahFragment;
    
    /** 刷新碎片 */
    private void refreshFragments()
    {
        // A single transaction detaches every fragment the manager holds and then adds one new
        // fragment, so after commit only the new one is attached.
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        
        // 处理已添加的碎片
        List<Fragment> fragments=getSupportFragmentManager().getFragments();
        // Guards against a null fragment list, so the detach loop is skipped rather than throwing.
        if (fragments != null)
        {
            for (Fragment f : fragments)
            {
                // A detached fragment stays in the manager with its view torn down; only the
                // fragment held in the field for the current mode is removed below.
                fragmentTransaction.detach(f);
            }
        }
        
        if (!searching)
        {
            if (postFragment != null)
            {
                // The old history fragment is dropped so that a new one is built with the key of
                // the current scope.
                fragmentTransaction.remove(postFragment);
                postFragment=null;
            }
            // For example, searchType 1 gives the history key "key_search_sale_collect".
            postFragment=SearchHistoryFragment.newInstance(getCollectKey(searchType));
            fragmentTransaction.add(cn.albevex.jssdk.R.id.content, postFragment);
        } else
        {
            if (yeahFragment != null)
            {
                fragmentTransaction.remove(yeahFragment);
                yeahFragment=null;
            }
            // The keyword is read from the edit text now, so the result fragment searches the text
            // present when the transaction was built.
            yeahFragment=CollectSearchResultFragment.newInstance(searchType, searchEdit.getText().toString());
            fragmentTransaction.add(cn.albevex.jssdk.R.id.content, yeahFragment);
        }
        // commit schedules the transaction, so the fragment swap happens after this method
        // returns.
        fragmentTransaction.commit();
    }
    
    /** 根据搜索范围获取收藏相应key */
    private String getCollectKey(int searchType)
    {
        // search() stores keywords under this key and refreshFragments loads history with it,
        // which keeps history separate for each scope.
        switch (searchType)
        {
        case 0:
            return "key_search_post_collect";
        case 1:
            return "key_search_sale_collect";
        case 2:
            return "key_search_yeah_collect";
        }
        return "";
    }
    
    /** 根据搜索范围获取相应显示文字 */
    private String getTypeLabel(int searchType)
    {
        // These labels match the text initPopup puts on the popup entries, so typeView always
        // names the selected scope.
        switch (searchType)
        {
        case 0:
            return "帖子";
        case 1:
            return "笋嘢";
        case 2:
            return getString(R.string.yeah);
        }
        return "";
    }
    
    /** 初始化弹出窗口 */
    private void initPopup()
    {
        // The popup layout is inflated without a parent; its size comes from the WRAP_CONTENT
        // values passed to the constructor.
        View contentView=getLayoutInflater().inflate(R.layout.pop_search, null);
        // The last argument makes the popup focusable, so it takes input while it is shown.
        popupWindow=new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The window gets a non-null, empty background, which some platform versions require
        // before a touch outside will dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        
        // onClick maps these three ids to scopes 0, 1 and 2.
        TextView pos=(TextView) contentView.findViewById(R.id.tv_qthis);
        TextView sale=(TextView) contentView.findViewById(R.id.tv_qall);
        TextView yeah=(TextView) contentView.findViewById(R.id.tv_user);
        
        pos.setText("帖子");
        sale.setText("笋嘢");
        yeah.setText(getString(R.string.yeah));
        
        pos.setOnClickListener(this);
        sale.setOnClickListener(this);
        yeah.setOnClickListener(this);
        
        // Each scope entry appears only when its flag is set: the first block follows openPost,
        // the second entry and the divider above it follow openSale, and the third entry and its
        // divider follow openYeah.
        contentView.findViewById(R.id.ll_this).setVisibility(openPost ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.iv_divider_this).setVisibility(openSale ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.tv_qall).setVisibility(openSale ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.iv_divider).setVisibility(openYeah ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.tv_user).setVisibility(openYeah ? View.VISIBLE : View.GONE);
    }
    
     /**
      * Starts the subclass CollectSearchActivity_, which reads these four extras back under the
      * same keys.
      */
     public static void launch(Context context, int type,boolean pos,boolean sale,boolean yeah)
     {
     Intent i = new Intent(context, CollectSearchActivity_.class);
     i.putExtra("searchType", type);
     i.putExtra("openPost", pos);
     i.putExtra("openSale", sale);
     i.putExtra("openYeah", yeah);
     context.startActivity(i);
     }
    
    void goBack()
    {
        onBackPressed();
    }
    
    /**
     * 点击搜索
     * 
     * */
    void search()
    {
        // The flag is set before the blank check, so on blank input the method shows the toast and
        // returns without changing the fragments.
        searching=true;
        if (StringUtils.isBlankOrNull(searchEdit.getText().toString()))
        {
            ToastUtil.showTextToast("搜索内容不能为空");
            return;
        }
        AndroidUtils.hideKeyboardFromContext(this);
        // The keyword is saved under the current scope's key before the result fragment is built.
        SearchHistory.getInstance(this).addKey(searchEdit.getText().toString(), getCollectKey(searchType));
        refreshFragments();
    }
    
    /**
     * 点击显示搜索类型列表
     * 
     * */
    void showPopup(View view)
    {
        // The popup opens below the left edge of the clicked view, with no offset.
        popupWindow.showAsDropDown(view, 0, 0);
    }
    
    /** 初始化 */
    void initView()
    {
        // The popup must be built before the first click on typeView, and it reads the open flags,
        // which the extras have already set.
        initPopup();
        typeView.setText(getTypeLabel(searchType));
        refreshFragments();
        
        // Either the keyboard's search action or an Enter key event submits the search; the event
        // is null for many keyboard actions, hence the check.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
                {
                    search();
                    return true;
                }
                return false;
            }
        });
        
        searchEdit.addTextChangedListener(new CleanableEditText.SimpleTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // This fires when characters are removed from position 0 and nothing is inserted,
                // which includes clearing the field. For example, deleting "a" from "ab" gives
                // start 0, before 1 and count 0, so the history view is shown again.
                if (start + count == 0 && before > 0)
                {
                    searching=false;
                    refreshFragments();
                }
            }
        });
    }
    
    @Override
    public void onKeywordSelected(String keyword)
    {
        if (!StringUtils.isBlankOrNull(keyword))
            searchEdit.setText(keyword);
        search();
    }
    
    @Override
    public void onClick(View view)
    {
        // An unknown id leaves the scope unchanged, but the popup is still dismissed and the
        // history view is rebuilt.
        switch (view.getId())
        {
        case R.id.tv_qthis:
            searchType=0;
            break;
        case R.id.tv_qall:
            searchType=1;
            break;
        case R.id.tv_user:
            searchType=2;
            break;
        }
        popupWindow.dismiss();
        typeView.setText(getTypeLabel(searchType));
        // Changing scope always returns to the history view for the newly selected scope.
        searching=false;
        refreshFragments();
    }
    
}
