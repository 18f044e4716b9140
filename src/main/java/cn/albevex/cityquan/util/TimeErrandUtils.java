/*
 * Wraps the SharedPreferences file "UtilsPreferences" for reading longs and strings and writing
 * strings. It also keeps a lazily loaded "TimeErrand" value in a static field. getServerTimeDelta
 * subtracts that value from the current Unix time in seconds. Once loaded, the field is not
 * refreshed from preferences.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.albevex.cityquan.app.MyApplication;

import java.util.Date;

public class TimeErrandUtils {
    /**
     * -1 marks "not loaded yet". A stored negative value would therefore be re-read from
     * preferences on every call.
     */
    private static long TimeErrand = -1;

    public static long getPrefLong(Context context, String key, long defaultValue) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = context.getSharedPreferences("UtilsPreferences", 0);
        return sp.getLong(key, defaultValue);
    }

    public static long getServerTimeDelta() {
        long errandTime = getTimeErrand();
        // Milliseconds divided by 1000 give whole seconds. For example, local time 1700000000 and
        // a stored value of 100 return 1699999900.
        long localTime = new Date().getTime() / 1000;
        return localTime - errandTime;
    }

    public static String getPrefString(Context context, String key) {
        return getPrefStringDefault(context, key, "");
    }

    public static String getPrefStringDefault(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("UtilsPreferences", 0);
        return sp.getString(key, defaultValue);
    }

    public static long getTimeErrand() {
        if (TimeErrand < 0) {
            // Uses the application context, so no caller context is needed. A missing key yields
            // 0, which then stays cached.
            TimeErrand = getPrefLong(MyApplication.getContext(), "TimeErrand", 0);
        }
        return TimeErrand;
    }

    public static boolean putPrefString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("UtilsPreferences", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }
}
