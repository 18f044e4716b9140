/*
 * Follows visitor mode from launch to a fresh home screen. Declining the consent dialog starts
 * VisitorActvity, whose feed and settings entry are checked. Agreeing through its three-choice
 * dialog must restart at SplashActivity with the task cleared, store consent and clear the visitor
 * flag. The restart intent itself is not run; startToHome starts the app again with that stored
 * state.
 */
package cn.albevex.cityquan.visitor;

import static cn.albevex.cityquan.visitor.VisitorTestSupport.await;
import static cn.albevex.cityquan.visitor.VisitorTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import app.prefs.AppPrefs;
import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.SplashActivity;
import cn.albevex.cityquan.activity.VisitorActvity;
import cn.albevex.cityquan.activity.VisitorSettingActivity;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import privacy.AndroidIdStore;

/**
 * J2: declining the consent at the start shows the visitor feed and its settings; agreeing there
 * restarts the app into the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorModeTest {

    @Before
    public void setUp() throws Exception {
        VisitorTestSupport.start();
    }

    @Test
    public void declineThenAgree() throws Exception {
        // Launches without going to the home screen; the idle lets the consent dialog show, so it
        // is the latest dialog.
        AppDriver.launch();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        idle();
        Intent next = VisitorTestSupport.started(VisitorActvity.class);
        assertNotNull("the visitor feed opens", next);

        VisitorActvity visitor = Robolectric.buildActivity(VisitorActvity.class, next).setup().get();
        XListView list = visitor.findViewById(R.id.listview);
        // Waits for more than two adapter rows, not just any adapter, before using the screen.
        await("the recommended posts", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        visitor.findViewById(R.id.iv_setting).performClick();
        // The settings screen is only checked by class name, not built.
        assertEquals(VisitorSettingActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());

        visitor.findViewById(R.id.tv_agree).performClick();
        idle();
        // The idle before this commits the dialog's fragment transaction, so the tag lookup can
        // find it.
        DialogFragment agree = (DialogFragment) visitor.getSupportFragmentManager().findFragmentByTag("ThreeChoiceDialog");
        agree.getDialog().findViewById(R.id.tvAgree).performClick();
        idle();
        Intent restart = shadowOf(visitor).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // A bitmask check: the clear-task bit must be set whatever other flags come with it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(AndroidIdStore.isPrivacyAgreed());
        // Defaults to true, so this passes only if the app wrote false.
        assertFalse(AppPrefs.getInstance().getBoolean("is_visitor", true));

        HomeActivity_ home = AppDriver.startToHome();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("mHomeFragment"));
    }
}
