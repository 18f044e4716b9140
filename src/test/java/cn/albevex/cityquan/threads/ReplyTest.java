/*
 * Covers replying to a thread and to a single floor. Each test logs in, opens a thread from the
 * hot feed and waits for its floors. It then starts ReplyActivity_ for result from a reply button,
 * builds it from the recorded intent, types TEXT and publishes. The tests check the newReply
 * request, the post saved in the Store and the result intent. That result is handed back to the
 * detail screen so it reloads and shows the reply. The second test also opens the new floor's
 * dialogue and checks that its first and last rows are the answered floor and the reply.
 */
package cn.albevex.cityquan.threads;

import static cn.albevex.cityquan.threads.ThreadsTestSupport.requests;
import static cn.albevex.cityquan.AppDriver.rowCount;
import static cn.albevex.cityquan.AppDriver.rows;
import static cn.albevex.cityquan.threads.ThreadsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import android.widget.ListView;

import app.adapter.PostDetailAdapter;
import app.adapter.PostDetailAdapter2;

import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.PostDetailActivity_;
import cn.albevex.cityquan.activity.PostsChatActivity_;
import cn.albevex.cityquan.activity.ReplyActivity_;
import cn.albevex.cityquan.bean.HomePageBean;
import cn.albevex.cityquan.bean.PostDetailBean;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Store;

/**
 * J10: a reply written in ReplyActivity_ reaches the stand-in and appears in the thread; a reply to a
 * floor answers that floor, and the new floor's dialogue (PostsChatActivity_) shows the two floors.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyTest {

    /**
     * Used both to type the reply and to find it again in the Store and in the floor rows.
     */
    private static final String TEXT = "说得好，我也来说两句";

    @Before
    public void setUp() throws Exception {
        ThreadsTestSupport.start();
    }

    @Test
    public void replyAppearsInThread() {
        HomeActivity_ home = AppDriver.startToHome();
        Store.User me = AppDriver.login("demo");
        XListView feed = ThreadsTestSupport.hotFeed(home);
        // Takes the tid of the feed's first row, which must be a HomePageBean.
        String tid = ((HomePageBean) rows(feed).getItem(0)).getTid();
        PostDetailActivity_ detail = ThreadsTestSupport.openFromFeed(home, feed, tid);
        XListView list = detail.findViewById(R.id.listview);
        // Waits for loaded floors, so the reply button acts on a shown thread.
        waitFor("the floors", () -> rowCount(list) > 0);

        detail.findViewById(R.id.reply).performClick();
        // The thread's reply button starts the reply screen for a result, which is built by hand
        // below.
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ReplyActivity_.class.getName(), started.intent.getComponent().getClassName());
        ReplyActivity_ reply = Robolectric.buildActivity(ReplyActivity_.class, started.intent).setup().get();
        EditText content = reply.findViewById(R.id.content);
        content.setText(TEXT);
        reply.findViewById(R.id.publish).performClick();
        waitFor("the reply sent", reply::isFinishing);
        // Exactly one newReply request carrying this tid.
        assertEquals(1, requests("/forum/v200/thread/newReply", "tid", tid));
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        Intent result = shadowOf(reply).getResultIntent();
        Store store = ThreadsTestSupport.store();
        // Under the Store's lock, the thread's last post must be the new reply by the logged-in
        // user. The result's replyTotal extra must equal the Store's reply count written as a
        // string, for example "12".
        synchronized (store) {
            List<Store.Post> posts = store.postsOf(tid);
            Store.Post last = posts.get(posts.size() - 1);
            assertEquals(me.uid, last.authorUid);
            assertEquals(TEXT, last.message);
            assertEquals(String.valueOf(store.replies(tid)), result.getStringExtra("replyTotal"));
        }

        // back on the thread, its last page is loaded again and shows the reply
        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, result);
        PostDetailAdapter floors = (PostDetailAdapter) rows(list);
        // Scans every row rather than floors, since a floor can span several rows, and matches any
        // row whose message is TEXT.
        waitFor("the reply in the thread", () -> {
            for (int i = 0; i < floors.getCount(); i++) {
                if (TEXT.equals(((cn.albevex.cityquan.bean.PostDetailBean.PostDetailItemBean) floors.getItem(i)).getMessage())) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(requests("/forum/v200/thread/threadDetail", "tid", tid) >= 2);
    }

    @Test
    public void floorReplyOpensItsDialogue() {
        HomeActivity_ home = AppDriver.startToHome();
        AppDriver.login("demo");
        XListView feed = ThreadsTestSupport.hotFeed(home);
        String tid = ((HomePageBean) rows(feed).getItem(0)).getTid();
        Store store = ThreadsTestSupport.store();
        // A floor by another user is added before opening, so the thread has at least two floors
        // and its last one is not the replier's.
        synchronized (store) {
            store.addPost(tid, store.userByName("老街坊").uid, "楼层的回复", null, "", Store.now());
        }
        PostDetailActivity_ detail = ThreadsTestSupport.openFromFeed(home, feed, tid);
        XListView list = detail.findViewById(R.id.listview);
        PostDetailAdapter floors = (PostDetailAdapter) rows(list);
        waitFor("the floors", () -> ThreadDetailTest.floorCount(floors) >= 2);
        // The last floor's pid is the one the reply must answer.
        int last = ThreadDetailTest.floorCount(floors) - 1;
        String answered = ThreadDetailTest.floor(floors, last).getPid();

        // lastRowOf gives the floor's last row, the one holding its buttons; its reply button
        // opens the reply screen for that floor.
        floors.getView(ThreadDetailTest.lastRowOf(floors, last), null, list).findViewById(R.id.reply).performClick();
        AppDriver.idle();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        ReplyActivity_ reply = Robolectric.buildActivity(ReplyActivity_.class, started.intent).setup().get();
        ((EditText) reply.findViewById(R.id.content)).setText(TEXT);
        reply.findViewById(R.id.publish).performClick();
        waitFor("the reply sent", reply::isFinishing);
        // The floor reply is sent once, with reppost set to the answered pid.
        assertEquals(1, requests("/forum/v200/thread/newReply", "reppost", answered));

        shadowOf(detail).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        // Waits until the last floor is the new reply, then keeps its pid for the dialogue check.
        waitFor("the reply in the thread", () -> ThreadDetailTest.floorCount(floors) > 0
                && TEXT.equals(ThreadDetailTest.floor(floors, ThreadDetailTest.floorCount(floors) - 1).getMessage()));
        int mine = ThreadDetailTest.floorCount(floors) - 1;
        String pid = ThreadDetailTest.floor(floors, mine).getPid();
        // The chat button on the reply's own floor starts PostsChatActivity_ for result, built
        // from the recorded intent.
        floors.getView(ThreadDetailTest.lastRowOf(floors, mine), null, list).findViewById(R.id.chat).performClick();
        AppDriver.idle();
        PostsChatActivity_ chat = Robolectric.buildActivity(PostsChatActivity_.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        ListView exchange = chat.findViewById(R.id.listview);
        waitFor("the dialogue", () -> rowCount(exchange) > 0);
        PostDetailAdapter2<?> rows = (PostDetailAdapter2<?>) rows(exchange);
        // The dialogue starts with the answered floor and ends with the reply.
        assertEquals(answered, ((PostDetailBean.PostDetailItemBean) rows.getItem(0)).getPid());
        assertEquals(pid, ((PostDetailBean.PostDetailItemBean) rows.getItem(rows.getCount() - 1)).getPid());
    }
}
