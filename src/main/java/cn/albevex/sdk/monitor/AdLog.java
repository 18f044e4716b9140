/*
 * Sends debug and info messages under the tag AdMonitor only while enabled is true; AdMonitorImpl
 * sets that flag near the end of init.
 */
package cn.albevex.sdk.monitor;

import android.util.Log;

/**
 * 日志辅助工具类
 *
 */
final class AdLog {

    public static boolean enabled;

    public static void debug(String msg) {
        if (enabled) {
            Log.d("AdMonitor", msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i("AdMonitor", msg);
        }
    }

}
