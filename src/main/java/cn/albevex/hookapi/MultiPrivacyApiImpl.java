/*
 * Implements IMultiPrivacyApi as a dispatcher. Each call goes unchanged to one of thirteen
 * provider objects, chosen by the kind of data asked for: accounts, installed apps and processes,
 * Bluetooth, clipboard, settings identifiers, network addresses, location, sensors, telephony,
 * package info, Wi-Fi, and process execution. The constructor builds all providers at once, and
 * each instance owns its own set. No method adds checks, caching or error handling, so return
 * values, nulls and exceptions all come straight from the provider. The only requirement on
 * callers is to construct the object first; calls need no particular order.
 */
package cn.albevex.hookapi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ModuleInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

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

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;

public class MultiPrivacyApiImpl implements IMultiPrivacyApi {

    /**
     * One provider per interface. Despite the m and s prefixes, all thirteen are instance fields,
     * set once in the constructor and never reassigned.
     */
    IAccountApi mIAccountApi;
    IApplicationApi mIApplicationApi;
    IBluetoothApi mIBluetoothApi;
    IClipboardApi mIClipboardApi;
    IIdentifierApi mIIdentifierApi;
    IIPApi mIIPApi;
    ILocationApi mILocationApi;
    ISensorApi mISensorApi;
    ITelephonyApi mITelephonyApi;
    IPackageManagerApi sIPackageManagerApi;
    IWifiManagerApi sWifiManagerApi;
    IRuntimeApi sRuntimeApi;
    IBluetoothAdapterApi sBluetoothAdapterApi;

    /**
     * Every provider is created here with no arguments, so any setup cost a provider has is paid
     * when this object is built, not on first use.
     */
    public MultiPrivacyApiImpl() {
        mIAccountApi = new AccountProvider();
        mIApplicationApi = new ApplicationProvider();
        mIBluetoothApi = new BluetoothProvider();
        mIClipboardApi = new ClipboardProvider();
        mIIdentifierApi = new IdentifierProvider();
        mIIPApi = new IPProvider();
        mILocationApi = new LocationProvider();
        mISensorApi = new SensorProvider();
        mITelephonyApi = new TelephonyProvider();
        sIPackageManagerApi = new PackageManagerProvider();
        sWifiManagerApi = new WifiManagerProvider();
        sRuntimeApi = new RuntimeProvider();
        sBluetoothAdapterApi = new BluetoothAdapterProvider();
    }

    @Override
    public Process exec(Runtime runtime, String command) throws IOException {
        // The IOException from starting the command is declared and passed through without being
        // caught.
        return sRuntimeApi.exec(runtime, command);
    }

    @Override
    public Account[] getAccounts(AccountManager am) {
        // Both account queries go to the same account provider. The type filter is forwarded as
        // given.
        return mIAccountApi.getAccounts(am);
    }

    @Override
    public Account[] getAccountsByType(AccountManager am, String type) {
        return mIAccountApi.getAccountsByType(am, type);
    }

    @Override
    public String getAddress(BluetoothAdapter mBluetoothAdapter) {
        // The adapter's address and name go to sBluetoothAdapterApi, while LE scanning goes to
        // mIBluetoothApi. The two Bluetooth providers are separate objects.
        return sBluetoothAdapterApi.getAddress(mBluetoothAdapter);
    }

    @Override
    public List<CellInfo> getAllCellInfo(TelephonyManager telephonyManager) {
        // Cell info, device IDs, operator and SIM data, serials and phone-state listening all
        // share the single telephony provider.
        return mITelephonyApi.getAllCellInfo(telephonyManager);
    }

    @Override
    public String getBSSID(WifiInfo wifiInfo) {
        // Every WifiInfo getter (BSSID, SSID, IP address, MAC address) goes to mIIPApi, not to the
        // Wi-Fi manager provider.
        return mIIPApi.getBSSID(wifiInfo);
    }

    @Override
    public Sensor getDefaultSensor(SensorManager sensorManager, int type) {
        return mISensorApi.getDefaultSensor(sensorManager, type);
    }

    @Override
    public String getDeviceId(TelephonyManager telephonyManager) {
        return mITelephonyApi.getDeviceId(telephonyManager);
    }

    @Override
    public byte[] getHardwareAddress(NetworkInterface networkInterface) throws SocketException {
        // NetworkInterface hardware addresses also go to mIIPApi, and a SocketException reaches
        // the caller unchanged.
        return mIIPApi.getHardwareAddress(networkInterface);
    }

    @Override
    public String getImei(TelephonyManager telephonyManager) {
        return mITelephonyApi.getImei(telephonyManager);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(PackageManager packageManager, int inti) {
        // The flags argument, named inti here, is forwarded as is. This class never inspects it.
        return mIApplicationApi.getInstalledApplications(packageManager, inti);
    }

    /**
     * Lint's permission and API-level checks are silenced for this method. The method itself has
     * no version check before it calls the provider.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public List<ModuleInfo> getInstalledModules(PackageManager packageManager, int inti) {
        return mIApplicationApi.getInstalledModules(packageManager, inti);
    }

    @Override
    public List<PackageInfo> getInstalledPackages(PackageManager packageManager, int inti) {
        return mIApplicationApi.getInstalledPackages(packageManager, inti);
    }

    @Override
    public int getIpAddress(WifiInfo wifiInfo) {
        return mIIPApi.getIpAddress(wifiInfo);
    }

    @Override
    public Location getLastKnownLocation(LocationManager locationManager, String provider) {
        return mILocationApi.getLastKnownLocation(locationManager, provider);
    }

    @Override
    public String getMacAddress(WifiInfo wifiInfo) {
        return mIIPApi.getMacAddress(wifiInfo);
    }

    @Override
    public String getMeid(TelephonyManager telephonyManager) {
        return mITelephonyApi.getMeid(telephonyManager);
    }

    @Override
    public String getName(BluetoothAdapter mBluetoothAdapter) {
        return sBluetoothAdapterApi.getName(mBluetoothAdapter);
    }

    @Override
    public String getNetworkOperator(TelephonyManager telephonyManager) {
        return mITelephonyApi.getNetworkOperator(telephonyManager);
    }

    @Override
    public String getNetworkOperatorName(TelephonyManager telephonyManager) {
        return mITelephonyApi.getNetworkOperatorName(telephonyManager);
    }

    @Override
    public PackageInfo getPackageInfo(PackageManager packageManager, String s, int to) throws PackageManager.NameNotFoundException {
        // Lookup of a single package by name is the only call routed to sIPackageManagerApi.
        // NameNotFoundException propagates to the caller.
        return sIPackageManagerApi.getPackageInfo(packageManager, s, to);
    }

    @Override
    public String[] getPackagesForUid(PackageManager mPackageManager, int uid) {
        // This takes a PackageManager yet goes to the application provider, along with the
        // installed-app, running-process, task and intent queries.
        return mIApplicationApi.getPackagesForUid(mPackageManager, uid);
    }

    @Override
    public ClipData getPrimaryClip(ClipboardManager clipboardManager) {
        return mIClipboardApi.getPrimaryClip(clipboardManager);
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager activityManager) {
        return mIApplicationApi.getRunningAppProcesses(activityManager);
    }

    @Override
    public List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager activityManager, int i) throws SecurityException {
        // The declared SecurityException is not caught here, so it reaches the caller if the
        // provider throws it.
        return mIApplicationApi.getRunningTasks(activityManager, i);
    }

    @Override
    public String getSSID(WifiInfo wifiInfo) {
        return mIIPApi.getSSID(wifiInfo);
    }

    @Override
    public List<ScanResult> getScanResults(WifiManager wifiManager) {
        // Only scan results, the Wi-Fi state and the enabled check go to sWifiManagerApi.
        return sWifiManagerApi.getScanResults(wifiManager);
    }

    @Override
    public String getSecureString(ContentResolver contentResolver, String str) {
        // Both secure and system setting lookups go to the identifier provider, keyed by the given
        // name string.
        return mIIdentifierApi.getSecureString(contentResolver, str);
    }

    @Override
    public List<Sensor> getSensorList(SensorManager sensorManager, int type) {
        return mISensorApi.getSensorList(sensorManager, type);
    }

    @Override
    public String getSerial() {
        // The three serial getters take no manager argument, so the telephony provider has to
        // obtain the value on its own. The caller picks which variant to call.
        return mITelephonyApi.getSerial();
    }

    @Override
    public String getSerialForLessN() {
        return mITelephonyApi.getSerialForLessN();
    }

    @Override
    public String getSerialForN() {
        return mITelephonyApi.getSerialForN();
    }

    @Override
    public String getSimCountryIso(TelephonyManager telephonyManager) {
        return mITelephonyApi.getSimCountryIso(telephonyManager);
    }

    @Override
    public String getSimOperator(TelephonyManager telephonyManager) {
        return mITelephonyApi.getSimOperator(telephonyManager);
    }

    @Override
    public String getSimOperatorName(TelephonyManager telephonyManager) {
        return mITelephonyApi.getSimOperatorName(telephonyManager);
    }

    @Override
    public String getSimSerialNumber(TelephonyManager telephonyManager) {
        return mITelephonyApi.getSimSerialNumber(telephonyManager);
    }

    @Override
    public int getSimState(TelephonyManager telephonyManager) {
        // The provider's int state is returned without any mapping.
        return mITelephonyApi.getSimState(telephonyManager);
    }

    @Override
    public String getSubscriberId(TelephonyManager telephonyManager) {
        return mITelephonyApi.getSubscriberId(telephonyManager);
    }

    @Override
    public String getSystemString(ContentResolver contentResolver, String str) {
        return mIIdentifierApi.getSystemString(contentResolver, str);
    }

    @Override
    public int getWifiState(WifiManager wifiManager) {
        return sWifiManagerApi.getWifiState(wifiManager);
    }

    @Override
    public boolean hasPrimaryClip(ClipboardManager clipboardManager) {
        return mIClipboardApi.hasPrimaryClip(clipboardManager);
    }

    @Override
    public boolean isWifiEnabled(WifiManager wifiManager) {
        return sWifiManagerApi.isWifiEnabled(wifiManager);
    }

    @Override
    public void listen(TelephonyManager telephonyManager, PhoneStateListener phoneStateListener, int i) {
        // The registration-style calls (listen, requestLocationUpdates, setPrimaryClip, setText
        // and startScan) return nothing. They finish as soon as the provider call returns.
        mITelephonyApi.listen(telephonyManager, phoneStateListener, i);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(PackageManager packageManager, Intent intent, int inti) {
        return mIApplicationApi.queryIntentActivities(packageManager, intent, inti);
    }

    @Override
    public boolean registerListener(SensorManager sensorManager, SensorEventListener sensorEventListener, Sensor sensor, int i) {
        // The boolean result of registering is the provider's, passed back unchanged.
        return mISensorApi.registerListener(sensorManager, sensorEventListener, sensor, i);
    }

    @Override
    public void requestLocationUpdates(LocationManager locationManager, String provider, long timeInterval, float distance, LocationListener listener) {
        mILocationApi.requestLocationUpdates(locationManager, provider, timeInterval, distance, listener);
    }

    @Override
    public void setPrimaryClip(ClipboardManager clipboardManager, ClipData clip) {
        // Clipboard writes and reads share one provider, mIClipboardApi.
        mIClipboardApi.setPrimaryClip(clipboardManager, clip);
    }

    @Override
    public void setText(ClipboardManager clipboardManager, CharSequence text) {
        mIClipboardApi.setText(clipboardManager, text);
    }

    @Override
    public void startScan(BluetoothLeScanner mBluetoothLeScanner, ScanCallback mScanCallback) {
        // The plain scan and the filtered scan below both go to mIBluetoothApi.
        mIBluetoothApi.startScan(mBluetoothLeScanner, mScanCallback);
    }

    /**
     * The slot-indexed overloads use the same telephony provider as the single-SIM versions.
     * slotIndex is passed without a range check.
     */
    @Override
    public String getDeviceId(TelephonyManager telephonyManager, int slotIndex) {
        return mITelephonyApi.getDeviceId(telephonyManager, slotIndex);
    }

    @Override
    public String getImei(TelephonyManager telephonyManager, int slotIndex) {
        return mITelephonyApi.getImei(telephonyManager, slotIndex);
    }

    @Override
    public String getMeid(TelephonyManager telephonyManager, int slotIndex) {
        return mITelephonyApi.getMeid(telephonyManager, slotIndex);
    }

    @Override
    public int getSimState(TelephonyManager telephonyManager, int slotIndex) {
        return mITelephonyApi.getSimState(telephonyManager, slotIndex);
    }

    @Override
    public String getSubscriberId(TelephonyManager telephonyManager, int slotIndex) {
        return mITelephonyApi.getSubscriberId(telephonyManager, slotIndex);
    }

    @Override
    public boolean registerListener(SensorManager sensorManager, SensorEventListener sensorEventListener, Sensor sensor, int timeInterval, Handler handler) {
        // Same as the four-argument overload, plus a Handler that is forwarded for the provider to
        // use.
        return mISensorApi.registerListener(sensorManager, sensorEventListener, sensor, timeInterval, handler);
    }

    @Override
    public void requestLocationUpdates(LocationManager locationManager, String provider, long timeInterval, float distance, LocationListener locationListener, Looper looper) {
        // There are five requestLocationUpdates overloads in all, and every one goes to
        // mILocationApi. They differ in a provider name versus a Criteria, and a listener versus a
        // PendingIntent.
        mILocationApi.requestLocationUpdates(locationManager, provider, timeInterval, distance, locationListener, looper);
    }

    @Override
    public void startScan(BluetoothLeScanner mBluetoothLeScanner, List<ScanFilter> filters, ScanSettings settings, ScanCallback scannerCallback) {
        mIBluetoothApi.startScan(mBluetoothLeScanner, filters, settings, scannerCallback);
    }

    @Override
    public void requestLocationUpdates(LocationManager locationManager, long timeInterval, float distance, Criteria criteria, LocationListener listener, Looper looper) {
        mILocationApi.requestLocationUpdates(locationManager, timeInterval, distance, criteria, listener, looper);
    }

    @Override
    public void requestLocationUpdates(LocationManager locationManager, String provider, long minTime, float distance, PendingIntent intent) {
        // The PendingIntent variants take minTime in the place the listener variants use
        // timeInterval. Both are forwarded unchanged.
        mILocationApi.requestLocationUpdates(locationManager, provider, minTime, distance, intent);
    }

    @Override
    public void requestLocationUpdates(LocationManager locationManager, long minTime, float distance, Criteria criteria, PendingIntent intent) {
        mILocationApi.requestLocationUpdates(locationManager, minTime, distance, criteria, intent);
    }
}
