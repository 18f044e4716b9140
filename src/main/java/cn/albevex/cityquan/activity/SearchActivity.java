/*
 * Search screen with three scopes picked from a drop-down. searchType 0 passes the text with
 * forumId and forumSite to BasePostListFragment, 1 passes only the text, and 2 uses
 * MineSearchFanFragment. showFragment shows a history list until searchSubmitted is set, then a
 * result fragment for the current scope and text. SearchActivity_ fills the fields and views and
 * calls initView, which builds the popup, picks the starting scope and shows history. Types 0 and
 * 1 share the history key key_search_post, while type 2 uses key_search_name.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.prefs.SearchHistory;
import search.SearchKeywordListener;

import cn.albevex.cityquan.fragment.BaseFragment;
import cn.albevex.cityquan.fragment.BasePostListFragment;
import cn.albevex.cityquan.fragment.MineSearchFanFragment;
import cn.albevex.cityquan.fragment.SearchHistoryFragment;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.view.CleanableEditText;
import cn.albevex.jssdk.R;

import java.util.List;

public class SearchActivity extends SwipeActivity implements  View.OnClickListener, SearchKeywordListener {

    TextView typeText;
    TextView cancelText;
    EditText searchEdit;

    PopupWindow typePopup;
    BaseFragment scopeFragment;
    BaseFragment userFragment;
    String forumId, forumSite;
    /**
     * initView overwrites this default from forumId before anything reads it.
     */
    int searchType = 0;
    boolean searchSubmitted = false;


    private void showFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        List<Fragment> childFragments = getSupportFragmentManager().getFragments();
        if (childFragments != null) {
            for (Fragment fragment : childFragments) {
                // Null entries in the fragment list are skipped.
                if (fragment != null) {
                    ft.detach(fragment);
                }

            }
        }
        // history list before a search, result list of the chosen type after it
        if (!searchSubmitted) {
            if (postFragment != null) {
                ft.remove(postFragment);
                postFragment = null;
            }
            // Types 0 and 1 share one history list; type 2 keeps its own.
            if (searchType != 2) {
                postFragment = SearchHistoryFragment.newInstance("key_search_post");
            } else {
                postFragment = SearchHistoryFragment.newInstance("key_search_name");
            }
            ft.add(R.id.content, postFragment);
        } else {
            // Each branch removes only its own slot's old fragment. scopeFragment is shared by
            // types 0 and 1, so switching between them replaces it.
            if (searchType == 1) {
                if (scopeFragment != null) {
                    ft.remove(scopeFragment);
                    scopeFragment = null;
                }

                String searchStr = searchEdit.getText().toString();
                scopeFragment = BasePostListFragment.newInstance(searchStr);
                ft.add(R.id.content, scopeFragment);
            } else if (searchType == 0) {
                if (scopeFragment != null) {
                    ft.remove(scopeFragment);
                    scopeFragment = null;
                }

                String searchStr = searchEdit.getText().toString();
                // forumId and forumSite come from the launch extras and stay null when invoke was
                // called without them.
                scopeFragment = BasePostListFragment.newInstance(searchStr, forumId, forumSite);
                ft.add(R.id.content, scopeFragment);
            } else if (searchType == 2) {
                if (userFragment != null) {
                    ft.remove(userFragment);
                    userFragment = null;
                }

                String searchStr = searchEdit.getText().toString();
                userFragment = MineSearchFanFragment.newInstance(searchStr);
                ft.add(R.id.content, userFragment);
            }

        }
        ft.commit();
    }

    private void showScopePopup() {
        View view = getLayoutInflater().inflate(com.lorvotia.activity.R.layout.pop_search, null);

        typePopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        typePopup.setTouchable(true);
        typePopup.setOutsideTouchable(true);
        typePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        View this_view = view.findViewById(com.lorvotia.activity.R.id.ll_this);
        // With no forum, the option to search within one is hidden, leaving only the all and user
        // choices.
        if(StringUtils.isBlankOrNull(forumId)){
            this_view.setVisibility(View.GONE);
        }
        TextView tvQthis = (TextView) view.findViewById(com.lorvotia.activity.R.id.tv_qthis);
        TextView tvQall = (TextView) view.findViewById(com.lorvotia.activity.R.id.tv_qall);
        ((TextView) view.findViewById(com.lorvotia.activity.R.id.tv_user)).setOnClickListener(this);
        // All three options route to this activity's onClick.
        tvQthis.setOnClickListener(this);
        tvQall.setOnClickListener(this);
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, SearchActivity_.class);
        context.startActivity(intent);
    }

    /**
     * fid and site become forumId and forumSite in SearchActivity_.
     */
    public static void invoke(Context context, String fid, String site) {
        Intent intent = new Intent(context, SearchActivity_.class);
        intent.putExtra("fid", fid);
        intent.putExtra("site", site);
        context.startActivity(intent);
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
        // The keyword goes into the history list of the current scope, matching the key
        // showFragment uses for that scope's history.
        switch (searchType) {
            case 0:
            case 1:
                SearchHistory.getInstance(this).addKey(searchEdit.getText().toString(),
                        "key_search_post");
                break;
            case 2:
                SearchHistory.getInstance(this).addKey(searchEdit.getText().toString(),
                        "key_search_name");
                break;
        }

        showFragment();
    }

    void closeSearch() {
        finish();
    }

    void showPopup(View v) {
        // Shown just below the tapped label, with no offset.
        typePopup.showAsDropDown(v, 0, 0);
    }

    void initView() {
        // The popup is built first because showPopup and onClick both use typePopup.
        showScopePopup();
        // A blank forumId starts with type 1. For example, invoke(context) opens with the "全圈"
        // label.
        if(StringUtils.isBlankOrNull(forumId)){
            typeText.setText("全圈");
            searchType = 1;
        }else{
            typeText.setText("本圈");
            searchType = 0;
        }

        showFragment();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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
                // Deleting from position 0 with nothing inserted, such as clearing the field,
                // returns to the history list of the current scope.
                if (start + count == 0 && before > 0) {

                    searchSubmitted = false;

                    refreshFragment();
                }
            }

        });
    }

    /**
     * Holds the history fragment while no search has been submitted.
     */
    BaseFragment postFragment;

    @Override
    public void onKeywordSelected(String keyword) {
        // A blank keyword keeps the current text and searches it.
        if (!StringUtils.isBlankOrNull(keyword)) {
            searchEdit.setText(keyword);
        }
         search();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each choice resets searchSubmitted so the history list for the new scope appears.
            // For example, choosing user switches to the key_search_name history even in the
            // middle of a search.
            case com.lorvotia.activity.R.id.tv_qthis:
                typePopup.dismiss();
                typeText.setText("本圈");
                searchType = 0;
               searchSubmitted = false;
                showFragment();
                break;
            case com.lorvotia.activity.R.id.tv_qall:
                typePopup.dismiss();
                typeText.setText("全圈");
                searchType = 1;
               searchSubmitted = false;
                showFragment();
                break;
            case com.lorvotia.activity.R.id.tv_user:
                typePopup.dismiss();
                typeText.setText("用户");
                searchType = 2;
              searchSubmitted = false;
                showFragment();
                break;
        }
    }
}
