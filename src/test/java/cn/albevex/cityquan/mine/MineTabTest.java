/*
 * Checks the home screen's mine tab in both login states, through the child fragment that
 * mMineFragment holds for each. Signed in, the list header shows the user's name, row 1 shows the
 * server's menu with the credits, and row 2 the fixed entries. Signed out, the header offers login
 * and register over the same menu, and a registerGoto request must have been made. openMineTab and
 * menuRow are static so other mine tests reuse them.
 */
package cn.albevex.cityquan.mine;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.hasText;
import static cn.albevex.cityquan.AppDriver.headerView;
import static cn.albevex.cityquan.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.albevex.cityquan.activity.HomeActivity_;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Store;

/**
 * J18: the mine tab. Logged in it shows the user's name, the credits and the server's menu;
 * logged out it offers login and register over the same menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Before
    public void setUp() throws Exception {
        MineTestSupport.start();
    }

    /** Opens the mine tab and returns the child fragment shown for the login state. */
    static Fragment openMineTab(HomeActivity_ home, String childTag) throws Exception {
        home.findViewById(R.id.mine).performClick();
        AppDriver.idle();
        // Container and child are looked up afresh on each poll, since either may not exist yet; a
        // missing container just means keep waiting.
        await("the mine tab's " + childTag, () -> {
            Fragment container = home.getSupportFragmentManager().findFragmentByTag("mMineFragment");
            if (container == null) return false;
            Fragment child = container.getChildFragmentManager().findFragmentByTag(childTag);
            return child != null && view(child, R.id.listview) != null;
        });
        // Looked up once more after the wait because the polled lambda cannot hand its fragment
        // out.
        Fragment container = home.getSupportFragmentManager().findFragmentByTag("mMineFragment");
        return container.getChildFragmentManager().findFragmentByTag(childTag);
    }

    /** Row 1 of the mine list: the server's menu group. */
    static View menuRow(ListView list) {
        // Draws row 1 through the adapter with no recycled view, so the content is fresh on every
        // call, even before the list lays out.
        return AppDriver.rows(list).getView(1, null, list);
    }

    @Test
    public void loggedInShowsNameCreditsAndMenu() throws Exception {
        Store.User demo = MineTestSupport.login("demo");
        HomeActivity_ home = MineTestSupport.home();
        Fragment info = openMineTab(home, "mUserInfoFragment");
        ListView list = view(info, R.id.listview);

        TextView name = headerView(list, R.id.tv_mine_name);
        assertNotNull(name);
        assertEquals("demo", name.getText().toString());

        // Menu text comes from the server's answer, so it is polled rather than asserted straight
        // away.
        await("the server's menu", () -> hasText(menuRow(list), "积分商城") && hasText(menuRow(list), "同城活动"));
        // demo.credits stays fixed because the login helper marks today's start credits as already
        // given.
        await("the credits", () -> hasText(menuRow(list), String.valueOf(demo.credits)));
        // the fixed rows stay below the server's
        View fixed = AppDriver.rows(list).getView(2, null, list);
        assertTrue(hasText(fixed, "关注与粉丝"));
        assertTrue(hasText(fixed, "我的活动"));
    }

    @Test
    public void loggedOutOffersLoginAndRegister() throws Exception {
        HomeActivity_ home = MineTestSupport.home();
        Fragment login = openMineTab(home, "mUserLoginFragment");
        ListView list = view(login, R.id.listview);

        assertNotNull(headerView(list, R.id.btn_login));
        assertNotNull(headerView(list, R.id.btn_reg));
        await("the server's menu", () -> hasText(menuRow(list), "积分商城"));
        // A positive count of requests on this path shows the signed-out tab asked the server for
        // it.
        assertTrue(AppDriver.requests("/member/v200/usercenter/registerGoto", null, null) > 0);
    }
}
