/*
 * Tests the replacement rules one area at a time, calling PrivacyApiHookStub the way app code does
 * and checking the returned value. Through logged, the tests also check the message the hooks
 * write under HookUtils.TAG. setUp points MyApplication's static application field at the test
 * application, marks consent given and the app visible, installs all seven hooks, and then clears
 * the log. setAppContext runs first because the AndroidIdStore calls that follow depend on that
 * context. tearDown undoes each of these steps so that no hook, flag or context carries into the
 * next test.
 */
package cn.albevex.privacy.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.lifecycle.AppState;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.hookapi.PrivacyApiHook;
import cn.albevex.hookapi.PrivacyApiHookStub;
import cn.albevex.hookapi.utils.HookUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Collections;

import privacy.AndroidIdStore;

/**
 * The replacement rules, installed the way MyApplication installs them, seen through
 * PrivacyApiHookStub as the app's callers use it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyHooksTest {

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // AndroidIdStore keeps its values in the preferences of MyApplication's context.
        setAppContext(app);
        // Consent on and app visible is the baseline; a test that needs the other state flips just
        // that one flag.
        AndroidIdStore.setPrivacyAgreed(true);
        AppState.setAppVisible(true);
        PrivacyApiHook.setIdentifierHook(new AndroidIdHook());
        PrivacyApiHook.setIPHook(new NetworkHook());
        PrivacyApiHook.setTelephonyHook(new TelephonyHook());
        PrivacyApiHook.setApplicationHook(new ApplicationHook());
        PrivacyApiHook.setAccountHook(new AccountsHook());
        PrivacyApiHook.setLocationHook(new LocationHook());
        PrivacyApiHook.setSensorHook(new SensorHook());
        // Earlier log lines are dropped so that logged only sees what the test itself caused.
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Null puts the default providers back (through the shared MultiPrivacyApiImpl).
        PrivacyApiHook.setIdentifierHook(null);
        PrivacyApiHook.setIPHook(null);
        PrivacyApiHook.setTelephonyHook(null);
        PrivacyApiHook.setApplicationHook(null);
        PrivacyApiHook.setAccountHook(null);
        PrivacyApiHook.setLocationHook(null);
        PrivacyApiHook.setSensorHook(null);
        AppState.setAppVisible(false);
        // Null clears the static field so that a later test does not keep this test's application.
        setAppContext(null);
    }

    /**
     * Writes the private static MyApplication.application by reflection, with a null receiver
     * because the field is static; a rename makes getDeclaredField throw NoSuchFieldException, and
     * every test here then fails in setUp.
     */
    private static void setAppContext(Application application) throws Exception {
        Field field = MyApplication.class.getDeclaredField("application");
        field.setAccessible(true);
        field.set(null, application);
    }

    /**
     * Looks only at entries under HookUtils.TAG and matches a substring, so one matching message
     * since the last clear is enough; with no entries it returns false.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HookUtils.TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void androidId_isTheStoredFakeOne() {
        // Both tables hold the same real ID, so a pass-through on either the system path or the
        // secure path would fail the assertNotEquals.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Settings.System.putString(resolver, "android_id", "9774d56d682e549c");
        // DeviceIdHelper.getAndroidId asks the system table, others the secure one.
        String id = PrivacyApiHookStub.getSystemString(resolver, "android_id");
        assertNotNull(id);
        assertNotEquals("9774d56d682e549c", id);
        assertEquals(id, AndroidIdStore.getAndroidId());
        assertEquals(id, PrivacyApiHookStub.getSecureString(resolver, "android_id"));
        // With nothing stored yet, the first read takes the branch that makes up a new ID and
        // saves it, which the test recognises by its log message.
        assertTrue(logged("进入hook自定义逻辑：本地生成一个假的AndroidID"));

        // A new start of the app reads the same fake back from the store.
        PrivacyApiHook.setIdentifierHook(new AndroidIdHook());
        // A fresh AndroidIdHook returns the same value, and the second message shows that it came
        // from the store rather than from making one again.
        assertEquals(id, PrivacyApiHookStub.getSystemString(resolver, "android_id"));
        assertTrue(logged("进入hook自定义逻辑：getAndroidId从本地中获取"));

        // Other settings still come from the platform.
        Settings.Secure.putString(resolver, "bluetooth_name", "phone");
        // Only android_id is replaced; any other key is expected to pass straight through to the
        // platform.
        assertEquals("phone", PrivacyApiHookStub.getSecureString(resolver, "bluetooth_name"));
    }

    @Test
    public void androidId_storedValueIsHandedOut() {
        // A value saved before the hook is installed is handed out as it is, instead of a newly
        // made one.
        AndroidIdStore.saveAndroidId("5f1e0c2b9a");
        PrivacyApiHook.setIdentifierHook(new AndroidIdHook());
        assertEquals("5f1e0c2b9a", PrivacyApiHookStub.getSystemString(resolver, "android_id"));
    }

    @Test
    public void mac_isTheFixedPlaceholder() throws Exception {
        WifiInfo info = Shadow.newInstanceOf(WifiInfo.class);
        ((ShadowWifiInfo) Shadow.extract(info)).setMacAddress("3c:5a:b4:01:02:03");
        // Whatever the WifiInfo holds, the MAC and the BSSID both come back as the same fixed
        // address and the IP comes back as 0.
        assertEquals("02:00:00:00:00:00", PrivacyApiHookStub.getMacAddress(info));
        assertEquals("02:00:00:00:00:00", PrivacyApiHookStub.getBSSID(info));
        assertEquals(0, PrivacyApiHookStub.getIpAddress(info));
        // NetworkUtils.getWlanMacAddress reads the interface's hardware address.
        NetworkInterface anyInterface = NetworkInterface.getNetworkInterfaces().nextElement();
        assertEquals(0, PrivacyApiHookStub.getHardwareAddress(anyInterface).length);
        // At least one of the MAC calls above writes the failure message.
        assertTrue(logged("getMacAddress获取失败"));
    }

    @Test
    public void imeiImsiAndSerial_areWithheld() {
        // The permission is granted so that the nulls below come from the replacement and not from
        // a refused call.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei(0, "861234567890123");
        shadowOf(tm).setImei(1, "861234567890456");
        shadowOf(tm).setDeviceId("861234567890123");
        shadowOf(tm).setSubscriberId("460001234567890");
        assertNull(PrivacyApiHookStub.getImei(tm, 0));
        assertNull(PrivacyApiHookStub.getImei(tm, 1));
        assertNull(PrivacyApiHookStub.getDeviceId(tm));
        assertNull(PrivacyApiHookStub.getSubscriberId(tm));
        // getSerial takes no manager and answers the string unknown instead of null.
        assertEquals("unknown", PrivacyApiHookStub.getSerial());
        assertTrue(logged("进入hook自定义逻辑：隐私数据，不予获取"));
    }

    @Test
    public void networkOperator_secondCallWithinCacheTimeDoesNotReachThePlatform() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperator("46000");
        assertEquals("46000", PrivacyApiHookStub.getNetworkOperator(tm));
        shadowOf(tm).setNetworkOperator("46011");
        // The shadow now holds a new operator, yet the first one comes back: within the cache time
        // the hook answers from its cache and does not ask the platform.
        assertEquals("46000", PrivacyApiHookStub.getNetworkOperator(tm));
        assertTrue(logged("进入hook自定义逻辑：getNetworkOperator从缓存中获取"));
    }

    @Test
    public void networkOperator_beforeConsentIsNotRead() {
        // With consent withdrawn, the operator is not read at all and null comes back, even though
        // the platform has one.
        AndroidIdStore.setPrivacyAgreed(false);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperator("46000");
        assertNull(PrivacyApiHookStub.getNetworkOperator(tm));
    }

    @Test
    public void runningTasks_answeredOnlyWhileTheAppIsVisible() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "cn.albevex.cityquan.activity.HomeActivity");
        shadowOf(am).setTasks(Collections.singletonList(task));
        // MyApplication.isAppBackground: our activity on top of the one task asked for.
        assertFalse(MyApplication.isAppBackground());
        // While the app is hidden, getRunningTasks answers an empty list, and that empty list also
        // makes isAppBackground report the app as in the background.
        AppState.setAppVisible(false);
        assertTrue(PrivacyApiHookStub.getRunningTasks(am, 1).isEmpty());
        assertTrue(MyApplication.isAppBackground());
        assertTrue(logged("进入hook自定义逻辑：当前处于后台，不允许获取用户隐私数据"));
    }

    @Test
    public void runningProcesses_onlyBlocklistedCallersAreThrottled() {
        // The rule is checked on hand-built stacks: Thread.getStackTrace, the hook, the stub and
        // then the calling frame, in that order.
        RunningAppProcessesThrottleHelper helper = new RunningAppProcessesThrottleHelper();
        StackTraceElement[] stack = {
                new StackTraceElement("java.lang.Thread", "getStackTrace", "Thread.java", 1),
                new StackTraceElement("cn.albevex.privacy.hook.ApplicationHook", "getRunningAppProcesses", "ApplicationHook.java", 2),
                new StackTraceElement("cn.albevex.hookapi.PrivacyApiHookStub", "getRunningAppProcesses", "PrivacyApiHookStub.java", 3),
                new StackTraceElement("com.tencent.bugly.proguard.a", "a", "SourceFile", 4),
        };
        // A Bugly frame in the caller slot is blocked.
        assertTrue(helper.isBlockedCaller(stack, 3, 4));
        // Only the caller frame changes: an app class in that slot is not blocked.
        stack[3] = new StackTraceElement("cn.albevex.cityquan.util.ProcessUtils", "getCurrentProcessNameByAms", "ProcessUtils.java", 4);
        assertFalse(helper.isBlockedCaller(stack, 3, 4));
        // A null stack counts as not blocked.
        assertFalse(helper.isBlockedCaller(null, 3, 4));

        // The app's own callers always get a fresh list.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        shadowOf(am).setProcesses(Collections.singletonList(info));
        assertEquals(app.getPackageName(), PrivacyApiHookStub.getRunningAppProcesses(am).get(0).processName);
        // After the name changes the list is read again, and the new name shows that the app's own
        // call was answered fresh and not from a throttled copy.
        info.processName = app.getPackageName() + ":push";
        assertEquals(app.getPackageName() + ":push", PrivacyApiHookStub.getRunningAppProcesses(am).get(0).processName);
    }

    @Test
    public void installedApplications_areWithheld() {
        // AndroidUtils.isAppInstalled sees no other app.
        assertTrue(PrivacyApiHookStub.getInstalledApplications(app.getPackageManager(), 0).isEmpty());
    }

    @Test
    public void accountsAndLocation_needTheirPermissions() {
        AccountManager accountManager = AccountManager.get(app);
        shadowOf(accountManager).addAccount(new Account("user@example.com", "com.example"));
        // Without GET_ACCOUNTS the replacement answers an empty array even though an account
        // exists; once the permission is granted, the one account comes through.
        assertEquals(0, PrivacyApiHookStub.getAccounts(accountManager).length);
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        assertEquals(1, PrivacyApiHookStub.getAccounts(accountManager).length);

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        // Without any location permission, the last known location is null even though the shadow
        // has one set.
        assertNull(PrivacyApiHookStub.getLastKnownLocation(lm, LocationManager.NETWORK_PROVIDER));
        // Either location permission is enough.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertNotNull(PrivacyApiHookStub.getLastKnownLocation(lm, LocationManager.NETWORK_PROVIDER));
    }
}
