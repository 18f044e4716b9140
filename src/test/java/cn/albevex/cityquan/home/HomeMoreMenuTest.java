/*
 * Checks where each entry of the home screen's more menu leads, first logged out and then logged
 * in as demo. start brings the app to the home tab and drains Robolectric's queue of started
 * activities. pick opens the popup from iv_more, clicks one entry and reads the next started
 * intent, and because of the drain it sees only that entry's screen. Each pick reopens the menu,
 * because the click closes it.
 */
package cn.albevex.cityquan.home;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import cn.albevex.cityquan.activity.CirclePostsAddActivity_;
import cn.albevex.cityquan.activity.CodeScannerActivity;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.LoginActivity_;
import cn.albevex.cityquan.activity.MineMessageActivity_;
import cn.albevex.cityquan.activity.SearchActivity_;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J5: the "more" menu of the home tab opens a new post, the search, the QR scanner and the
 * messages; logged out, a new post and the messages ask for the login first.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMoreMenuTest {

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.start();
    }

    @Test
    public void moreMenuLoggedOut() throws Exception {
        HomeActivity_ home = start();
        // Logged out, a new post and the messages both lead to the login screen instead of their
        // own screens.
        assertEquals(LoginActivity_.class.getName(), pick(home, R.id.btnNewPosts));
        assertEquals(SearchActivity_.class.getName(), pick(home, R.id.btnSearch));
        assertEquals(CodeScannerActivity.class.getName(), pick(home, R.id.btnBarcode));
        assertEquals(LoginActivity_.class.getName(), pick(home, R.id.ll_CLMessage));
    }

    @Test
    public void moreMenuLoggedIn() throws Exception {
        // The session is set before the home screen starts.
        HomeTestSupport.login("demo");
        HomeActivity_ home = start();
        assertEquals(CirclePostsAddActivity_.class.getName(), pick(home, R.id.btnNewPosts));
        assertEquals(MineMessageActivity_.class.getName(), pick(home, R.id.ll_CLMessage));
    }

    private static HomeActivity_ start() throws Exception {
        HomeActivity_ home = HomeTestSupport.startToHome();
        ViewPager pager = home.findViewById(R.id.vpHome);
        await("the home tab", () -> pager != null && pager.getAdapter() != null);
        // drop what the start itself opened
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        // The drain leaves the queue empty, so the first getNextStartedActivity in pick returns
        // what the menu entry started.
        return home;
    }

    /** Opens the menu from the top bar's more button, taps the entry, returns the screen it started. */
    private static String pick(HomeActivity_ home, int entry) {
        // The more button opens the menu as a PopupWindow, and idle lets it show before it is
        // fetched as the latest popup.
        home.findViewById(R.id.iv_more).performClick();
        AppDriver.idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        View item = menu.getContentView().findViewById(entry);
        item.performClick();
        AppDriver.idle();
        // A tap on an entry closes the menu, which is why each pick opens it again.
        assertTrue(!menu.isShowing());
        Intent started = shadowOf(home).getNextStartedActivity();
        // The failure message names the entry by its resource name.
        assertNotNull("nothing started for " + home.getResources().getResourceEntryName(entry), started);
        // Only the component's class name is returned, so the intent's extras go unchecked.
        return started.getComponent().getClassName();
    }
}
