/*
 * Checks the home screen's first tab from start to finish against the stub server: the first page
 * of recommended posts, the result popups of a load and of a pull refresh, the hot-circles grid
 * and the banner pager in the list header, and paging through the list footer. The hot fragment is
 * child 0 of the fragment tagged mHomeFragment. The test works through its XListView with
 * AppDriver's row helpers and waits for each asynchronous result before asserting it.
 */
package cn.albevex.cityquan.home;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.requests;
import static cn.albevex.cityquan.AppDriver.rowCount;
import static cn.albevex.cityquan.AppDriver.rows;
import static cn.albevex.cityquan.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.bean.HomePageBean;
import cn.albevex.cityquan.fragment.HomeHotFragment2;
import cn.albevex.cityquan.view.autoscrollviewpager.AutoScrollPagerAdapter;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J3: from the app's start, the home tab's hot feed lists the stand-in's banners, hot circles and
 * recommended posts; a tap on the list's end loads page 2.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeHotFeedTest {

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.start();
    }

    @Test
    public void hotFeedShowsBannersCirclesAndPagesPosts() throws Exception {
        HomeActivity_ home = HomeTestSupport.startToHome();
        ViewPager pager = home.findViewById(R.id.vpHome);
        // Child fragments exist only once the pager has its adapter, so this wait must come before
        // the lookup.
        await("the home tab", () -> pager != null && pager.getAdapter() != null);
        Fragment hot = home.getSupportFragmentManager().findFragmentByTag("mHomeFragment")
                .getChildFragmentManager().getFragments().get(0);
        XListView list = view(hot, R.id.listview);

        // 30 recommended threads on the stand-in, 20 a page, the "store" thread placed among them
        await("the first page of posts", () -> rowCount(list) == 21);
        // a pull refresh within 1.5 s of the load's result popup: each popup closes after its own time
        PopupWindow loaded = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((HomeHotFragment2) hot).onRefresh(list);
        // The refresh opens a new PopupWindow, so the wait ends when the latest popup is no longer
        // the one from the load.
        await("the refresh's popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != loaded);
        PopupWindow refreshed = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Sleeping 1.7 s in real time passes the 1.5 s window, and AppDriver.idle then runs the
        // main looper before both popups are checked.
        Thread.sleep(1700);
        AppDriver.idle();
        assertFalse("the load's popup still shows", loaded.isShowing());
        assertFalse("the refresh's popup still shows", refreshed.isShowing());
        GridView circles = AppDriver.headerView(list, R.id.gd_circle);
        // The grid's adapter fills only after the header data arrives, so its count of 5 hot
        // circles is awaited rather than read at once.
        await("the hot circles", () -> circles.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, circles.getVisibility());
        AutoScrollPagerAdapter<?> banners = (AutoScrollPagerAdapter<?>) ((ViewPager) AppDriver.headerView(list, R.id.scroll_pager)).getAdapter();
        // The expected count of 4 is three banners plus one ad slot for the focus picture.
        await("the 3 banners and the focus-picture ad slot", () -> banners.getItemCount() == 4);
        HomePageBean first = (HomePageBean) rows(list).getItem(0);
        View firstRow = rows(list).getView(0, null, list);
        // Rendering row 0 through the adapter checks that the title view is bound to the bean's
        // subject.
        assertEquals(first.getSubject(), ((TextView) firstRow.findViewById(R.id.tv_title)).getText().toString());
        // Row 2 is the store thread placed among the 20 recommended posts, marked by item type 1;
        // that is why the first page has 21 rows.
        assertEquals("1", ((HomePageBean) rows(list).getItem(2)).getItemtype());

        // the footer at the list's end ("more") loads the next page
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The footer is the adapter's last position, after the headers and rows, and a click on it
        // asks for the next page.
        footer.performClick();
        // Page 2 brings the remaining 10 of the 30 threads: 21 + 10 = 31 rows.
        await("page 2", () -> rowCount(list) == 31);
        // At least one request for homeBlockItems with page 2 must be recorded, so the new rows
        // came from a fetch of that page.
        assertTrue(requests("/forum/v200/block/homeBlockItems", "page", "2") >= 1);
    }

}
