/*
 * Checks that starting the app under Robolectric, with no application override, builds
 * MyApplication and leaves the privacy replacements in place. PrivacyApiHookStub calls then return
 * replaced answers without any setup in the test. One test covers the Android ID, the Wi-Fi MAC,
 * the IMEI and the background check in turn. tearDown empties the seven hook slots and the
 * visibility flag so later tests start from the default providers.
 */
package cn.albevex.privacy.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.lifecycle.AppState;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.hookapi.PrivacyApiHook;
import cn.albevex.hookapi.PrivacyApiHookStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import privacy.AndroidIdStore;

/**
 * The app's own start (MyApplication.onCreate) installs the replacements: its callers get the
 * replaced answers without anything else set up.
 */
@RunWith(RobolectricTestRunner.class)
public class InstalledReplacementsTest {

    @After
    public void tearDown() {
        // The setters are static, so what MyApplication.onCreate put into them is not tied to this
        // test instance; null in each slot undoes it.
        PrivacyApiHook.setIdentifierHook(null);
        PrivacyApiHook.setIPHook(null);
        PrivacyApiHook.setTelephonyHook(null);
        PrivacyApiHook.setApplicationHook(null);
        PrivacyApiHook.setAccountHook(null);
        PrivacyApiHook.setLocationHook(null);
        PrivacyApiHook.setSensorHook(null);
        AppState.setAppVisible(false);
    }

    @Test
    public void myApplicationInstallsTheReplacements() {
        Application app = RuntimeEnvironment.getApplication();
        // Without @Config(application = ...) Robolectric builds the application class the manifest
        // names, and this assert guards that premise for everything below.
        assertTrue(app instanceof MyApplication);
        ContentResolver resolver = app.getContentResolver();
        // The platform value is written first so that a passed-through ID would fail the
        // assertNotEquals below.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String id = PrivacyApiHookStub.getSecureString(resolver, "android_id");
        assertNotEquals("9774d56d682e549c", id);
        // The replaced ID equals the one AndroidIdStore holds, so the answer is the stored value
        // rather than one made up per call.
        assertEquals(id, AndroidIdStore.getAndroidId());

        WifiInfo info = Shadow.newInstanceOf(WifiInfo.class);
        ((ShadowWifiInfo) Shadow.extract(info)).setMacAddress("3c:5a:b4:01:02:03");
        // The real address set on the shadow does not come back; the fixed placeholder does.
        assertEquals("02:00:00:00:00:00", PrivacyApiHookStub.getMacAddress(info));

        // Granting READ_PHONE_STATE rules out a permission failure, so the null below can only
        // come from the replacement.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei(0, "861234567890123");
        assertNull(PrivacyApiHookStub.getImei(tm, 0));

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "cn.albevex.cityquan.activity.HomeActivity");
        shadowOf(am).setTasks(Collections.singletonList(task));
        // Before the user agrees, the running-task check gets no task: the app counts as in the background.
        assertTrue(MyApplication.isAppBackground());
        // With consent given and the app marked visible, the task list reaches the check, and our
        // own activity on top makes the app count as in the foreground.
        AndroidIdStore.setPrivacyAgreed(true);
        AppState.setAppVisible(true);
        assertFalse(MyApplication.isAppBackground());
    }
}
