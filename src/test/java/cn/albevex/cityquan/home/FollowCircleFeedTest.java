/*
 * Drives the home screen's second tab under Robolectric for two users: a visitor who picks three
 * recommended circles from the list header, and the logged-in demo user whose follows come from
 * the stub server's Store. Each test resets shared state in setUp, reaches the home screen, and
 * then calls followList, which moves the pager to page 1 and returns that fragment's XListView.
 * Every loaded row's fid is compared with the set of circle ids picked or followed, so a row from
 * any other circle fails the test.
 */
package cn.albevex.cityquan.home;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.headerView;
import static cn.albevex.cityquan.AppDriver.rowCount;
import static cn.albevex.cityquan.AppDriver.rows;
import static cn.albevex.cityquan.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.time.FollowCircleIds;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.bean.CircleBean;
import cn.albevex.cityquan.bean.HomePageBean;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Store;

/**
 * J4: from the app's start, a visitor's follow tab has no posts and offers the recommended circles;
 * picking three fills it with their posts. A logged-in user's follow tab shows the posts of the
 * circles the user follows.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowCircleFeedTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the stub server's data and the app's singletons start fresh;
        // otherwise the login in one test could leak into the visitor test.
        HomeTestSupport.start();
    }

    @Test
    public void pickingThreeCirclesFillsTheFollowFeed() throws Exception {
        HomeActivity_ home = HomeTestSupport.startToHome();
        XListView list = followList(home);

        // The picker is filled asynchronously into the header's flow layout, so the wait checks
        // for children and not only for the layout.
        await("the circle picker", () -> {
            LinearLayout flow = headerView(list, R.id.flow_layout);
            return flow != null && flow.getChildCount() > 0;
        });
        // A visitor who has picked nothing gets no posts, so the list body stays empty while the
        // header offers the circles.
        assertEquals(0, rowCount(list));
        Button done = headerView(list, R.id.btn_add_circle);
        List<CheckBox> boxes = checkBoxes(headerView(list, R.id.flow_layout));
        // checkBoxes flattens the flow layout's rows, so 5 counts the boxes across all rows.
        assertEquals(5, boxes.size());

        Set<String> picked = new HashSet<>();
        // The done button is checked before each click, that is after 0, 1 and 2 picks, and is
        // expected enabled only after the third.
        for (int i = 0; i < 3; i++) {
            assertFalse(done.isEnabled());
            boxes.get(i).performClick();
            // Each box's tag is cast to its CircleBean, and that fid is what the posts' fids are
            // later matched against.
            picked.add(((CircleBean) boxes.get(i).getTag()).getFid());
        }
        assertTrue(done.isEnabled());
        done.performClick();

        await("posts of the picked circles", () -> rowCount(list) > 0);
        for (int i = 0; i < rowCount(list); i++) {
            assertTrue(picked.contains(((HomePageBean) rows(list).getItem(i)).getFid()));
        }
        // Logged out, the picks are kept locally as a comma-separated id list, so three picks
        // split into three parts.
        assertEquals(3, FollowCircleIds.getLogoutFids(home).split(",").length);
    }

    @Test
    public void followedCirclesOfALoggedInUserFillTheFeed() throws Exception {
        Store.User demo = HomeTestSupport.login("demo");
        HomeActivity_ home = HomeTestSupport.startToHome();
        XListView list = followList(home);

        await("posts of the followed circles", () -> rowCount(list) > 0);
        for (int i = 0; i < rowCount(list); i++) {
            assertTrue(demo.follows.contains(((HomePageBean) rows(list).getItem(i)).getFid()));
        }
    }

    /** The home tab's second page, the followed-circles feed, and its list. */
    static XListView followList(HomeActivity_ home) throws Exception {
        // The pager's adapter must exist before setCurrentItem can create page 1, so this wait
        // comes first.
        ViewPager pager = home.findViewById(R.id.vpHome);
        await("the home tab", () -> pager != null && pager.getAdapter() != null);
        pager.setCurrentItem(1);
        // Running the main looper lets the pager attach page 1's fragment before it is looked up.
        AppDriver.idle();
        // The hot and follow feeds are child fragments of the fragment tagged mHomeFragment, and
        // index 1 is taken as the follow feed, matching page 1.
        Fragment follow = home.getSupportFragmentManager().findFragmentByTag("mHomeFragment")
                .getChildFragmentManager().getFragments().get(1);
        return view(follow, R.id.listview);
    }

    /**
     * Expects the flow layout to hold LinearLayout rows whose children are all CheckBoxes; any
     * other view type fails the cast.
     */
    private static List<CheckBox> checkBoxes(LinearLayout flow) {
        List<CheckBox> boxes = new ArrayList<>();
        for (int r = 0; r < flow.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) flow.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) boxes.add((CheckBox) row.getChildAt(c));
        }
        return boxes;
    }
}
