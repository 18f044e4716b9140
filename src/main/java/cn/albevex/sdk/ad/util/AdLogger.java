package cn.albevex.sdk.ad.util;

import android.util.Log;

/**
 * The ad SDK's log, written under the tag "AdSdk" while enabled (the config's debug flag).
 */
public final class AdLogger {

    private static final String TAG = "AdSdk";

    public static boolean enabled;

    private AdLogger() {
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The message is a String.format pattern, e.g. debug("code=%s", 404).
     */
    public static void debug(String format, Object... args) {
        if (enabled) {
            Log.d(TAG, String.format(format, args));
        }
    }

    public static void debug(String msg, Throwable tr) {
        if (enabled) {
            Log.d(TAG, msg, tr);
        }
    }

    public static void info(String msg, Throwable tr) {
        if (enabled) {
            Log.i(TAG, msg, tr);
        }
    }
}
