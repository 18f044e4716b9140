/*
 * Follows a circle from the circle directory and checks that it shows up elsewhere in the app. The
 * directory is opened from the circles tab, its intent is picked out of those the home screen
 * started, and the screen is built with a controller so it can be torn down later. After a follow
 * from the first category and a look at the third, the directory is destroyed. The home tab's
 * follow feed and the circles tab are then polled for circle "102".
 */
package cn.albevex.cityquan.home;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.rowCount;
import static cn.albevex.cityquan.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.albevex.cityquan.activity.CircleAllActivity_;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.bean.CircleBean;
import cn.albevex.cityquan.bean.HomePageBean;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.Store;

/**
 * J7: the circle directory, opened from the circles tab, lists the categories and their circles;
 * a circle followed there shows in the follow feed of the home tab and among the user's circles on
 * the circles tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleAllTest {

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.start();
    }

    @Test
    public void directoryFollowsACircle() throws Exception {
        Store.User demo = HomeTestSupport.login("demo");
        HomeActivity_ home = HomeTestSupport.startToHome();
        XListView mine = CircleMineTest.openCirclesTab(home);
        // The user starts with two circles, so the later checks can tell the new follow apart.
        await("my circles", () -> CircleMineTest.mine(mine).size() == 2);

        home.findViewById(R.id.iv_more_circle).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Skips intents started for other activities until the directory's; null means none was
        // started, and the assertion catches that.
        while (started != null && !CircleAllActivity_.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(started);
        ActivityController<CircleAllActivity_> allController = Robolectric.buildActivity(CircleAllActivity_.class, started).setup();
        CircleAllActivity_ all = allController.get();

        ListView tabs = all.findViewById(R.id.tab_list);
        XListView circles = all.findViewById(R.id.lv_circle_list);
        // Categories and circles load asynchronously; the first category is shown by default with
        // three circles.
        await("the categories", () -> tabs.getAdapter().getCount() == 3);
        await("the first category's circles", () -> rowCount(circles) == 3);
        // The second row of the first category is circle "102", not yet followed ("0").
        CircleBean rent = (CircleBean) rows(circles).getItem(1);
        assertEquals("102", rent.getFid());
        assertEquals("0", rent.getMyFollow());

        rows(circles).getView(1, null, circles).findViewById(R.id.iv_add_circle).performClick();
        // Waits on the bean object itself, whose follow flag the adapter updates to "1" after a
        // successful follow.
        await("the follow", () -> "1".equals(rent.getMyFollow()));
        assertTrue(demo.follows.contains("102"));

        // another category
        tabs.getOnItemClickListener().onItemClick(tabs, null, 2, 0);
        await("the third category's circles", () -> rowCount(circles) == 3
                && "301".equals(((CircleBean) rows(circles).getItem(0)).getFid()));
        // The third category's first circle, "301", already shows as followed, since it is one of
        // the user's circles from the start.
        assertEquals("1", ((CircleBean) rows(circles).getItem(0)).getMyFollow());

        // back home, the follow feed has the new circle's posts, and the circles tab has it among mine
        allController.pause().stop().destroy();
        home.findViewById(R.id.homepage).performClick();
        AppDriver.idle();
        XListView feed = FollowCircleFeedTest.followList(home);
        // Scans every feed row until one belongs to circle "102"; false keeps the wait going.
        await("the directory's circle in the follow feed", () -> {
            for (int i = 0; i < rowCount(feed); i++) {
                if ("102".equals(((HomePageBean) rows(feed).getItem(i)).getFid())) return true;
            }
            return false;
        });
        XListView mineAgain = CircleMineTest.openCirclesTab(home);
        await("the directory's circle among mine", () -> CircleMineTest.mine(mineAgain).contains("102"));
    }
}
