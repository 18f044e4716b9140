/*
 * Drives the app's yeah screens under Robolectric against the stub server's in-memory store, which
 * both the tests and the server threads read and write under the store's lock. Each test seeds
 * posts and comments first, then opens screens with nextStarted and launch, taps views, and waits
 * with await until the looper-driven UI or the store shows the outcome. The first test runs in a
 * fixed order and keeps using the same activities: one post's detail takes a comment, a praise and
 * a delete, and another post is kept as a favourite. The second test checks that a failing request
 * for the next page of comments is sent only once.
 */
package cn.albevex.cityquan.yeah;

import static cn.albevex.cityquan.yeah.YeahTestSupport.await;
import static cn.albevex.cityquan.AppDriver.idle;
import static cn.albevex.cityquan.yeah.YeahTestSupport.launch;
import static cn.albevex.cityquan.yeah.YeahTestSupport.nextStarted;
import static cn.albevex.cityquan.yeah.YeahTestSupport.rows;
import static cn.albevex.cityquan.yeah.YeahTestSupport.rowsShow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;


import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.YeahDetailActivity;
import cn.albevex.cityquan.activity.YeahDetailActivity_;
import cn.albevex.cityquan.activity.YeahListActivity;
import cn.albevex.cityquan.activity.YeahLovesActivity;
import cn.albevex.cityquan.bean.YeahListBean;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;
import stubs.server.YeahRoutes;

/**
 * J25: on a yeah post's detail a comment is written, the post is praised and its likers listed, another
 * post is kept as a favourite from its menu, and deleting the post removes it from the server and its
 * topic's list.
 */
@RunWith(RobolectricTestRunner.class)
public class YeahDetailTest {

    @Before
    public void setUp() throws Exception {
        // Resets the stub servers and clears the app's leftover singletons, so each test starts
        // from freshly seeded data.
        YeahTestSupport.start();
    }

    @Test
    public void detailTakesACommentAPraiseAFavouriteAndADelete() throws Exception {
        // The home activity is started first because the screens below are opened from it, and
        // nextStarted reads the intents home started.
        HomeActivity_ home = AppDriver.startToHome();
        Store.User me = YeahTestSupport.login("demo");
        YeahRoutes yeahs = YeahTestSupport.yeahs();
        YeahRoutes.Yeah mine;
        YeahRoutes.Yeah hers = null;
        // Server answers are handled on other threads, so the seeding holds the same lock that
        // YeahTestSupport.yeahs() takes.
        synchronized (YeahTestSupport.store()) {
            mine = yeahs.addYeah(me.uid, "1", "楼下的面包店关门了", "城南区", "南湖街道",
                    List.of(Store.STATIC + "yeah/mine_1_400X300.jpg"), Store.now() - 60);
            // Picks another user's post that has two images; if several match, the last one
            // iterated is kept.
            for (YeahRoutes.Yeah y : yeahs.yeahs.values()) if (!y.uid.equals(me.uid) && y.images.size() == 2) hers = y;
            // The other user's comment is older (now - 120) than mine (now - 60); the test later
            // treats row 1 as the other user's comment and row 0 as mine.
            yeahs.addComment(hers.tid, YeahTestSupport.store().userByName("老街坊").uid, "几点卖完？", "", Store.now() - 120);
            yeahs.addComment(hers.tid, me.uid, "下午三点就没了", "", Store.now() - 60);
        }
        // Copied into a final local so the await lambdas can capture it.
        final String tid = mine.tid;

        // the topic's list shows the post
        YeahListActivity.invoke(home, "1", "街坊吐槽");
        // launch builds, creates and resumes the activity from the intent that home started.
        YeahListActivity topic = launch(YeahListActivity.class, nextStarted(home, YeahListActivity.class));
        // This is the multicolumn XListView inside the fragment tagged "fragment", a different
        // class from widget.XListView.
        cn.albevex.cityquan.widget.multicolumn.XListView topicRows = topic.getSupportFragmentManager()
                .findFragmentByTag("fragment").getView().findViewById(R.id.listView);
        // The topic list loads asynchronously, so the check is polled rather than made once.
        await("the post in its topic", () -> topicHas(topicRows, tid));

        // its detail: the post and a comment written there
        YeahDetailActivity.start(tid, home);
        YeahDetailActivity_ detail = launch(YeahDetailActivity_.class, nextStarted(home, YeahDetailActivity_.class));
        // headView is a private field, so YeahTestSupport.field reads it by reflection, searching
        // up the class chain.
        cn.albevex.cityquan.adapteritem.YeahHeadView head = YeahTestSupport.field(detail, "headView");
        // The wait ends only when the header is visible and shows the seeded text, which proves
        // the detail request was answered.
        await("the post", () -> head.getVisibility() == View.VISIBLE
                && "楼下的面包店关门了".equals(((TextView) head.findViewById(R.id.tv_content)).getText().toString()));
        ((EditText) detail.findViewById(R.id.et_content)).setText("周末还开吗？");
        // tv_reply sends the text just typed into et_content.
        detail.findViewById(R.id.tv_reply).performClick();
        XListView comments = detail.findViewById(R.id.listView);
        // rows() unwraps a HeaderViewListAdapter, so header and footer rows are not counted; the
        // post starts with no comments, so 1 means only the new comment is there.
        await("the comment", () -> rows(comments).getCount() == 1);
        assertTrue(rowsShow(rows(comments), comments, "周末还开吗？"));
        synchronized (YeahTestSupport.store()) {
            // Checks the server side as well: exactly one stored comment, written by the signed-in
            // user.
            assertEquals(1, yeahs.commentsOf(tid).size());
            assertEquals(me.uid, yeahs.commentsOf(tid).get(0).uid);
        }

        // praise, then its likers
        TextView love = head.findViewById(R.id.tv_love);
        love.performClick();
        // The heart becomes selected only after the praise has been handled.
        await("the praise", love::isSelected);
        synchronized (YeahTestSupport.store()) {
            assertTrue(mine.praisers.contains(me.uid));
        }
        // Likers are opened from the detail screen, so the next intent is looked for on detail,
        // not on home.
        head.findViewById(R.id.love_count_text).performClick();
        YeahLovesActivity likers = launch(YeahLovesActivity.class, nextStarted(detail, YeahLovesActivity.class));
        XListView likerRows = likers.findViewById(R.id.listView);
        // Only the signed-in user praised the post, so the likers list has exactly one row.
        await("the likers", () -> rows(likerRows).getCount() == 1);
        assertTrue(rowsShow(rows(likerRows), likerRows, "demo"));

        // someone else's post is kept as a favourite from its menu
        YeahDetailActivity.start(hers.tid, home);
        YeahDetailActivity_ other = launch(YeahDetailActivity_.class, nextStarted(home, YeahDetailActivity_.class));
        cn.albevex.cityquan.adapteritem.YeahHeadView otherHead = YeahTestSupport.field(other, "headView");
        await("the other post", () -> otherHead.getVisibility() == View.VISIBLE);
        // the row that showed the neighbour's comment, reused (as while scrolling) for my own: a tap starts no reply
        XListView otherComments = other.findViewById(R.id.listView);
        // Both seeded comments must be loaded before rows can be reused.
        await("its comments", () -> rows(otherComments).getCount() == 2);
        // Passing null inflates a fresh row bound to the other user's comment at position 1.
        View neighbourRow = rows(otherComments).getView(1, null, otherComments);
        // Reusing that row as convertView for position 0 rebinds it to my own comment, as ListView
        // recycling does; tapping it must leave replyToPid null and the default hint in place.
        rows(otherComments).getView(0, neighbourRow, otherComments).performClick();
        assertNull(YeahTestSupport.field(other, "replyToPid"));
        assertEquals("写评论…", ((EditText) other.findViewById(R.id.et_content)).getHint().toString());
        // iv_right opens a PopupWindow, which the shadow application returns as its latest popup.
        other.findViewById(R.id.iv_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // On someone else's post, the tv_delete entry is the one the wait below expects to store a
        // favourite.
        menu.getContentView().findViewById(R.id.tv_delete).performClick();
        // hers is assigned inside a loop, so it is not effectively final; this copy lets the
        // lambda use it.
        String herTid = hers.tid;
        await("the favourite", () -> {
            synchronized (YeahTestSupport.store()) {
                // Reads the favourites store under the store's lock, as the server threads write
                // it.
                return stubs.server.StubServers.get().api.mine.mine.isFavorite(me.uid, stubs.server.MineStore.FAV_YEAH, herTid);
            }
        });

        // deleting my post: confirmed, it is gone from the server and from the topic's list
        detail.findViewById(R.id.iv_right).performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // On my own post the report entry is hidden.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.tv_report).getVisibility());
        menu.getContentView().findViewById(R.id.tv_delete).performClick();
        // Delete asks for confirmation; dilog_btn_1 is the confirming button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dilog_btn_1).performClick();
        // The detail activity finishes once the delete has gone through.
        await("the post deleted", detail::isFinishing);
        synchronized (YeahTestSupport.store()) {
            assertFalse(yeahs.yeahs.containsKey(tid));
        }
        // Runs the looper once more so the topic list can drop the row before the immediate,
        // unpolled check below.
        idle();
        assertFalse(topicHas(topicRows, tid));
    }

    @Test
    public void aCommentsPageThatFailsIsAskedOnce() throws Exception {
        HomeActivity_ home = AppDriver.startToHome();
        Store.User me = YeahTestSupport.login("demo");
        YeahRoutes yeahs = YeahTestSupport.yeahs();
        YeahRoutes.Yeah post;
        synchronized (YeahTestSupport.store()) {
            // The post belongs to another user; its 12 comments are one second apart, so they have
            // a fixed order.
            post = yeahs.addYeah(YeahTestSupport.store().userByName("老街坊").uid, "1", "路口新开了家早餐店", "城东区",
                    "东门街道", List.of(Store.STATIC + "yeah/y1_1_400X300.jpg"), Store.now() - 600);
            for (int i = 1; i <= 12; i++) yeahs.addComment(post.tid, me.uid, "第" + i + "条评论", "", Store.now() - 600 + i);
        }
        final String tid = post.tid;

        // the detail shows the first page of comments (10 of 12)
        YeahDetailActivity.start(tid, home);
        YeahDetailActivity_ detail = launch(YeahDetailActivity_.class, nextStarted(home, YeahDetailActivity_.class));
        XListView comments = detail.findViewById(R.id.listView);
        // The first page holds 10 of the 12 comments.
        await("the first page", () -> rows(comments).getCount() == 10);

        // the author deletes the post meanwhile; scrolled to the end, the next page is asked and fails
        synchronized (YeahTestSupport.store()) {
            // Removing the post and its comments makes the next-page request fail on the server.
            yeahs.yeahs.remove(tid);
            yeahs.comments.removeIf(c -> c.tid.equals(tid));
        }
        // Read before scrolling; the request for the next page is matched by this pid.
        final String lastPid = YeahTestSupport.field(detail, "lastCommentPid");
        comments.setSelection(comments.getCount() - 2); // the last comment, the footer below it
        // Scrolling near the footer triggers the load; this waits until at least one such request
        // has arrived.
        await("the next page asked", () -> YeahTestSupport.requests("/show/v200/thread/post", "pid", lastPid) > 0);
        // About 3 s of looper time and real time, giving a repeated request the chance to arrive
        // before the count is checked.
        for (int i = 0; i < 300; i++) {
            AppDriver.idleFor(10);
            Thread.sleep(10);
        }
        // it is asked once, not again and again while it fails
        assertEquals(1, YeahTestSupport.requests("/show/v200/thread/post", "pid", lastPid));
        // The failed page adds no rows; the first 10 stay.
        assertEquals(10, rows(comments).getCount());
    }

    /**
     * Scans the topic adapter's items for a YeahListBean with this tid; a null adapter or an empty
     * list gives false, and rows of other types are skipped.
     */
    private static boolean topicHas(cn.albevex.cityquan.widget.multicolumn.XListView list, String tid) {
        android.widget.ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object row = a.getItem(i);
            if (row instanceof YeahListBean && tid.equals(((YeahListBean) row).getTid())) return true;
        }
        return false;
    }

}
