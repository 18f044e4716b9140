/*
 * Gives a static entry point for each of many privacy-sensitive Android and Java calls (accounts,
 * telephony identifiers, Wi-Fi, Bluetooth, location, sensors, clipboard, packages, process exec).
 * Each method takes the object the call would normally be made on as an explicit first parameter,
 * followed by that call's own arguments. It first passes a message to HookUtils.printHook, mostly
 * taken from a PrivacyApiEnum constant, and then forwards the same arguments to one provider
 * object. The provider's return value or exception goes back to the caller unchanged. The
 * providers are static fields built once when the class initializes, so every call site shares the
 * same instances.
 */
package cn.albevex.hookapi;

import android.content.pm.ModuleInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import cn.albevex.hookapi.base.IAccountApi;
import cn.albevex.hookapi.base.IApplicationApi;
import cn.albevex.hookapi.base.IBluetoothAdapterApi;
import cn.albevex.hookapi.base.IBluetoothApi;
import cn.albevex.hookapi.base.IClipboardApi;
import cn.albevex.hookapi.base.IIPApi;
import cn.albevex.hookapi.base.IIdentifierApi;
import cn.albevex.hookapi.base.ILocationApi;
import cn.albevex.hookapi.base.IMultiPrivacyApi;
import cn.albevex.hookapi.base.IPackageManagerApi;
import cn.albevex.hookapi.base.IRuntimeApi;
import cn.albevex.hookapi.base.ISensorApi;
import cn.albevex.hookapi.base.ITelephonyApi;
import cn.albevex.hookapi.base.IWifiManagerApi;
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

import java.io.IOException;
import java.net.SocketException;
import java.util.List;

/**
 * 存根的Provider，做Hook API的本征代码
 */
public class PrivacyApiHookStub {

    static IMultiPrivacyApi apiProxy = new MultiPrivacyApiImpl();


    //账户
    static IAccountApi mIAccountApi = new AccountProvider();
    /**
     * Each provider is created during class initialization and then shared by all threads that
     * call these methods. Each method calls into exactly one provider. The split does not always
     * follow the Android class: getPackageInfo goes to sPackageManagerApi, while the other package
     * queries go to mIApplicationApi.
     */
    static IApplicationApi mIApplicationApi = new ApplicationProvider();
    static IBluetoothApi mIBluetoothApi = new BluetoothProvider();
    static IClipboardApi mIClipboardApi = new ClipboardProvider();
    static IIdentifierApi mIIdentifierApi = new IdentifierProvider();
    static IIPApi mIIPApi = new IPProvider();
    static ILocationApi mILocationApi = new LocationProvider();
    static ISensorApi mISensorApi = new SensorProvider();
    static ITelephonyApi mITelephonyApi = new TelephonyProvider();
    static IPackageManagerApi sPackageManagerApi = new PackageManagerProvider();
    static IWifiManagerApi  sWifiManagerProvider = new WifiManagerProvider();
    static IRuntimeApi  sRuntimeProvider = new RuntimeProvider();
    static IBluetoothAdapterApi sBluetoothAdapterProvider = new BluetoothAdapterProvider();


    /**
     * The Runtime receiver comes in as the first argument in place of being the call target, and
     * the command string is forwarded unchanged. The message is printed before delegation, so the
     * call is reported even when the provider throws IOException, which then reaches the caller
     * unchanged.
     */
    public static java.lang.Process exec(java.lang.Runtime runtime, java.lang.String str) throws IOException {
        HookUtils.printHook(PrivacyApiEnum.RUNTIME_EXEC.getMessage());
        return sRuntimeProvider.exec(runtime, str);
    }


    /**
     * 获取账户信息
     * @param accountManager
     * @return
     */
    public static android.accounts.Account[] getAccounts(android.accounts.AccountManager accountManager) {
        // Every method below follows the same two steps in this order: print the message, then
        // forward. A null accountManager still gets reported, because nothing here reads it before
        // handing it to the provider.
        HookUtils.printHook(PrivacyApiEnum.GET_ACCOUNTS.getMessage());
        return mIAccountApi.getAccounts(accountManager);
    }


    /**
     * 获取账户信息
     * @param accountManager
     * @param s
     * @return
     */
    public static android.accounts.Account[] getAccountsByType(android.accounts.AccountManager accountManager, java.lang.String s) {
        // The account type string s is forwarded as given; it is not added to the printed message,
        // unlike the key in getSecureString.
        HookUtils.printHook(PrivacyApiEnum.GET_ACCOUNTS_BY_TYPE.getMessage());
        return mIAccountApi.getAccountsByType(accountManager, s);
    }

    /**
     * 获取基站信息
     * @param telephonyManager
     * @return
     */
    public static java.util.List<android.telephony.CellInfo> getAllCellInfo(android.telephony.TelephonyManager telephonyManager) {
        // This is the only method that prints a literal string instead of a PrivacyApiEnum
        // message, so editing the enum does not change what it reports.
        HookUtils.printHook("获取基站信息");
        return mITelephonyApi.getAllCellInfo(telephonyManager);
    }


    /**
     * 获取bssid
     * @param wifiInfo
     * @return
     */
    public static java.lang.String getBSSID(android.net.wifi.WifiInfo wifiInfo) {
        // Getters that read from a WifiInfo (BSSID, SSID, IP and MAC) go to the IP provider.
        // Getters that read from a WifiManager go to sWifiManagerProvider.
        HookUtils.printHook(PrivacyApiEnum.GET_WIFI_BSSID.getMessage());
        return mIIPApi.getBSSID(wifiInfo);
    }


    /**
     * 获取蓝牙Mac地址
     * @param bluetoothAdapter
     * @return
     */
    public static java.lang.String getBluetoothAddress(android.bluetooth.BluetoothAdapter bluetoothAdapter) {
        HookUtils.printHook(PrivacyApiEnum.GET_BLUETOOTH_ADDRESS.getMessage());
        // Adapter-level getters such as address and name use sBluetoothAdapterProvider, while the
        // LE startScan overloads use mIBluetoothApi, so the two kinds of Bluetooth access are
        // served by different providers.
        return sBluetoothAdapterProvider.getAddress(bluetoothAdapter);
    }


    /**
     * 获取蓝牙名称
     * @param bluetoothAdapter
     * @return
     */
    public static java.lang.String getBluetoothName(android.bluetooth.BluetoothAdapter bluetoothAdapter) {
        HookUtils.printHook(PrivacyApiEnum.GET_BLUETOOTH_NAME.getMessage());
        return sBluetoothAdapterProvider.getName(bluetoothAdapter);
    }


    /**
     * 获取传感器
     * @param sensorManager
     * @param i
     * @return
     */
    public static android.hardware.Sensor getDefaultSensor(android.hardware.SensorManager sensorManager, int i) {
        // The sensor type i is passed through unchanged and is not shown in the message, so calls
        // for different sensor types print the same text.
        HookUtils.printHook(PrivacyApiEnum.GET_DEFAULT_SENSOR.getMessage());
        return mISensorApi.getDefaultSensor(sensorManager, i);
    }


    /**
     * 获取DeviceId
     * @param telephonyManager
     * @return
     */
    public static java.lang.String getDeviceId(android.telephony.TelephonyManager telephonyManager) {
        HookUtils.printHook(PrivacyApiEnum.GET_DEVICE_ID.getMessage());
        return mITelephonyApi.getDeviceId(telephonyManager);
    }


    /**
     *获取网络接口Mac地址
     * @param networkInterface
     * @return
     * @throws SocketException
     */
    public static byte[] getHardwareAddress(java.net.NetworkInterface networkInterface) throws
            SocketException {
        // SocketException is declared here only so that the provider's exception can pass through;
        // the message has already been printed when it is thrown.
        HookUtils.printHook(PrivacyApiEnum.GET_HARDWARE_ADDRESS.getMessage());
        return mIIPApi.getHardwareAddress(networkInterface);
    }


    /**
     * 获取IMEI
     * @param telephonyManager
     * @return
     */
    public static String getImei(android.telephony.TelephonyManager telephonyManager) {
        // This overload has no slot argument. The one that takes a slot index appears further down
        // and adds that index to its message.
        HookUtils.printHook(PrivacyApiEnum.GET_IMEI.getMessage());
        return mITelephonyApi.getImei(telephonyManager);
    }


    /**
     * 获取安装的应用
     * @param packageManager
     * @param i
     * @return
     */
    public static java.util.List<android.content.pm.ApplicationInfo> getInstalledApplications(android.content.pm.PackageManager packageManager, int i) {
        // The flag value i is forwarded as given; whatever the provider returns, including null,
        // goes straight back to the caller.
        HookUtils.printHook(PrivacyApiEnum.GET_INSTALLED_APPLICATIONS.getMessage());
        return mIApplicationApi.getInstalledApplications(packageManager, i);
    }


    /**
     *获取安装的模块
     * @param packageManager
     * @param i
     * @return
     */
    public static java.util.List<ModuleInfo>
    getInstalledModules(android.content.pm.PackageManager packageManager, int i) {
        HookUtils.printHook(PrivacyApiEnum.GET_INSTALL_MODULES.getMessage());
        return mIApplicationApi.getInstalledModules(packageManager, i);
    }

    /**
     *获取已安装的包
     * @param packageManager
     * @param i
     * @return
     */
    public static java.util.List<PackageInfo>
    getInstalledPackages(android.content.pm.PackageManager packageManager, int i) {
        HookUtils.printHook(PrivacyApiEnum.GET_INSTALL_PACKAGE.getMessage());
        return mIApplicationApi.getInstalledPackages(packageManager, i);
    }

    /**
     * 获取ip
     * @param wifiInfo
     * @return
     */
    public static int getIpAddress(android.net.wifi.WifiInfo wifiInfo) {
        // The result is an int, not a string, because it mirrors WifiInfo.getIpAddress, which
        // returns the address packed into an int.
        HookUtils.printHook(PrivacyApiEnum.GET_IP_ADDRESS.getMessage());
        return mIIPApi.getIpAddress(wifiInfo);
    }


    /**
     * 获取位置信息
     * @param locationManager
     * @param s
     * @return
     */
    public static android.location.Location getLastKnownLocation(android.location.LocationManager locationManager, java.lang.String s) {
        HookUtils.printHook(PrivacyApiEnum.GET_LAST_KNOWNLOCATION.getMessage());
        return mILocationApi.getLastKnownLocation(locationManager, s);
    }

    /**
     * 获取 MAC Address
     * @param wifiInfo
     * @return
     */
    public static String getMacAddress(android.net.wifi.WifiInfo wifiInfo) {
        HookUtils.printHook(PrivacyApiEnum.GET_MAC_ADDRESS.getMessage());
        return mIIPApi.getMacAddress(wifiInfo);
    }


    /**
     * Like the other telephony getters, this method only prints a message and delegates to
     * mITelephonyApi. What value comes back is decided by the provider.
     */
    public static java.lang.String getMeid(android.telephony.TelephonyManager telephonyManager) {
        HookUtils.printHook(PrivacyApiEnum.GET_MEID.getMessage());
        return mITelephonyApi.getMeid(telephonyManager);
    }


    /**
     * This method reports with GET_OPERATOR_FOR_PHONE, while getNetworkOperatorName uses its own
     * constant, so the two can be told apart in the output.
     */
    public static java.lang.String getNetworkOperator(android.telephony.TelephonyManager telephonyManager) {
        HookUtils.printHook(PrivacyApiEnum.GET_OPERATOR_FOR_PHONE.getMessage());
        return mITelephonyApi.getNetworkOperator(telephonyManager);
    }


    public static java.lang.String getNetworkOperatorName(android.telephony.TelephonyManager telephonyManager) {
        HookUtils.printHook(PrivacyApiEnum.GET_NETWORK_OPERATION_NAME.getMessage());
        return mITelephonyApi.getNetworkOperatorName(telephonyManager);
    }


    /**
     * 获取包信息
     * @param packageManager
     * @param s
     * @param i
     * @return
     * @throws android.content.pm.PackageManager.NameNotFoundException
     */
    public static android.content.pm.PackageInfo getPackageInfo(android.content.pm.PackageManager packageManager, java.lang.String s, int i) throws
            android.content.pm.PackageManager.NameNotFoundException {
        // NameNotFoundException from the provider reaches the caller unchanged. The package name s
        // and flags i are not printed, so every lookup produces the same message.
        HookUtils.printHook(PrivacyApiEnum.GET_PACKAGE_INFO.getMessage());
        return sPackageManagerApi.getPackageInfo(packageManager, s, i);
    }


    public static java.lang.String[]
    getPackagesForUid(android.content.pm.PackageManager packageManager, int i) {
        // Although this is a PackageManager call, it is sent to mIApplicationApi and not to
        // sPackageManagerApi.
        HookUtils.printHook(PrivacyApiEnum.GET_PACKAGE_FOR_UID.getMessage());
        return mIApplicationApi.getPackagesForUid(packageManager, i);
    }


    /**
     * 获取剪贴板内容
     * @param clipboardManager
     * @return
     */
    public static android.content.ClipData getPrimaryClip(android.content.ClipboardManager clipboardManager) {
        // Reads of the clipboard (getPrimaryClip, hasPrimaryClip) and writes to it
        // (setPrimaryClip, setText) all go through the same clipboard provider.
        HookUtils.printHook(PrivacyApiEnum.CLIPBOARD.getMessage());
        return mIClipboardApi.getPrimaryClip(clipboardManager);
    }


    /**
     * 获取运行中的进程
     * @param activityManager
     * @return
     */
    public static java.util.List<android.app.ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(android.app.ActivityManager activityManager) {
        HookUtils.printHook(PrivacyApiEnum.GET_RUNNING_PROCESS.getMessage());
        return mIApplicationApi.getRunningAppProcesses(activityManager);
    }


    /**
     * SecurityException is unchecked, so the throws clause only documents that the provider's
     * exception can reach the caller.
     */
    public static java.util.List<android.app.ActivityManager.RunningTaskInfo> getRunningTasks(android.app.ActivityManager activityManager, int i) throws
            SecurityException {
        HookUtils.printHook(PrivacyApiEnum.REQUEST_RUNNING_TASK.getMessage());
        return mIApplicationApi.getRunningTasks(activityManager, i);
    }


    /**
     * 获取ssid
     * @param wifiInfo
     * @return
     */
    public static java.lang.String getSSID(android.net.wifi.WifiInfo wifiInfo) {
        HookUtils.printHook(PrivacyApiEnum.GET_WIFI_SSID.getMessage());
        return mIIPApi.getSSID(wifiInfo);
    }

    /**
     * Scan results come from sWifiManagerProvider, the same provider that getWifiState and
     * isWifiEnabled use.
     */
    public static List<ScanResult> getScanResults(WifiManager wifiManager) {
        HookUtils.printHook(PrivacyApiEnum.GET_SCAN_RESULTS.getMessage());
        return sWifiManagerProvider.getScanResults(wifiManager);
    }

    /**
     *
     * @param contentResolver
     * @param s 获取secure id 的key值
     * @return
     */
    public static java.lang.String getSecureString(android.content.ContentResolver contentResolver, java.lang.String s) {
        // The settings key is appended to the message after the literal "name = " with no
        // separator. For example, s = "android_id" prints the enum text directly followed by "name
        // = android_id", and a null s prints "name = null".
        HookUtils.printHook(PrivacyApiEnum.GET_SECURE_ID.getMessage() + "name = " + s);
        return mIIdentifierApi.getSecureString(contentResolver, s);
    }


    /**
     * 获取传感器列表
     * @param sensorManager
     * @param i
     * @return
     */
    public static java.util.List<android.hardware.Sensor> getSensorList(android.hardware.SensorManager sensorManager, int i) {
        HookUtils.printHook(PrivacyApiEnum.GET_SENSOR_LIST.getMessage());
        return mISensorApi.getSensorList(sensorManager, i);
    }


    /**
     * The three serial getters take no receiver at all, since the calls they stand for are not
     * made on an object. Each one prints its own constant and calls the matching provider method;
     * none of them falls back to another.
     */
    public static java.lang.String getSerial() {
        HookUtils.printHook(PrivacyApiEnum.GET_SERIAL.getMessage());
        return mITelephonyApi.getSerial();
    }


    public static java.lang.String getSerialForLessN() {
        HookUtils.printHook(PrivacyApiEnum.GET_SERIAL_FOR_LESS_N.getMessage());
        return mITelephonyApi.getSerialForLessN();
    }


    public static java.lang.String getSerialForN() {
        HookUtils.printHook(PrivacyApiEnum.GET_SERIAL_FOR_N.getMessage());
        return mITelephonyApi.getSerialForN();
    }

    public static java.lang.String getSimCountryIso(android.telephony.TelephonyManager telephonyManager) {
        HookUtils.printHook(PrivacyApiEnum.GET_SIM_COUNTRY_ISO_FOR_PHONE.getMessage());
        return mITelephonyApi.getSimCountryIso(telephonyManager);
    }

    public static java.lang.String getSimOperator(android.telephony.TelephonyManager telephonyManager) {
        HookUtils.printHook(PrivacyApiEnum.GET_SIM_OPERATOR.getMessage());
        return mITelephonyApi.getSimOperator(telephonyManager);
    }

    public static java.lang.String getSimOperatorName(android.telephony.TelephonyManager telephonyManager) {
        HookUtils.printHook(PrivacyApiEnum.GET_SIM_OPERATOR_NAME_FOR_PHONE.getMessage());
        return mITelephonyApi.getSimOperatorName(telephonyManager);
    }


    public static java.lang.String getSimSerialNumber(android.telephony.TelephonyManager telephonyManager) {
        HookUtils.printHook(PrivacyApiEnum.GET_SIM_SERIALNUMBER.getMessage());
        return mITelephonyApi.getSimSerialNumber(telephonyManager);
    }


    /**
     * The SIM state is returned as the provider's int unchanged. Nothing here maps or checks its
     * range.
     */
    public static int getSimState(android.telephony.TelephonyManager telephonyManager) {
        HookUtils.printHook(PrivacyApiEnum.GET_SIM_STATE.getMessage());
        return mITelephonyApi.getSimState(telephonyManager);
    }


    /**
     * The plain overload prints GET_IMSI, while the indexed overload prints GET_IMSI_INDEX, so the
     * output shows which form was called.
     */
    public static java.lang.String getSubscriberId(android.telephony.TelephonyManager telephonyManager) {
        HookUtils.printHook(PrivacyApiEnum.GET_IMSI.getMessage());
        return mITelephonyApi.getSubscriberId(telephonyManager);
    }


    /**
     *
     * @param contentResolver
     * @param s 获取id 的key值
     * @return
     */
    public static java.lang.String getSystemString(android.content.ContentResolver contentResolver, java.lang.String s) {
        // This mirrors getSecureString, but reports with GET_SECURE_ID1 and forwards to
        // getSystemString, adding the key in the same "name = " form.
        HookUtils.printHook(PrivacyApiEnum.GET_SECURE_ID1.getMessage() + "name = " + s);
        return mIIdentifierApi.getSystemString(contentResolver, s);
    }


    /**
     * 获得WiFi状态
     * @param wifiManager
     * @return
     */
    public static int getWifiState(android.net.wifi.WifiManager wifiManager) {
        // Wi-Fi state is returned as an int straight from the provider; no state constants are
        // checked here.
        HookUtils.printHook(PrivacyApiEnum.GET_WIFI_STATE.getMessage());
        return sWifiManagerProvider.getWifiState(wifiManager);
    }

    /**
     * This only asks whether a clip exists, yet it is still reported, under its own
     * HAS_PRIMARY_CLIP constant.
     */
    public static boolean hasPrimaryClip(android.content.ClipboardManager clipboardManager) {
        HookUtils.printHook(PrivacyApiEnum.HAS_PRIMARY_CLIP.getMessage());
        return mIClipboardApi.hasPrimaryClip(clipboardManager);
    }

    public static boolean isWifiEnabled(WifiManager wifiManager) {
        HookUtils.printHook(PrivacyApiEnum.IS_WIFI_ENABLED.getMessage());
        return sWifiManagerProvider.isWifiEnabled(wifiManager);
    }


    /**
     * 监听电话状态变化
     * @param telephonyManager
     * @param phoneStateListener
     * @param i
     */
    public static void listen(android.telephony.TelephonyManager telephonyManager, android.telephony.PhoneStateListener phoneStateListener, int i) {
        // The event mask i and the listener are forwarded unchanged and the method returns
        // nothing. Registering is reported once per call, whatever events the mask selects.
        HookUtils.printHook(PrivacyApiEnum.LISTEN_TO_TELEPHONE.getMessage());
        mITelephonyApi.listen(telephonyManager, phoneStateListener, i);
    }


    /**
     * The Intent and flags are not part of the message, so every activity query prints the same
     * text.
     */
    public static java.util.List<android.content.pm.ResolveInfo> queryIntentActivities(android.content.pm.PackageManager packageManager, android.content.Intent intent, int i) {
        HookUtils.printHook(PrivacyApiEnum.QUERY_INTENT_ACTIVITIES.getMessage());
        return mIApplicationApi.queryIntentActivities(packageManager, intent, i);
    }


    /**
     * The boolean the provider returns is passed back as the registration result. This overload
     * and the one taking a Handler print the same message.
     */
    public static boolean registerListener(android.hardware.SensorManager sensorManager, android.hardware.SensorEventListener sensorEventListener, android.hardware.Sensor sensor, int i) {
        HookUtils.printHook(PrivacyApiEnum.LISTEN_TO_SENSOR.getMessage());
        return mISensorApi.registerListener(sensorManager, sensorEventListener, sensor, i);
    }


    /**
     * All five requestLocationUpdates overloads print REQUEST_LOCATION_CHANGE, so the output does
     * not show which form was used. They differ only in which provider overload they forward to:
     * provider name or Criteria, and listener or PendingIntent.
     */
    public static void
    requestLocationUpdates(android.location.LocationManager locationManager, java.lang.String s, long j,
                           float f, android.location.LocationListener locationListener) {
        HookUtils.printHook(PrivacyApiEnum.REQUEST_LOCATION_CHANGE.getMessage());
        mILocationApi.requestLocationUpdates(locationManager, s, j, f, locationListener);
    }

    public static void setPrimaryClip(android.content.ClipboardManager clipboardManager, android.content.ClipData clipData) {
        HookUtils.printHook(PrivacyApiEnum.SET_PRIMARY_CLIP.getMessage());
        mIClipboardApi.setPrimaryClip(clipboardManager, clipData);
    }

    /**
     * setText is reported with the same SET_PRIMARY_CLIP constant as setPrimaryClip, so the two
     * writes look the same in the output. Each one still forwards to its own provider method.
     */
    public static void setText(android.content.ClipboardManager clipboardManager, java.lang.CharSequence charSequence) {
        HookUtils.printHook(PrivacyApiEnum.SET_PRIMARY_CLIP.getMessage());
        mIClipboardApi.setText(clipboardManager, charSequence);
    }

    /**
     * This is the two-argument scan form. The overload that also takes filters and settings prints
     * the same constant.
     */
    public static void startScan(android.bluetooth.le.BluetoothLeScanner bluetoothLeScanner, android.bluetooth.le.ScanCallback scanCallback) {
        HookUtils.printHook(PrivacyApiEnum.BLUETOOTH_START_SCAN.getMessage());
        mIBluetoothApi.startScan(bluetoothLeScanner, scanCallback);
    }

    /**
     * 获取DeviceId
     * @param telephonyManager
     * @param i
     * @return
     */
    public static java.lang.String getDeviceId(android.telephony.TelephonyManager telephonyManager, int i) {
        // The indexed telephony overloads add the index after the literal "index = ". For example,
        // i = 1 prints the GET_DEVICE_ID text followed by "index = 1", while the one-argument
        // getDeviceId prints the text alone.
        HookUtils.printHook(PrivacyApiEnum.GET_DEVICE_ID.getMessage() + "index = " + i);
        return mITelephonyApi.getDeviceId(telephonyManager, i);
    }

    /**
     * 获取IMEI
     *
     * @param telephonyManager
     * @param i
     * @return
     */
    public static java.lang.String getImei(android.telephony.TelephonyManager telephonyManager, int i) {
        // This is the indexed IMEI read. The slot number i is added to the message in the same way
        // as for getDeviceId, then forwarded to the provider's two-argument getImei.
        HookUtils.printHook(PrivacyApiEnum.GET_IMEI.getMessage() + "index = " + i);
        return mITelephonyApi.getImei(telephonyManager, i);
    }


    /**
     * This is the indexed MEID read. It uses the GET_MEID constant plus "index = " and the slot,
     * then passes i on to the provider.
     */
    public static java.lang.String getMeid(android.telephony.TelephonyManager telephonyManager, int i) {
        HookUtils.printHook(PrivacyApiEnum.GET_MEID.getMessage() + "index = " + i);
        return mITelephonyApi.getMeid(telephonyManager, i);
    }

    /**
     * This is the indexed SIM state. It shares GET_SIM_STATE with the plain overload, and only the
     * appended index tells the two apart.
     */
    public static int getSimState(android.telephony.TelephonyManager telephonyManager, int i) {
        HookUtils.printHook(PrivacyApiEnum.GET_SIM_STATE.getMessage() + "index = " + i);
        return mITelephonyApi.getSimState(telephonyManager, i);
    }

    /**
     * Unlike the other indexed overloads, this one switches to a different constant,
     * GET_IMSI_INDEX, and also appends the index.
     */
    public static java.lang.String getSubscriberId(android.telephony.TelephonyManager telephonyManager, int i) {
        HookUtils.printHook(PrivacyApiEnum.GET_IMSI_INDEX.getMessage() + "index = " + i);
        return mITelephonyApi.getSubscriberId(telephonyManager, i);
    }

    /**
     * The Handler is forwarded so the provider can use the matching platform overload. The message
     * is the same as for the four-argument form.
     */
    public static boolean registerListener(android.hardware.SensorManager sensorManager, android.hardware.SensorEventListener sensorEventListener, android.hardware.Sensor sensor, int i, android.os.Handler handler) {
        HookUtils.printHook(PrivacyApiEnum.LISTEN_TO_SENSOR.getMessage());
        return
                mISensorApi.registerListener(sensorManager, sensorEventListener, sensor, i, handler);
    }


    /**
     * This is the same as the listener form above, with a Looper passed through as well.
     */
    public static void requestLocationUpdates(android.location.LocationManager locationManager, java.lang.String s, long j, float f, android.location.LocationListener locationListener, android.os.Looper looper) {
        HookUtils.printHook(PrivacyApiEnum.REQUEST_LOCATION_CHANGE.getMessage());
        mILocationApi.requestLocationUpdates(locationManager, s, j, f, locationListener, looper);
    }


    /**
     * The filter list and settings are forwarded without being read here. A null list or null
     * settings reaches the provider as given.
     */
    public static void
    startScan(android.bluetooth.le.BluetoothLeScanner bluetoothLeScanner,
              java.util.List<android.bluetooth.le.ScanFilter> list, android.bluetooth.le.ScanSettings scanSettings, android.bluetooth.le.ScanCallback scanCallback) {
        HookUtils.printHook(PrivacyApiEnum.BLUETOOTH_START_SCAN.getMessage());
        mIBluetoothApi.startScan(bluetoothLeScanner, list, scanSettings, scanCallback);
    }


    /**
     * This form selects the provider through Criteria instead of a provider name string. It also
     * takes a listener and a Looper.
     */
    public static void requestLocationUpdates(android.location.LocationManager locationManager, long j, float f, android.location.Criteria criteria, android.location.LocationListener locationListener, android.os.Looper looper) {
        HookUtils.printHook(PrivacyApiEnum.REQUEST_LOCATION_CHANGE.getMessage());
        mILocationApi.requestLocationUpdates(locationManager, j, f, criteria, locationListener, looper);
    }

    /**
     * This form delivers updates through a PendingIntent instead of a listener, using the provider
     * name s.
     */
    public static void requestLocationUpdates(android.location.LocationManager locationManager,
                                              java.lang.String s, long j, float f, android.app.PendingIntent pendingIntent) {
        HookUtils.printHook(PrivacyApiEnum.REQUEST_LOCATION_CHANGE.getMessage());
        mILocationApi.requestLocationUpdates(locationManager, s, j, f, pendingIntent);
    }


    /**
     * This form combines Criteria with a PendingIntent. It is the last of the location overloads,
     * and all of them report with the same constant.
     */
    public static void requestLocationUpdates(android.location.LocationManager locationManager,
                                              long j, float f, android.location.Criteria criteria, android.app.PendingIntent pendingIntent) {
        HookUtils.printHook(PrivacyApiEnum.REQUEST_LOCATION_CHANGE.getMessage());
        mILocationApi.requestLocationUpdates(locationManager, j, f, criteria, pendingIntent);
    }

}
