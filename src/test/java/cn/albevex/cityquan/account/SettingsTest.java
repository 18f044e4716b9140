/*
 * Checks the settings screens of a logged-in user by tapping a row or switch and then checking the
 * toast, the started intent or the saved preference. Rows are found by their SettingListBean type
 * instead of their position through tapRow, which RegisterTest also calls. Robolectric only
 * records started activities, so each next screen is taken with nextStarted and brought up with
 * launch before it is checked. The permission list is launched on its own and laid out by hand so
 * its rows exist.
 */
package cn.albevex.cityquan.account;

import static cn.albevex.cityquan.account.AccountTestSupport.app;
import static cn.albevex.cityquan.account.AccountTestSupport.await;
import static cn.albevex.cityquan.account.AccountTestSupport.awaitToast;
import static cn.albevex.cityquan.AppDriver.hasText;
import static cn.albevex.cityquan.AppDriver.idleFor;
import static cn.albevex.cityquan.account.AccountTestSupport.launch;
import static cn.albevex.cityquan.account.AccountTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PrivatePrefs;

import cn.albevex.cityquan.activity.AboutActivity_;
import cn.albevex.cityquan.activity.AuthorityActivity;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.NoticeSettingActivity_;
import cn.albevex.cityquan.activity.SettingActivity_;
import cn.albevex.cityquan.bean.SettingListBean;
import cn.albevex.cityquan.view.MaSwitchButton;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J17: settings (from the app's start: the mine tab's settings icon) clears the cache, opens the notice settings (whose switch toggles new-message
 * notices) and the about page (version and the server's privacy links); the permission list shows
 * the app's permissions, each opening the app's system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.start();
        // Every test starts logged in as "demo", so the mine tab shows the logged-in fragment with
        // the settings icon.
        AccountTestSupport.login("demo");
    }

    /** Taps the settings row with the given type. */
    static void tapRow(SettingActivity_ settings, int type) {
        // The rows are children of an expandable list, so the search runs through every child of
        // every group. Group headers are never clicked.
        ExpandableListView list = settings.findViewById(R.id.listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Only the first child whose bean type matches is clicked, and the method returns
                // right after.
                if (((SettingListBean) adapter.getChild(g, c)).getType() == type) {
                    // The row view is built by the adapter itself, so the row need not be on
                    // screen. performItemClick takes the flat position, worked out from the packed
                    // group/child position, so the list's listener gets the same arguments as a
                    // real tap.
                    View row = adapter.getChildView(g, c, false, null, list);
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(row, flat, adapter.getChildId(g, c));
                    return;
                }
            }
        }
        // With no matching row the test fails with the type in its message, so it never passes
        // without a click.
        throw new AssertionError("no settings row of type " + type);
    }

    @Test
    public void clearsCacheAndOpensNoticesAndAbout() throws Exception {
        // from the app's start: the logged-in mine tab's settings icon
        HomeActivity_ home = AccountTestSupport.startApp();
        SettingActivity_ settings = AccountTestSupport.open(home,
                AccountTestSupport.mineHeader(AccountTestSupport.mineTab(home, "mUserInfoFragment"), R.id.iv_mine_setting),
                SettingActivity_.class);
        AccountTestSupport.waitOutToastThrottle();
        tapRow(settings, SettingListBean.TYPE_DEPICT);
        // The clock is run on for 1100 ms before the toast from clearing the cache is awaited.
        idleFor(1100);
        awaitToast("清除完成");

        tapRow(settings, SettingListBean.TYPE_ARROW);
        Intent notices = nextStarted(settings);
        assertEquals(NoticeSettingActivity_.class.getName(), notices.getComponent().getClassName());
        NoticeSettingActivity_ notice = launch(NoticeSettingActivity_.class, notices);
        MaSwitchButton toggle = notice.findViewById(R.id.iv_switch_right);
        // The switch starts on. Each click flips it and saves "0" or "1" under "setting_new_msg";
        // the second click checks that both the switch and the preference come back.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertEquals("0", PrivatePrefs.getInstance(app()).getString("setting_new_msg"));
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertEquals("1", PrivatePrefs.getInstance(app()).getString("setting_new_msg"));
        assertTrue(toggle.isChecked());

        tapRow(settings, SettingListBean.TYPE_ABOUT);
        Intent about = nextStarted(settings);
        assertEquals(AboutActivity_.class.getName(), about.getComponent().getClassName());
        AboutActivity_ page = launch(AboutActivity_.class, about);
        // The version view's text must contain "V".
        assertTrue(hasText(page.findViewById(R.id.tv_app_ver), "V"));
        // The privacy links come from the server, so their texts are awaited rather than checked
        // at once.
        await("the privacy links", () -> hasText(page.findViewById(R.id.rcl_privacy), "隐私政策")
                && hasText(page.findViewById(R.id.rcl_privacy), "用户协议"));
    }

    @Test
    public void permissionListOpensTheAppSettings() throws Exception {
        AuthorityActivity authority = launch(AuthorityActivity.class);
        RecyclerView list = authority.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // A RecyclerView creates its child views only when it is measured and laid out. Each poll
        // does that at 1080 by 1920 until the three rows exist.
        await("the rows laid out", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 3;
        });
        assertTrue(hasText(list.getChildAt(0), "摄像头"));
        // Tapping the third row must start the system's application details settings.
        list.getChildAt(2).performClick();
        Intent settings = nextStarted(authority);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
