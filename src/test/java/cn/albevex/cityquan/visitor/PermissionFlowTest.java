/*
 * Checks the scanner's camera permission UI. The barcode entry of the home screen's more popup
 * starts CodeScannerActivity, which the test builds from the captured intent. After one looper
 * pass, a PermissionFloatView must be in the scanner's window, found by searching the decor view
 * depth first, with text starting with a fixed prefix. A denial is then delivered straight to the
 * RxPermissions fragment, with no system dialog involved. A DialogPermissionDeclare must appear,
 * its OK button must start the app-details settings screen, and the tip must be gone.
 */
package cn.albevex.cityquan.visitor;

import static cn.albevex.cityquan.visitor.VisitorTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.CodeScannerActivity;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.app.power.dialog.DialogPermissionDeclare;
import cn.albevex.util.floatview.PermissionFloatView;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J35: the scanner (from the home screen's more menu) asking for the camera shows the float tip over the screen; a denial the system
 * will not ask again shows the dialog that leads to the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    @Before
    public void setUp() throws Exception {
        VisitorTestSupport.start();
    }

    @Test
    @SuppressWarnings("deprecation")
    public void tipThenSettingsDialog() throws Exception {
        HomeActivity_ home = AppDriver.startToHome();
        // The popup only shows after the looper runs, and the shadow application then holds it as
        // the latest popup window.
        home.findViewById(R.id.iv_more).performClick();
        idle();
        VisitorTestSupport.app().getLatestPopupWindow().getContentView().findViewById(R.id.btnBarcode).performClick();
        Intent opened = VisitorTestSupport.started(CodeScannerActivity.class);
        CodeScannerActivity scanner = Robolectric.buildActivity(CodeScannerActivity.class, opened).setup().get();
        // Lets work posted during setup run, so the float tip is attached before the search.
        idle();
        PermissionFloatView tip = find(scanner.getWindow().getDecorView());
        assertNotNull("the float tip", tip);
        assertTrue(((TextView) tip.findViewById(R.id.tv_content)).getText().toString().startsWith("相机权限"));

        // A platform fragment from getFragmentManager, hence the deprecation suppression; its
        // callback gets the result as if the system had answered.
        android.app.Fragment asker = scanner.getFragmentManager().findFragmentByTag("RxPermissions");
        asker.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // Only the most recently created dialog is checked, so any dialog opened after the denial
        // would make the instanceof test fail.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogPermissionDeclare);
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent settings = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The tip must have been taken out of the window by the time settings opens.
        assertEquals(null, find(scanner.getWindow().getDecorView()));
    }

    /**
     * Searches depth first in child order and returns the first match; it returns null when no
     * view in the tree matches.
     */
    private static PermissionFloatView find(android.view.View view) {
        if (view instanceof PermissionFloatView) return (PermissionFloatView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                PermissionFloatView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
