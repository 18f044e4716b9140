package cn.albevex.cityquan.threads;

import static cn.albevex.cityquan.threads.ThreadsTestSupport.idle;
import static cn.albevex.cityquan.threads.ThreadsTestSupport.requests;
import static cn.albevex.cityquan.threads.ThreadsTestSupport.rowCount;
import static cn.albevex.cityquan.threads.ThreadsTestSupport.rows;
import static cn.albevex.cityquan.threads.ThreadsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.PostDetailAdapter;

import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.PostDetailActivity_;
import cn.albevex.cityquan.bean.HomePageBean;
import cn.albevex.cityquan.bean.PostDetailBean;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.Store;
import stubs.server.StubServers;

/**
 * J9: a post opened from the home feed shows its floors and, through the page picker, page 2; praise,
 * favourite and a floor report reach the stand-in and show on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadDetailTest {

    @Before
    public void setUp() throws Exception {
        ThreadsTestSupport.start();
    }

    @Test
    public void floorsPagesPraiseFavouriteReport() {
        HomeActivity_ home = AppDriver.startToHome();
        Store.User me = ThreadsTestSupport.login("demo");
        XListView feed = ThreadsTestSupport.hotFeed(home);
        String tid = ((HomePageBean) rows(feed).getItem(0)).getTid();
        Store store = ThreadsTestSupport.store();
        Store.ForumThread thread;
        synchronized (store) {
            thread = store.threads.get(tid);
            Store.User other = store.userByName("老街坊");
            while (store.postsOf(tid).size() < 30) {
                store.addPost(tid, other.uid, "第" + (store.postsOf(tid).size() + 1) + "楼的回复", null, "", Store.now());
            }
        }

        PostDetailActivity_ detail = ThreadsTestSupport.openFromFeed(home, feed, tid);
        XListView list = detail.findViewById(R.id.listview);
        PostDetailAdapter floors = (PostDetailAdapter) rows(list);
        waitFor("page 1 of the floors", () -> rowCount(list) > 0 && floorCount(floors) == 20);
        assertEquals(1, floor(floors, 0).getPosition());
        assertEquals(thread.subject, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title))
                .getText().toString());
        assertEquals("1/2页", ((TextView) detail.findViewById(R.id.pageButton)).getText().toString());

        // praise: the love button under the thread's own text
        View firstRow = floors.getView(lastRowOf(floors, 0), null, list);
        firstRow.findViewById(R.id.iv_love_button).performClick();
        waitFor("the praise", () -> requests("/forum/v200/thread/threadPraise", "tid", tid) == 1);
        waitFor("the praise shown", () -> floor(floors, 0).getPraiseInfo().isLike()
                && "1".equals(floor(floors, 0).getPraiseInfo().getLikeCount()));
        synchronized (store) {
            assertEquals(java.util.List.of(me.uid), StubServers.get().threads.praisers(thread));
        }

        // favourite
        View collect = detail.findViewById(R.id.iv_collect);
        collect.performClick();
        // selected once the stand-in has answered the add (the favourites list itself is MineCollectTest's)
        waitFor("the favourite", collect::isSelected);

        // report the second floor
        floors.getView(lastRowOf(floors, 1), null, list).findViewById(R.id.report).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the report", () -> {
            synchronized (store) {
                return StubServers.get().threads.reports(thread).size() == 1;
            }
        });
        synchronized (store) {
            assertEquals(floor(floors, 1).getPid(), StubServers.get().threads.reports(thread).get(0).pid);
        }

        // page 2 from the page picker
        detail.findViewById(R.id.pageButton).performClick();
        idle();
        ListView pages = detail.findViewById(R.id.listView);
        assertEquals(2, pages.getAdapter().getCount());
        pages.performItemClick(pages.getAdapter().getView(1, null, pages), 1, 1);
        waitFor("page 2", () -> requests("/forum/v200/thread/threadDetail", "page", "2") >= 1
                && floorCount(floors) == 10 && floor(floors, 0).getPosition() == 21);
        assertEquals("第30楼的回复", floor(floors, 9).getMessage());
        assertEquals("2/2页", ((TextView) detail.findViewById(R.id.pageButton)).getText().toString());
    }

    static int floorCount(PostDetailAdapter floors) {
        return floors.getCount() == 0 ? 0 : floors.getGroupIndex(floors.getCount() - 1) + 1;
    }

    static PostDetailBean.PostDetailItemBean floor(PostDetailAdapter floors, int index) {
        return (PostDetailBean.PostDetailItemBean) floors.getItem(floors.getGroupOffset(index));
    }

    /** The last list row of a floor (the one with its buttons). */
    static int lastRowOf(PostDetailAdapter floors, int index) {
        return floors.getGroupOffset(index) + floor(floors, index).splitMessages.size() - 1;
    }
}
