/*
 * Seeds the store with a new thread by the signed-in demo user and a reply by them on an existing
 * thread. It then goes from the home screen's mine tab to the my-posts screen and checks both
 * pages of its pager show them. Store writes are made under the store's monitor, the same one the
 * mine helpers take.
 */
package cn.albevex.cityquan.mine;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.listHasText;
import static cn.albevex.cityquan.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.MinePostActivity_;
import cn.albevex.cityquan.fragment.PostListFragment2;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Store;

/**
 * J19: "my posts" from the mine tab lists the user's threads, and on its second tab the replies,
 * including ones just written (the stand-in keeps what the publish and reply calls store).
 */
@RunWith(RobolectricTestRunner.class)
public class MinePostTest {

    @Before
    public void setUp() throws Exception {
        MineTestSupport.start();
    }

    /**
     * Returns the PostListFragment2 whose "fragmentType" argument equals index and whose view
     * exists, or null while the pager has not built it yet, so callers poll it through await.
     */
    static PostListFragment2 page(MinePostActivity_ activity, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PostListFragment2 && f.getArguments() != null
                    && f.getArguments().getInt("fragmentType") == index && f.getView() != null) {
                return (PostListFragment2) f;
            }
        }
        return null;
    }

    @Test
    public void myThreadsAndReplies() throws Exception {
        Store.User demo = MineTestSupport.login("demo");
        Store store = MineTestSupport.stubs().store;
        String subject = "测试：我刚发的新帖";
        String reply = "测试：我刚写的回复";
        synchronized (store) {
            Store.ForumThread mine = store.addThread("101", demo.uid, subject, "新帖的内容", null, Store.now());
            // The reply goes on whichever thread the store's map iterates first; later only the
            // reply's text is looked for, not its thread.
            Store.ForumThread other = store.threads.values().iterator().next();
            store.addPost(other.tid, demo.uid, reply, null, "", Store.now());
            assertNotNull(mine);
        }

        HomeActivity_ home = MineTestSupport.home();
        MineTabTest.openMineTab(home, "mUserInfoFragment");
        Fragment info = home.getSupportFragmentManager().findFragmentByTag("mMineFragment")
                .getChildFragmentManager().findFragmentByTag("mUserInfoFragment");
        ListView mineList = view(info, R.id.listview);
        // Row 0 of the mine list holds the my-posts button; the click only records a start intent,
        // so the test builds the activity itself from it.
        AppDriver.rows(mineList).getView(0, null, mineList).findViewById(R.id.mine_post_button).performClick();
        Intent started = MineTestSupport.nextStarted(home);
        assertEquals(MinePostActivity_.class.getName(), started.getComponent().getClassName());

        MinePostActivity_ posts = MineTestSupport.launch(MinePostActivity_.class, started);
        // Both the page fragment and its rows can arrive late, so each poll finds page 0 again
        // before searching its list for the subject.
        await("my threads", () -> page(posts, 0) != null
                && listHasText(view(page(posts, 0), R.id.listView), subject));

        ((ViewPager) posts.findViewById(R.id.pager)).setCurrentItem(1);
        AppDriver.idle();
        // Page 1 is built only after the pager moves to it, so the wait again re-finds it and
        // looks for the reply text.
        await("my replies", () -> page(posts, 1) != null
                && listHasText(view(page(posts, 1), R.id.listView), reply));
    }
}
