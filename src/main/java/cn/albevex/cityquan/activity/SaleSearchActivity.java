/*
 * Search screen for sale listings that swaps between a history list and a result list in one
 * container. The searchSubmitted flag decides which one showFragment builds. search sets the flag
 * and records the keyword under key_search_sale, while deleting text from the start of the field
 * clears it. Keywords picked from the history list come back through onKeywordSelected and run a
 * search.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.prefs.SearchHistory;
import search.SearchKeywordListener;

import cn.albevex.cityquan.fragment.BaseFragment;
import cn.albevex.cityquan.fragment.SearchHistoryFragment;
import cn.albevex.cityquan.fragment.SearchResultFragment;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.view.CleanableEditText;
import cn.albevex.jssdk.R;

import java.util.List;

public class SaleSearchActivity extends SwipeActivity implements SearchKeywordListener,
        View.OnClickListener {
    private EditText searchEdit;
    boolean searchSubmitted = false;

    private BaseFragment searchFragment;
    private BaseFragment saleFragment;


    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();

        // Every fragment the manager holds is detached first, so only the one added below is
        // shown.
        List<Fragment> childFragments = getSupportFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment fragment : childFragments) {
                ft.detach(fragment);
            }
        }
        // history list before a search, result list after it
        if (!searchSubmitted) {
            if (saleFragment != null) {
                ft.remove(saleFragment);
                saleFragment = null;
            }
            // A new fragment is made on each call; the earlier one is removed rather than reused.
            saleFragment = SearchHistoryFragment.newInstance("key_search_sale");
            ft.add(R.id.content, saleFragment);
        } else   {
            if (searchFragment != null) {
                ft.remove(searchFragment);
                searchFragment = null;
            }

            // The result list is built from the edit text as it is now. Later edits do not change
            // it until the next call.
            String searchStr = searchEdit.getText().toString();
           searchFragment = SearchResultFragment.newInstance(searchStr);
            ft.add(R.id.content, searchFragment);
        }

        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view= LayoutInflater.from(this).inflate(com.lorvotia.activity.R.layout.activity_sale_search,null);
        setContentView(view);
        swipeAnyWhere=false;
        initView();
    }

    private void initView() {
        // showFragment runs before searchEdit is looked up. This works only because
        // searchSubmitted starts false and the history branch never reads searchEdit.
        showFragment();
        findViewById(com.lorvotia.activity.R.id.tv_cancel).setOnClickListener(this);

        searchEdit = (EditText) findViewById(com.lorvotia.activity.R.id.et_search);
        //监听軟盤搜索点击
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or an Enter key event submits, and returning
                // true consumes it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search();
                    return true;
                }

                return false;
            }
        });
        searchEdit.addTextChangedListener(new CleanableEditText.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when text is deleted from position 0 with nothing inserted, as when the
                // field is cleared: clearing "abc" gives start 0, before 3, count 0. Removing only
                // the first letter also matches.
                if (start + count == 0 && before > 0) {
                    searchSubmitted = false;
                    refreshFragment();
                }
            }

        });
    }

    private void refreshFragment() {
        showFragment();
    }

    /**
     * 进行搜索
     */
    void search() {
        searchSubmitted = true;
        if (StringUtils.isBlankOrNull(searchEdit.getText().toString())) {
            ToastUtil.showTextToast("搜索内容不能为空");
            return;
        }
        AndroidUtils.hideKeyboardFromContext(this);
        // The keyword is saved under key_search_sale, the same key the history fragment is created
        // with.
        SearchHistory.getInstance(this).addKey(searchEdit.getText().toString(),
                "key_search_sale");
        showFragment();
    }

    @Override
    public void onKeywordSelected(String keyword) {
        // A blank keyword keeps the current text and still runs search.
        if (!StringUtils.isBlankOrNull(keyword)) {
            searchEdit.setText(keyword);
        }
        search();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.lorvotia.activity.R.id.tv_cancel:
                // Cancel behaves like the back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
