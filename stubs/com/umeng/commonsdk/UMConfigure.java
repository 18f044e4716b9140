/*
 * Stand-in for UMeng's common SDK (com.umeng.commonsdk.UMConfigure; UMeng's own repository is not
 * reachable here). UMeng analytics is an outside service: this class keeps in memory what the app
 * sets, sends nothing, and answers the OAID request with "not available" (null).
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";

    private static boolean imsiCollection = true;
    private static boolean iccidCollection = true;
    private static boolean imeiCollection = true;
    private static boolean wifiMacCollection = true;

    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static boolean preInitialized;
    private static boolean initialized;

    /** Receives the device's OAID, or null when none is available. */
    public interface OnGetOaidListener {
        void onGetOaid(String oaid);
    }

    private UMConfigure() {
    }

    public static void enableImsiCollection(boolean enabled) {
        imsiCollection = enabled;
    }

    public static void enableIccidCollection(boolean enabled) {
        iccidCollection = enabled;
    }

    public static void enableImeiCollection(boolean enabled) {
        imeiCollection = enabled;
    }

    public static void enableWiFiMacCollection(boolean enabled) {
        wifiMacCollection = enabled;
    }

    /** Records the key and channel; collects nothing before init. */
    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
        preInitialized = true;
        Log.i(TAG, "preInit appKey=" + key + " channel=" + channelName);
    }

    /** Records the key, channel and device type; pushSecret is not used by this stand-in. */
    public static void init(Context context, String key, String channelName, int type, String pushSecret) {
        appKey = key;
        channel = channelName;
        deviceType = type;
        initialized = true;
        Log.i(TAG, "init appKey=" + key + " channel=" + channelName + " deviceType=" + type
                + " imsi=" + imsiCollection + " iccid=" + iccidCollection + " imei=" + imeiCollection
                + " wifiMac=" + wifiMacCollection);
    }

    /**
     * No OAID provider is reachable here: the listener is answered with null, on the main thread
     * and after this call returns, as an asynchronous lookup would answer.
     */
    public static void getOaid(Context context, final OnGetOaidListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetOaid(null);
            }
        });
    }
}
