/*
 * Tests the thread detail screen against threads in the Store. Tests that need paging first use
 * addFloors to bring a thread up to 30 floors, which at 20 floors a page makes two pages. The
 * helpers floorCount, floor and lastRowOf map between floors and adapter rows, because one floor
 * can span several rows. The first test goes through page 1, praise and its undo, favourite, a
 * floor report, page 2, the end of the list and the author-only view. The others check the
 * picture-only view on a thread without pictures, and opening a floor's page from a notice.
 */
package cn.albevex.cityquan.threads;

import static cn.albevex.cityquan.AppDriver.idle;
import static cn.albevex.cityquan.threads.ThreadsTestSupport.requests;
import static cn.albevex.cityquan.AppDriver.rowCount;
import static cn.albevex.cityquan.AppDriver.rows;
import static cn.albevex.cityquan.threads.ThreadsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.PostDetailAdapter;

import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.PostDetailActivity;
import cn.albevex.cityquan.activity.PostDetailActivity_;
import cn.albevex.cityquan.bean.HomePageBean;
import cn.albevex.cityquan.bean.PostDetailBean;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.Store;
import stubs.server.StubServers;

/**
 * J9: a post opened from the home feed shows its floors and, through the page picker, page 2, past
 * which the list ends; praise (and taking it back), favourite and a floor report reach the stand-in
 * and show on the screen; the sort popup shows only the author's floors, and 只看图 on a thread
 * without pictures shows none; a notice of a floor opens the thread at that floor's page.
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
        Store.User me = AppDriver.login("demo");
        XListView feed = ThreadsTestSupport.hotFeed(home);
        String tid = ((HomePageBean) rows(feed).getItem(0)).getTid();
        Store store = ThreadsTestSupport.store();
        Store.ForumThread thread;
        synchronized (store) {
            thread = store.threads.get(tid);
            // Adds floors under the Store's lock so the thread has 30 floors, filling two pages.
            addFloors(store, thread);
        }

        PostDetailActivity_ detail = ThreadsTestSupport.openFromFeed(home, feed, tid);
        XListView list = detail.findViewById(R.id.listview);
        PostDetailAdapter floors = (PostDetailAdapter) rows(list);
        // Page 1 holds 20 floors, counted as floors rather than rows.
        waitFor("page 1 of the floors", () -> rowCount(list) > 0 && floorCount(floors) == 20);
        assertEquals(1, floor(floors, 0).getPosition());
        // Row 1 of the list's own adapter is expected to show the thread's subject in its title
        // view.
        assertEquals(thread.subject, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title))
                .getText().toString());
        // 30 floors at 20 a page make two pages, so the page button shows page 1 of 2.
        assertEquals("1/2页", ((TextView) detail.findViewById(R.id.pageButton)).getText().toString());

        // praise: the love button under the thread's own text
        View firstRow = floors.getView(lastRowOf(floors, 0), null, list);
        firstRow.findViewById(R.id.iv_love_button).performClick();
        waitFor("the praise", () -> requests("/forum/v200/thread/threadPraise", "tid", tid) == 1);
        waitFor("the praise shown", () -> floor(floors, 0).getPraiseInfo().isLike()
                && "1".equals(floor(floors, 0).getPraiseInfo().getLikeCount()));
        synchronized (store) {
            // The server's praisers for the thread must be exactly the logged-in user.
            assertEquals(java.util.List.of(me.uid), StubServers.get().threads.praisers(thread));
        }
        // a second tap takes the praise back
        floors.getView(lastRowOf(floors, 0), null, list).findViewById(R.id.iv_love_button).performClick();
        // The second tap sends a praise request with type 1 once, and the floor shows it unliked
        // with a count of "0".
        waitFor("the praise taken back", () -> requests("/forum/v200/thread/threadPraise", "type", "1") == 1
                && !floor(floors, 0).getPraiseInfo().isLike() && "0".equals(floor(floors, 0).getPraiseInfo().getLikeCount()));
        synchronized (store) {
            assertTrue(StubServers.get().threads.praisers(thread).isEmpty());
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
            // The poll also takes the Store's lock, since the reports are read from shared state.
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
        // The page picker lists two pages; clicking its row 1 loads page 2.
        assertEquals(2, pages.getAdapter().getCount());
        pages.performItemClick(pages.getAdapter().getView(1, null, pages), 1, 1);
        waitFor("page 2", () -> requests("/forum/v200/thread/threadDetail", "page", "2") >= 1
                && floorCount(floors) == 10 && floor(floors, 0).getPosition() == 21);
        assertEquals("第30楼的回复", floor(floors, 9).getMessage());
        assertEquals("2/2页", ((TextView) detail.findViewById(R.id.pageButton)).getText().toString());

        // past the last page: the footer asks for page 3, whose empty answer ends the list
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor("the end of the floors", () -> requests("/forum/v200/thread/threadDetail", "page", "3") == 1
                && list.isNoMore());
        assertEquals(10, floorCount(floors));

        // only the author's floors, from the sort popup
        int ownerFloors;
        synchronized (store) {
            // Counts the Store posts by the thread's author: every fifth added floor plus any
            // earlier posts of theirs.
            ownerFloors = (int) store.postsOf(tid).stream().filter(p -> p.authorUid.equals(thread.authorUid)).count();
        }
        detail.findViewById(R.id.title_text_group).performClick();
        idle();
        ThreadsTestSupport.latestPopup().getContentView().findViewById(R.id.owner).performClick();
        waitFor("the author's floors", () -> requests("/forum/v200/thread/threadDetail", "owner", "yes") == 1
                && floorCount(floors) == ownerFloors);
        for (int i = 0; i < ownerFloors; i++) {
            assertEquals(thread.authorUid, floor(floors, i).getAuthorid());
        }
    }

    @Test
    public void onlyPicturesOnAThreadWithoutPictures() {
        HomeActivity_ home = AppDriver.startToHome();
        XListView feed = ThreadsTestSupport.hotFeed(home);
        Store store = ThreadsTestSupport.store();
        String tid = null;
        synchronized (store) {
            // Takes the first feed row that is a HomePageBean and whose posts have no images and
            // no "[img]" in their text; other rows are skipped.
            for (int i = 0; i < rows(feed).getCount() && tid == null; i++) {
                if (!(rows(feed).getItem(i) instanceof HomePageBean)) continue;
                String t = ((HomePageBean) rows(feed).getItem(i)).getTid();
                if (store.postsOf(t).stream().allMatch(p -> p.images.isEmpty() && !p.message.contains("[img]"))) tid = t;
            }
        }
        PostDetailActivity_ detail = ThreadsTestSupport.openFromFeed(home, feed, tid);
        PostDetailAdapter floors = (PostDetailAdapter) rows(detail.findViewById(R.id.listview));
        waitFor("the floors", () -> floorCount(floors) > 0);

        // 只看图 from the sort popup: no floor has a picture, so the old floors go
        detail.findViewById(R.id.title_text_group).performClick();
        idle();
        // The photo entry sends only_pic=1, and with no picture floors the list becomes empty.
        ThreadsTestSupport.latestPopup().getContentView().findViewById(R.id.photo).performClick();
        waitFor("no floors with only pictures", () -> requests("/forum/v200/thread/threadDetail", "only_pic", "1") == 1
                && floorCount(floors) == 0);
    }

    @Test
    public void noticeOpensTheFloorsPage() {
        HomeActivity_ home = AppDriver.startToHome();
        Store store = ThreadsTestSupport.store();
        Store.ForumThread thread;
        String pid;
        synchronized (store) {
            // Uses the first thread in the Store's iteration order.
            thread = store.threads.values().iterator().next();
            addFloors(store, thread);
            // Index 21 is the 22nd post, which falls on page 2 at 20 floors a page.
            pid = store.postsOf(thread.tid).get(21).pid;
        }
        // Drains the intents the home start opened, so nextStarted below gets the notice's intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the start itself opened
        }
        // Opening by notice sends the floor's pid, and the screen must land on page 2, the page
        // holding that floor.
        PostDetailActivity.startByNotice(home, thread.tid, "", pid, null);
        PostDetailActivity_ detail = Robolectric.buildActivity(PostDetailActivity_.class,
                ThreadsTestSupport.nextStarted(home)).setup().get();
        PostDetailAdapter floors = (PostDetailAdapter) rows(detail.findViewById(R.id.listview));
        waitFor("page 2 of the floors", () -> floorCount(floors) == 10 && floor(floors, 0).getPosition() == 21);
        assertEquals(1, requests("/forum/v200/thread/threadDetail", "pid", pid));
        assertEquals("2/2页", ((TextView) detail.findViewById(R.id.pageButton)).getText().toString());
    }

    /** Floors up to 30, every fifth by the thread's author, the others by another user. */
    static void addFloors(Store store, Store.ForumThread thread) {
        // The other user must differ from the thread's author; if the first name is the author,
        // the second is used.
        Store.User other = store.userByName("老街坊");
        if (other.uid.equals(thread.authorUid)) other = store.userByName("阿May");
        // Numbering continues from the current post count + 1 up to 30, so nothing is added at 30
        // or more. Numbers divisible by 5 (5, 10 … 30) go to the author.
        for (int n = store.postsOf(thread.tid).size() + 1; n <= 30; n++) {
            store.addPost(thread.tid, n % 5 == 0 ? thread.authorUid : other.uid, "第" + n + "楼的回复", null, "", Store.now());
        }
    }

    static int floorCount(PostDetailAdapter floors) {
        // The last row's group index + 1 is the number of floors: a last row in group 9 means 10
        // floors. An empty adapter gives 0.
        return floors.getCount() == 0 ? 0 : floors.getGroupIndex(floors.getCount() - 1) + 1;
    }

    static PostDetailBean.PostDetailItemBean floor(PostDetailAdapter floors, int index) {
        // getGroupOffset gives the floor's first row, which carries its item.
        return (PostDetailBean.PostDetailItemBean) floors.getItem(floors.getGroupOffset(index));
    }

    /** The last list row of a floor (the one with its buttons). */
    static int lastRowOf(PostDetailAdapter floors, int index) {
        // The first row plus the number of message parts, less one: an offset of 4 with 3 parts
        // gives row 6.
        return floors.getGroupOffset(index) + floor(floors, index).splitMessages.size() - 1;
    }
}
