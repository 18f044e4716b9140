/*
 * Opens a circle the user does not follow from the circles tab and checks its screen: a head with
 * the circle's name, a pager of three tabs, and a follow button. The circle's fid is taken from
 * the tab's row, checked on the started intent, and compared against the store's circle of that
 * fid. Each tab's fragment list is polled until it has threads; the digest tab's threads must all
 * be marked as digest. Tapping the button follows the circle both on screen and in the store.
 */
package cn.albevex.cityquan.home;

import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.rowCount;
import static cn.albevex.cityquan.AppDriver.rows;
import static cn.albevex.cityquan.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.albevex.cityquan.activity.CirclePostsListActivity;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.bean.CircleBean;
import cn.albevex.cityquan.bean.CirclePostBean;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Store;

/**
 * J8: a circle opened from the circles tab shows its head and three tabs (all, digest, newest),
 * each listing the stand-in's threads of that circle; the follow button follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CirclePostsListTest {

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.start();
    }

    @Test
    public void circleShowsItsThreeTabs() throws Exception {
        Store.User demo = HomeTestSupport.login("demo");
        HomeActivity_ home = HomeTestSupport.startToHome();
        XListView circlesTab = CircleMineTest.openCirclesTab(home);
        await("my circles", () -> CircleMineTest.mine(circlesTab).size() == 2);
        // the first recommended circle, one the user does not follow
        int row = 2;
        // Row 2 is the first recommended circle, right after the user's two.
        String fid = ((CircleBean) rows(circlesTab).getItem(row)).getFid();
        // The click passes a null view and adds the header count, since the list's positions
        // include its header views.
        circlesTab.performItemClick(null, circlesTab.getHeaderViewsCount() + row, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        // Skips intents for other activities until the circle screen's, which must carry the
        // tapped circle's fid.
        while (started != null && !CirclePostsListActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(fid, started.getStringExtra("fid"));

        CirclePostsListActivity circle = Robolectric.buildActivity(CirclePostsListActivity.class, started).setup().get();
        ViewPager pager = circle.findViewById(R.id.pager);
        // Three pages, the second titled with the digest tab's name.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("精华", pager.getAdapter().getPageTitle(1).toString());
        TextView name = circle.findViewById(R.id.tv_circle_name);
        await("the circle's head", () -> name.getText().length() > 0);
        // The head's name must equal the store's name for that fid.
        assertEquals(stubsCircleName(fid), name.getText().toString());

        // The three tab fragments are attached asynchronously, so the test waits until all exist
        // before reading them by index.
        await("three tabs", () -> circle.getSupportFragmentManager().getFragments().size() == 3);
        for (int t = 0; t < 3; t++) {
            XListView list = view(circle.getSupportFragmentManager().getFragments().get(t), R.id.listView);
            await("tab " + t + "'s threads", () -> rowCount(list) > 0);
            for (int i = 0; i < rowCount(list); i++) {
                CirclePostBean post = (CirclePostBean) rows(list).getItem(i);
                // Only the digest tab, index 1, is checked for the flag; every thread it lists
                // must have digest "1".
                if (t == 1) assertEquals("1", post.getDigest());
            }
        }

        Button follow = circle.findViewById(R.id.btn_add_circle);
        // The button reads "attention" before the click and must turn to "cancel attention" once
        // the follow succeeds.
        assertEquals(circle.getString(R.string.attention), follow.getText().toString());
        follow.performClick();
        String unfollow = circle.getString(R.string.cancel_attention);
        await("the follow", () -> unfollow.equals(follow.getText().toString()));
        assertTrue(demo.follows.contains(fid));
    }

    private static String stubsCircleName(String fid) {
        // Reads the name from the store's circle map, keyed by fid.
        return HomeTestSupport.stubs().store.circles.get(fid).name;
    }
}
