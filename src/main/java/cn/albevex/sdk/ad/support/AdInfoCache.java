/*
 * Gathers the app and device values that ad requests send, from one process-wide instance. init
 * must run before any reader, since every reader uses the stored application context. The MAC
 * address and user agent are cached after the first read, and the IMEI only once a non-empty value
 * is read. Operator, network type, IP, screen values and location are read again on each call. The
 * MAC, operator, IP, IMEI and location readers catch exceptions and return an empty string
 * instead.
 */
package cn.albevex.sdk.ad.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import cn.albevex.hookapi.PrivacyApiHookStub;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The app and device facts the ad requests carry. Facts that do not change while the app runs
 * (ids, MAC, user agent, screen class) are read once and kept; network, orientation, IP and
 * location are read on each call. Privacy-sensitive values go through PrivacyApiHookStub.
 */
public final class AdInfoCache {

    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AdInfoCache instance;

    private Context context;
    private String appId;
    private String macAddress;
    private String userAgent;
    private String imei;

    private AdInfoCache() {
    }

    public static AdInfoCache getInstance() {
        if (instance == null) {
            synchronized (AdInfoCache.class) {
                if (instance == null) {
                    instance = new AdInfoCache();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId) {
        // Keeps the application context, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isTablet() {
        // LARGE and XLARGE layouts count as tablets; SMALL and NORMAL do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isLandscape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * The Wi-Fi MAC address, or "" when it can't be read; never null.
     */
    public String getMacAddress() {
        // A failed read is cached as "", so it is not retried after the first call.
        if (macAddress == null) {
            String mac = null;
            try {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                mac = PrivacyApiHookStub.getMacAddress(wifi.getConnectionInfo());
            } catch (Exception ignore) {
            }
            macAddress = mac == null ? "" : mac;
        }
        return macAddress;
    }

    /**
     * The SIM operator's MCC+MNC, e.g. "46000", or "" without a SIM.
     */
    public String getOperatorCode() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = PrivacyApiHookStub.getSimOperator(tm);
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "unknown" for another mobile or network type, or "none".
     */
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, reports "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Ethernet, Bluetooth and any other non-mobile type gives "unknown".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        // Subtypes not listed here, such as GSM, TD-SCDMA or IWLAN, fall to the default "unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }

    /**
     * The device's IPv4 address on the given network: the Wi-Fi address for "wifi", otherwise the
     * first non-loopback IPv4 address of the interfaces; "" when there is none.
     */
    public String getIpForType(String networkType) {
        if ("wifi".equals(networkType)) {
            try {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                int ip = PrivacyApiHookStub.getIpAddress(info);
                // 0 means Wi-Fi has no address, so the interface scan below is used instead.
                if (ip != 0) {
                    // The int holds the address low byte first, e.g. 0x0101A8C0 gives 192.168.1.1.
                    return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
                }
            } catch (Exception ignore) {
            }
        }
        try {
            // Reached for every non-Wi-Fi type and when the Wi-Fi read fails; the first match in
            // the system's interface order wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Loopback and IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    /**
     * The Android ID, the advertising id of the request ("adid").
     */
    public String getAndroidId() {
        return DeviceInfo.getInstance().getAndroidId();
    }

    /**
     * The IMEI, or "" without the phone permission or a phone radio.
     */
    public String getImei() {
        // An empty result is not cached, so each call reads again until an IMEI is obtained; a
        // null from the hook is returned as "".
        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = PrivacyApiHookStub.getImei(tm);
            } catch (Exception e) {
                imei = null;
            }
        }
        return imei == null ? "" : imei;
    }

    /**
     * The browser user agent of the device's WebView, else the VM's http.agent.
     */
    public String getUserAgent() {
        if (userAgent == null) {
            try {
                // If this throws, the VM's http.agent is used instead, or "" when it is unset;
                // either result is cached.
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent", "");
            }
        }
        return userAgent;
    }

    public String getLongitude() {
        Location location = getLastLocation();
        // Each call reads the location again, so longitude and latitude may come from different
        // fixes.
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public String getLatitude() {
        Location location = getLastLocation();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    /**
     * The last known position from GPS or the network, only when a location permission is
     * granted; null otherwise.
     */
    private Location getLastLocation() {
        // Either the fine or the coarse permission is enough; with neither, the location service
        // is not touched.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // GPS is preferred; the network provider is asked only when GPS has no last fix.
            Location location = PrivacyApiHookStub.getLastKnownLocation(lm, LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = PrivacyApiHookStub.getLastKnownLocation(lm, LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (Exception e) {
            return null;
        }
    }
}
