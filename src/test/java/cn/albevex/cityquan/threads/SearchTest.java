/*
 * Runs one search session from the home menu's search entry. The same SearchActivity_ swaps
 * fragments: a history list at first, a post list after a post search, and a user list once the
 * scope popup switches to users. current() finds whichever fragment is shown. The session first
 * checks that an empty keyword brings a toast and no request. It then searches posts, checks the
 * matches and the saved history, and searches users. Switching back to posts shows the history,
 * and clearing it must leave an empty list that still takes an Enter key.
 */
package cn.albevex.cityquan.threads;

import static cn.albevex.cityquan.threads.ThreadsTestSupport.requests;
import static cn.albevex.cityquan.AppDriver.rowCount;
import static cn.albevex.cityquan.AppDriver.rows;
import static cn.albevex.cityquan.threads.ThreadsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.prefs.SearchHistory;

import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.SearchActivity_;
import cn.albevex.cityquan.bean.MineSearchFanBean;
import cn.albevex.cityquan.bean.PostListBean;
import cn.albevex.cityquan.fragment.BasePostListFragment;
import cn.albevex.cityquan.fragment.MineSearchFanFragment;
import cn.albevex.cityquan.fragment.SearchHistoryFragment;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J12: from the home menu, a search lists matching posts and then users, keeps the keyword in the
 * history, and an empty keyword is refused without a request.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        ThreadsTestSupport.start();
    }

    @Test
    public void searchPostsAndUsersWithHistory() {
        HomeActivity_ home = AppDriver.startToHome();
        ThreadsTestSupport.moreMenu(home, R.id.btnSearch);
        SearchActivity_ search = Robolectric.buildActivity(SearchActivity_.class,
                ThreadsTestSupport.nextStarted(home)).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        // At start the screen shows the history fragment.
        assertTrue(current(search) instanceof SearchHistoryFragment);

        // an empty keyword is refused: a toast, no request, the history stays
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle();
        // The latest toast's view is read as a TextView to compare its message.
        assertEquals("搜索内容不能为空", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(0, requests("/forum/v200/thread/searchThread", null, null));
        assertTrue(current(search) instanceof SearchHistoryFragment);

        // posts
        input.setText("美食");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle();
        BasePostListFragment posts = (BasePostListFragment) current(search);
        ListView postList = posts.getView().findViewById(R.id.listView);
        waitFor("matching posts", () -> rowCount(postList) > 0);
        // Every listed post's subject must contain the keyword.
        for (int i = 0; i < rowCount(postList); i++) {
            assertTrue(((PostListBean) rows(postList).getItem(i)).getSubject().contains("美食"));
        }
        assertEquals(1, requests("/forum/v200/thread/searchThread", "srchtxt", "美食"));
        // The keyword is stored first in the "key_search_post" history list.
        assertEquals("美食", SearchHistory.getInstance(RuntimeEnvironment.getApplication())
                .getKeyList("key_search_post").get(0));

        // users
        search.findViewById(R.id.tv_type).performClick();
        AppDriver.idle();
        PopupWindow scope = ThreadsTestSupport.latestPopup();
        scope.getContentView().findViewById(R.id.tv_user).performClick();
        AppDriver.idle();
        input.setText("demo");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle();
        MineSearchFanFragment users = (MineSearchFanFragment) current(search);
        ListView userList = users.getView().findViewById(R.id.listView);
        // Exactly one user row matches "demo".
        waitFor("matching users", () -> rowCount(userList) == 1);
        assertEquals("demo", ((MineSearchFanBean) rows(userList).getItem(0)).getUser_name());

        // back to posts: cleared input shows the post history with the keyword
        scope.getContentView().findViewById(R.id.tv_qall).performClick();
        AppDriver.idle();
        SearchHistoryFragment history = (SearchHistoryFragment) current(search);
        ListView historyList = history.getView().findViewById(R.id.listView);
        assertEquals("美食", rows(historyList).getItem(0));

        // "clear", then confirming the list's first place by keyboard (where the footer was) must not throw
        history.getView().findViewById(R.id.tv_remove_history).performClick();
        AppDriver.idle();
        historyList.requestFocus();
        historyList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        historyList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(0, rowCount(historyList));
    }

    /** The fragment shown in the search screen's content area. */
    private static Fragment current(SearchActivity_ search) {
        // Walks the manager's fragments in order and keeps the last one that is added and not
        // detached; it returns null if none is.
        Fragment shown = null;
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isDetached()) shown = f;
        }
        return shown;
    }
}
