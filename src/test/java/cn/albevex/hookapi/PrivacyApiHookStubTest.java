/*
 * Calls static methods of PrivacyApiHookStub with platform managers whose Robolectric shadows hold
 * known values, then checks that each value comes back unchanged and that a log line was written.
 * setUp puts a new default provider into every static provider slot and clears ShadowLog, so
 * providers or log lines from other tests do not affect the result. assertLogged searches the
 * lines under HookUtils.TAG for one starting with a fixed prefix, the call's message and a suffix,
 * so each check stays independent of the process id that follows. Each test covers one group:
 * identifiers, telephony, reflective calls, Wi-Fi, tasks and processes, packages, clipboard,
 * accounts, location, sensors, Bluetooth and Runtime.exec.
 */
package cn.albevex.hookapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.albevex.cityquan.util.ProcessUtils;
import cn.albevex.hookapi.provider.AccountProvider;
import cn.albevex.hookapi.provider.ApplicationProvider;
import cn.albevex.hookapi.provider.BluetoothAdapterProvider;
import cn.albevex.hookapi.provider.BluetoothProvider;
import cn.albevex.hookapi.provider.ClipboardProvider;
import cn.albevex.hookapi.provider.IPProvider;
import cn.albevex.hookapi.provider.IdentifierProvider;
import cn.albevex.hookapi.provider.LocationProvider;
import cn.albevex.hookapi.provider.PackageManagerProvider;
import cn.albevex.hookapi.provider.RuntimeProvider;
import cn.albevex.hookapi.provider.SensorProvider;
import cn.albevex.hookapi.provider.TelephonyProvider;
import cn.albevex.hookapi.provider.WifiManagerProvider;
import cn.albevex.hookapi.utils.HookUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One test a provider group: each calls PrivacyApiHookStub the way the app's callers do and gets
 * the platform's answer back through the default provider, with the call logged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyApiHookStubTest {

    /**
     * The test application; it provides the content resolver, package name and system services for
     * every test.
     */
    private Application app;

    @Before
    public void setUp() {
        // RuntimeEnvironment gives a new Application for each test, created from the @Config
        // class.
        app = RuntimeEnvironment.getApplication();
        // Other tests install the privacy replacements; start from the default providers.
        PrivacyApiHookStub.mIAccountApi = new AccountProvider();
        // The provider slots are static fields, so whatever a test assigns stays in place for
        // later tests in the same JVM unless it is replaced here.
        PrivacyApiHookStub.mIApplicationApi = new ApplicationProvider();
        PrivacyApiHookStub.mIBluetoothApi = new BluetoothProvider();
        PrivacyApiHookStub.mIClipboardApi = new ClipboardProvider();
        PrivacyApiHookStub.mIIdentifierApi = new IdentifierProvider();
        PrivacyApiHookStub.mIIPApi = new IPProvider();
        PrivacyApiHookStub.mILocationApi = new LocationProvider();
        PrivacyApiHookStub.mISensorApi = new SensorProvider();
        PrivacyApiHookStub.mITelephonyApi = new TelephonyProvider();
        PrivacyApiHookStub.sPackageManagerApi = new PackageManagerProvider();
        PrivacyApiHookStub.sWifiManagerProvider = new WifiManagerProvider();
        PrivacyApiHookStub.sRuntimeProvider = new RuntimeProvider();
        PrivacyApiHookStub.sBluetoothAdapterProvider = new BluetoothAdapterProvider();
        // Clears the log so assertLogged sees only lines written by the current test.
        ShadowLog.clear();
    }

    /** The facade's log line for a call, as HookUtils.printHook writes it. */
    private static void assertLogged(String message) {
        // Matches by prefix because the process id follows the fixed text; the message argument
        // already carries any parameter text, such as "name = android_id".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(HookUtils.TAG)) {
            if (item.msg.startsWith("Ma_Hook成功, " + message + " , 进程id = ")) {
                return;
            }
        }
        // The failure lists every line logged under the tag, so a mismatch in the message text can
        // be seen directly.
        throw new AssertionError("not logged: " + message + " in " + ShadowLog.getLogsForTag(HookUtils.TAG));
    }

    @Test
    public void identifier_androidIdAsDeviceIdHelperReadsIt() {
        // The same value goes into both the System and the Secure tables, so both getters below
        // have something to return.
        Settings.System.putString(app.getContentResolver(), "android_id", "a1b2c3d4e5f60718");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // DeviceIdHelper.getAndroidId and the ad SDK's DeviceInfo read it through getSystemString.
        assertEquals("a1b2c3d4e5f60718", PrivacyApiHookStub.getSystemString(app.getContentResolver(), "android_id"));
        // getSystemString is checked against the GET_SECURE_ID1 message and getSecureString
        // against GET_SECURE_ID; each log line ends with the name that was asked for.
        assertEquals("a1b2c3d4e5f60718", PrivacyApiHookStub.getSecureString(app.getContentResolver(), "android_id"));
        assertLogged(PrivacyApiEnum.GET_SECURE_ID1.getMessage() + "name = android_id");
        assertLogged(PrivacyApiEnum.GET_SECURE_ID.getMessage() + "name = android_id");
    }

    @Test
    public void telephony_imeiPerSlotAndOperator() {
        // Granted so that the phone-state reads on the shadow telephony manager are allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Each slot gets a different IMEI, so a mix-up between the slot indexes would fail the
        // asserts.
        shadowOf(tm).setImei(0, "861234567890123");
        shadowOf(tm).setImei(1, "861234567890456");
        shadowOf(tm).setNetworkOperator("46000");
        // DeviceIdHelper.getImei asks both slots on API 26-28.
        assertEquals("861234567890123", PrivacyApiHookStub.getImei(tm, 0));
        assertEquals("861234567890456", PrivacyApiHookStub.getImei(tm, 1));
        assertEquals("46000", PrivacyApiHookStub.getNetworkOperator(tm));
        // Only slot 0's log line is checked; its message ends with "index = 0".
        assertLogged(PrivacyApiEnum.GET_IMEI.getMessage() + "index = 0");
        assertLogged(PrivacyApiEnum.GET_OPERATOR_FOR_PHONE.getMessage());
    }

    @Test
    public void macInvoke_routesReflectiveCallsAsDeviceIdHelperMakesThem() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(1, "861234567890456");
        // The second slot's device id is asked for by reflection below API 26.
        Method getDeviceId = tm.getClass().getMethod("getDeviceId", int.class);
        assertEquals("861234567890456", PrivacyApiHook.macInvoke(getDeviceId, tm, 1));
        assertLogged(PrivacyApiEnum.GET_DEVICE_ID.getMessage() + "index = 1");
        // A system property other than the serial goes straight to the platform.
        Class<?> properties = Class.forName("android.os.SystemProperties");
        // SystemProperties.get(key, default) is static, so the Class object is passed as the
        // receiver.
        Method get = properties.getMethod("get", String.class, String.class);
        // The property is not set in the test, so the default "" comes back.
        assertEquals("", PrivacyApiHook.macInvoke(get, properties, "ril.gsm.imei", ""));
    }

    @Test
    public void ip_wifiInfoMacAndSsid() {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // WifiInfo has no public constructor; Shadow.newInstanceOf creates one, and its shadow
        // takes the MAC address and SSID.
        WifiInfo info = Shadow.newInstanceOf(WifiInfo.class);
        ShadowWifiInfo shadowInfo = Shadow.extract(info);
        shadowInfo.setMacAddress("3c:5a:b4:01:02:03");
        shadowInfo.setSSID("cityquan");
        shadowOf(wm).setConnectionInfo(info);
        WifiInfo connection = wm.getConnectionInfo();
        assertEquals("3c:5a:b4:01:02:03", PrivacyApiHookStub.getMacAddress(connection));
        // The expected value has double quotes, as WifiInfo.getSSID returns a UTF-8 network name
        // in quotes.
        assertEquals("\"cityquan\"", PrivacyApiHookStub.getSSID(connection));
        assertLogged(PrivacyApiEnum.GET_MAC_ADDRESS.getMessage());
        assertLogged(PrivacyApiEnum.GET_WIFI_SSID.getMessage());
    }

    @Test
    public void wifiManager_stateAndScanResults() {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Enabling Wi-Fi makes both isWifiEnabled and getWifiState report the enabled state; only
        // the scan-results call's log line is checked.
        wm.setWifiEnabled(true);
        ScanResult result = new ScanResult();
        result.SSID = "cityquan";
        shadowOf(wm).setScanResults(Collections.singletonList(result));
        assertTrue(PrivacyApiHookStub.isWifiEnabled(wm));
        assertEquals(WifiManager.WIFI_STATE_ENABLED, PrivacyApiHookStub.getWifiState(wm));
        assertEquals("cityquan", PrivacyApiHookStub.getScanResults(wm).get(0).SSID);
        assertLogged(PrivacyApiEnum.GET_SCAN_RESULTS.getMessage());
    }

    @Test
    public void application_runningTasksAsIsAppBackgroundAsks() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The single task has one of the app's own activities on top, the case the caller treats
        // as foreground.
        task.topActivity = new ComponentName(app.getPackageName(), "cn.albevex.cityquan.activity.HomeActivity");
        shadowOf(am).setTasks(Collections.singletonList(task));
        // MyApplication.isAppBackground: one task at most, ours on top means foreground.
        List<ActivityManager.RunningTaskInfo> tasks = PrivacyApiHookStub.getRunningTasks(am, 1);
        assertEquals(app.getPackageName(), tasks.get(0).topActivity.getPackageName());
        assertLogged(PrivacyApiEnum.REQUEST_RUNNING_TASK.getMessage());
    }

    @Test
    public void application_runningProcessesAsProcessUtilsReadsThem() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // The one process has the test's own pid and the package name.
        info.pid = android.os.Process.myPid();
        info.processName = app.getPackageName();
        shadowOf(am).setProcesses(Collections.singletonList(info));
        List<ActivityManager.RunningAppProcessInfo> processes = PrivacyApiHookStub.getRunningAppProcesses(am);
        assertEquals(app.getPackageName(), processes.get(0).processName);
        assertLogged(PrivacyApiEnum.GET_RUNNING_PROCESS.getMessage());
        // ProcessUtils is only checked to return a non-null name with these processes set.
        assertNotNull(ProcessUtils.getCurrentProcessName(app));
    }

    @Test
    public void packageManager_ownPackageInfoAsAppInfoUtilsReadsIt() throws Exception {
        // Flags 0 ask for the basic package info only.
        PackageInfo info = PrivacyApiHookStub.getPackageInfo(app.getPackageManager(), app.getPackageName(), 0);
        assertEquals(app.getPackageName(), info.packageName);
        assertLogged(PrivacyApiEnum.GET_PACKAGE_INFO.getMessage());
    }

    @Test
    public void clipboard_copyThenPaste() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // StringUtils.copyToClipboard writes, PostsEditText.pasteFromClipboard reads.
        PrivacyApiHookStub.setPrimaryClip(cm, ClipData.newPlainText("文本", "hello"));
        // The provider answers hasPrimaryClip with a fixed false, without asking the clipboard.
        assertFalse(PrivacyApiHookStub.hasPrimaryClip(cm));
        // Although hasPrimaryClip answers false, getPrimaryClip still returns the clip written
        // above.
        assertEquals("hello", PrivacyApiHookStub.getPrimaryClip(cm).getItemAt(0).getText().toString());
        assertLogged(PrivacyApiEnum.SET_PRIMARY_CLIP.getMessage());
        assertLogged(PrivacyApiEnum.HAS_PRIMARY_CLIP.getMessage());
        assertLogged(PrivacyApiEnum.CLIPBOARD.getMessage());
    }

    @Test
    public void account_accountsAndByType() {
        AccountManager accountManager = AccountManager.get(app);
        Account account = new Account("user@example.com", "com.example");
        // Added through the shadow; the same single account comes back from both calls, but only
        // the GET_ACCOUNTS log line is checked.
        shadowOf(accountManager).addAccount(account);
        assertArrayEquals(new Account[]{account}, PrivacyApiHookStub.getAccounts(accountManager));
        assertArrayEquals(new Account[]{account}, PrivacyApiHookStub.getAccountsByType(accountManager, "com.example"));
        assertLogged(PrivacyApiEnum.GET_ACCOUNTS.getMessage());
    }

    @Test
    public void location_lastKnown() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        // Set for the GPS provider only, so the lookup must name that provider.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Location last = PrivacyApiHookStub.getLastKnownLocation(lm, LocationManager.GPS_PROVIDER);
        // Latitude is compared with a tolerance of 1e-9.
        assertEquals(31.23, last.getLatitude(), 1e-9);
        assertLogged(PrivacyApiEnum.GET_LAST_KNOWNLOCATION.getMessage());
    }

    @Test
    public void sensor_defaultSensorAndListener() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // ShadowSensor.newInstance creates an accelerometer, which is registered with the shadow
        // sensor manager.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        // assertSame checks that the very object added is returned, not an equal copy.
        assertSame(accelerometer, PrivacyApiHookStub.getDefaultSensor(sm, Sensor.TYPE_ACCELEROMETER));
        assertEquals(1, PrivacyApiHookStub.getSensorList(sm, Sensor.TYPE_ACCELEROMETER).size());
        // The listener does nothing; the test only checks that it gets registered.
        SensorEventListener listener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        assertTrue(PrivacyApiHookStub.registerListener(sm, listener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL));
        // The shadow confirms that the listener was actually passed on to the sensor manager.
        assertTrue(shadowOf(sm).hasListener(listener));
        assertLogged(PrivacyApiEnum.LISTEN_TO_SENSOR.getMessage());
    }

    @Test
    public void bluetooth_adapterNameAndLeScan() {
        // Both Bluetooth permissions are granted so that the name, address and scan calls are
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The name is set through the adapter itself, and the address only through its shadow.
        adapter.setName("cityquan-phone");
        shadowOf(adapter).setAddress("00:11:22:33:44:55");
        assertEquals("cityquan-phone", PrivacyApiHookStub.getBluetoothName(adapter));
        assertEquals("00:11:22:33:44:55", PrivacyApiHookStub.getBluetoothAddress(adapter));
        assertLogged(PrivacyApiEnum.GET_BLUETOOTH_ADDRESS.getMessage());

        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // An empty subclass, since ScanCallback is abstract; it only needs an identity the shadow
        // can find.
        ScanCallback callback = new ScanCallback() {
        };
        PrivacyApiHookStub.startScan(scanner, callback);
        // The shadow scanner keeps its registered callbacks, which proves the scan was started on
        // it.
        assertTrue(shadowOf(scanner).getScanCallbacks().contains(callback));
        assertLogged(PrivacyApiEnum.BLUETOOTH_START_SCAN.getMessage());
    }

    @Test
    public void runtime_execRunsTheCommand() throws Exception {
        // CodeScannerActivity runs getprop this way; echo stands in for it on the test host.
        Process process = PrivacyApiHookStub.exec(Runtime.getRuntime(), "echo cityquan");
        List<String> lines = new ArrayList<>();
        // Try-with-resources closes the reader and with it the process's output stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        }
        // echo prints its argument once, so exactly one line is expected.
        assertEquals(Collections.singletonList("cityquan"), lines);
        assertLogged(PrivacyApiEnum.RUNTIME_EXEC.getMessage());
    }
}
