/*
 * Checks three features of the mine tab for the logged-in demo user against the stub server. A
 * fixed row opens MyHuodongsActivity with the activities the user joined. A menu row given by the
 * server opens DuibaActivity with a URL that carries the user's uid. CreditNotifier's report of a
 * share raises the user's credits on the server by 2 and shows a toast. Rows are found by their
 * text among a row view's children, each started intent is taken from the home activity and
 * launched by MineTestSupport.launch, and findWebView walks the mall's view tree to find its
 * WebView.
 */
package cn.albevex.cityquan.mine;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.hasText;
import static cn.albevex.cityquan.AppDriver.listHasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.albevex.cityquan.activity.DuibaActivity;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.MyHuodongsActivity;
import cn.albevex.cityquan.util.CreditNotifier;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

/**
 * J23: my activities list what the user joined; the points mall opens on the login page the
 * server gives; a reported action that earns credits shows the credit notice.
 */
@RunWith(RobolectricTestRunner.class)
public class MineActivitiesAndMallTest {

    @Before
    public void setUp() throws Exception {
        MineTestSupport.start();
    }

    @Test
    public void activitiesMallAndCredits() throws Exception {
        Store.User demo = MineTestSupport.login("demo");
        HomeActivity_ home = MineTestSupport.home();
        // openMineTab, from MineTabTest, shows the fragment tagged mUserInfoFragment, and its list
        // holds the rows used below.
        Fragment info = MineTabTest.openMineTab(home, "mUserInfoFragment");
        ListView list = AppDriver.view(info, R.id.listview);

        // my activities: the fixed row "我的活动"
        ViewGroup fixed = (ViewGroup) AppDriver.rows(list).getView(2, null, list);
        // Row 2 is a group of fixed entries; the loop keeps the last child with matching text, and
        // null means no child matched.
        View activitiesRow = null;
        for (int i = 0; i < fixed.getChildCount(); i++) {
            if (hasText(fixed.getChildAt(i), "我的活动")) activitiesRow = fixed.getChildAt(i);
        }
        assertNotNull(activitiesRow);
        activitiesRow.performClick();
        // nextStarted takes the intent the click queued, and the activity is then launched from it
        // by hand, because Robolectric only records started activities.
        Intent activitiesIntent = MineTestSupport.nextStarted(home);
        assertEquals(MyHuodongsActivity.class.getName(), activitiesIntent.getComponent().getClassName());
        MyHuodongsActivity activities = MineTestSupport.launch(MyHuodongsActivity.class, activitiesIntent);
        ListView activityList = activities.findViewById(R.id.listView);
        await("my activities", () -> listHasText(activityList, "同城摄影周末"));

        // the points mall: the server's menu row without a url
        await("the server's menu", () -> hasText(MineTabTest.menuRow(list), "积分商城"));
        // The menu row comes from the server, so its text is awaited first; its children are then
        // searched the same way as the fixed row's.
        ViewGroup menu = (ViewGroup) MineTabTest.menuRow(list);
        View mallRow = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (hasText(menu.getChildAt(i), "积分商城")) mallRow = menu.getChildAt(i);
        }
        assertNotNull(mallRow);
        mallRow.performClick();
        // peekNextStartedActivity leaves the intent in the queue for nextStarted below; the wait
        // covers the fetch of the mall's login URL before the screen starts.
        await("the mall's login page", () -> {
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && DuibaActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent mallIntent = MineTestSupport.nextStarted(home);
        String url = mallIntent.getStringExtra("url");
        // The URL serves as the assertion message, so a failure shows it.
        assertTrue(url, DuibaActivity.isDuibaUrl(url));
        // The login URL must name this user's uid.
        assertTrue(url, url.contains("uid=" + demo.uid));
        DuibaActivity mall = MineTestSupport.launch(DuibaActivity.class, mallIntent);
        WebView page = findWebView(mall.getWindow().getDecorView());
        assertNotNull(page);
        // The WebView's last loaded URL must equal the intent's URL, so the mall loads exactly the
        // URL it was handed.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // a reported action earns credits and shows the notice
        int before = demo.credits;
        // before is read first so the change can be measured: a share must move the credits from,
        // say, 10 to 12.
        new CreditNotifier(home).reportAction(CreditNotifier.threadShareAction);
        await("the credits on the stand-in", () -> demo.credits == before + 2);
        // The toast uses a custom view, so its text is searched with hasText; both the +2 and the
        // action's label must be present.
        await("the credit notice", () -> ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() != null
                && hasText(ShadowToast.getLatestToast().getView(), "+2")
                && hasText(ShadowToast.getLatestToast().getView(), "分享帖子"));
    }

    /**
     * A depth-first walk that returns the first WebView it meets, or null if the tree has none.
     */
    static WebView findWebView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
