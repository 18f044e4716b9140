/*
 * Shows that the home screen, opened a second time, displays the flash ad dialog, and that tapping
 * its picture opens the landing page and reports the click. The first home screen only goes
 * through the first run; HomeActivity.invoke then starts a second one. Its intent is pulled from
 * the first screen with started and set up by hand. Asynchronous steps are waited for with
 * AppDriver.waitFor, with a 15000 limit.
 */
package cn.albevex.cityquan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.sdk.R;
import cn.albevex.sdk.ad.activity.AdWebActivity;
import cn.albevex.sdk.ad.ui.flash.FlashAdDialog;
import stubs.server.AdStub;
import stubs.server.StubServers;

/** J33: the home screen, opened again after the first run, shows a flash ad; its click opens the landing page and reports. */
@RunWith(RobolectricTestRunner.class)
public class HomeFlashAdTest {

    @Before
    public void setUp() {
        AppDriver.startServers();
    }

    @Test
    public void homeScreenShowsFlashAdWhoseClickOpensItsLink() {
        // the first opening only clears the first-run flag; the app opens its home screen again (as after a login)
        HomeActivity_ first = AppDriver.startToHome();
        HomeActivity.invoke(first);
        // The second home screen is built from the intent that invoke recorded on the first one.
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, started(first, HomeActivity_.class)).setup().get();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FlashAdDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View close = dialog.findViewById(R.id.fl_close);
        // The picture is tapped only once the dialog's close button has become visible.
        AppDriver.waitFor(() -> close.getVisibility() == View.VISIBLE, 15000);

        dialog.findViewById(R.id.iv_flash).performClick();
        Intent started = started(home, AdWebActivity.class);
        String link = started.getStringExtra("webUrl");
        assertTrue(link, link.contains("/landing/"));
        // The ad id is the number in the landing file's name: ".../landing/42.html?a=1" gives 42.
        // The ad server's click count for that id must then reach exactly 1.
        long id = Long.parseLong(link.replaceAll(".*/landing/(\\d+)\\.html.*", "$1"));
        AdStub ads = StubServers.get().ads;
        AppDriver.waitFor(() -> ads.clickCount(id) == 1, 15000);
        // Exactly one request for "flash_pic" shows that the ad was fetched once, and the tap has
        // closed the dialog.
        assertEquals(1, ads.requests("flash_pic"));
        assertFalse(dialog.isShowing());
    }

    /** The last activity of that class the activity started. */
    static Intent started(Activity from, Class<?> type) {
        Intent found = null;
        // Drains every started intent and keeps the last one whose component class matches.
        // Earlier matches and other activities' intents are discarded, so the queue is empty
        // afterwards.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(i.getComponent().getClassName())) found = i;
        }
        assertTrue(type.getSimpleName() + " not started", found != null);
        return found;
    }
}
