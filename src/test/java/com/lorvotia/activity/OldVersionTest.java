package com.lorvotia.activity;

import static cn.albevex.cityquan.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServers;

/**
 * J36: the old version screen, started by an Intent, shows this version and, asked to check, offers the stand-in's newer
 * release; with none published, it says this version is the latest.
 */
@RunWith(RobolectricTestRunner.class)
public class OldVersionTest {

    @Before
    public void setUp() {
        OldClientTestSupport.start();
    }

    @Test
    public void checkReportsTheNewerRelease() {
        Version version = Robolectric.buildActivity(Version.class).setup().get();
        assertEquals("V1.0", ((TextView) version.findViewById(R.id.ver_text)).getText().toString());
        version.findViewById(R.id.check_update_btn).performClick();
        // the query's progress dialog, then the offer
        waitFor(() -> "发现新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(StubServers.get().store.oldRelease.message, shadowOf(offer).getMessage().toString());

        // with no release published, the check says this version is the latest
        offer.dismiss();
        StubServers.get().store.oldRelease = null;
        version.findViewById(R.id.check_update_btn).performClick();
        waitFor(() -> "当前已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
