package cn.albevex.sdk.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ad SDK's device id in the app's private preferences, so it stays the same across
 * launches.
 */
public class DeviceIdUtil {

    private static final String PREFS = "mama_ad_sdk";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * The stored id, or null when none was saved yet.
     */
    public String getDeviceId(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, null);
    }

    public void saveDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
