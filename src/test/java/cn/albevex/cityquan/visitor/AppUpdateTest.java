/*
 * Runs the app's update flow from start-up check to install. A release is published on the stub
 * server and storage is mounted before the app starts, so the check made while starting raises an
 * alert dialog on the home screen. Accepting it queues a service start; the test picks out that
 * intent and runs UpdateService itself. It then polls started activities for the install intent
 * and checks the recorded progress broadcasts.
 */
package cn.albevex.cityquan.visitor;

import static cn.albevex.cityquan.visitor.VisitorTestSupport.await;
import static cn.albevex.cityquan.visitor.VisitorTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.service.UpdateService;
import constants.ActionConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.StubServers;

/**
 * J31: a newer version on the stand-in, checked at the start, shows the update dialog on the home
 * screen; its download ends with the package installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Before
    public void setUp() throws Exception {
        // Resets the stub servers and clears the app's singletons, so only the release published
        // next carries over into this test.
        VisitorTestSupport.start();
        // Published before startToHome, because the check runs while the app starts.
        StubServers.get().store.publishRelease("99.0", false, "修复问题");
        // Set before the service runs, so any external-storage check made during the download sees
        // it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void updateDialogDownloadsAndInstalls() throws Exception {
        HomeActivity_ home = AppDriver.startToHome();
        // await keeps running the main looper for up to about 20 s, since the dialog only appears
        // after the network answer.
        await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent download;
        // Robolectric queues started services without running them; the loop discards those with
        // other actions and stops at the update action, or at null, which the next assertion
        // reports.
        do {
            download = VisitorTestSupport.app().getNextStartedService();
        } while (download != null && !ActionConstants.UPDATE_SERVICE_ACTION.equals(download.getAction()));
        assertNotNull("the download starts", download);
        // The service is built by hand from the captured intent, and onStartCommand gets flags 0
        // and start id 1.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        // A one-slot array lets the lambda keep the match, because captured locals must be
        // effectively final.
        Intent[] installer = new Intent[1];
        await("the installer", () -> {
            // Each poll consumes one started activity; any that is not ACTION_VIEW is dropped for
            // good.
            Intent i = VisitorTestSupport.app().getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) installer[0] = i;
            return installer[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // Broadcasts the service sent are recorded by the shadow application; one must carry the
        // update progress action with a progress extra of 101.
        assertTrue(VisitorTestSupport.app().getBroadcastIntents().stream()
                .anyMatch(i -> UpdateService.PROGRESS_ACTION.equals(i.getAction()) && i.getIntExtra("progress", 0) == 101));
        assertNotNull(home);
    }
}
