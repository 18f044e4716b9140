/*
 * Singleton over the private_system preferences. Its typed getters default to false, 0 or "", and
 * its setters commit synchronously, except putBoolean, which uses apply. It also derives a clock
 * difference in seconds from a value kept by AppUpdateStore.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.time.AppUpdateStore;

public class PrivatePrefs {

    private static PrivatePrefs instance;

    private Context context;
    private SharedPreferences prefs;

    private PrivatePrefs(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("private_system", Context.MODE_PRIVATE);
    }

    public static synchronized PrivatePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PrivatePrefs(context);
        }
        return instance;
    }


    /**
     * Integer division truncates the current milliseconds to seconds before getTimeErrand is
     * subtracted; e.g. 1,000,500 ms with a stored 940 gives 1000 - 940 = 60.
     */
    public static long getTimeDelta(Context context) {
        return System.currentTimeMillis()/1000 - AppUpdateStore.getInstance(context).getTimeErrand();
    }


    public boolean getBoolean(String s) {
        return this.prefs.getBoolean(s, false);
    }

    public boolean getBooleanOrDefault(String s, boolean defValue) {
        return this.prefs.getBoolean(s, defValue);
    }

    public int getInt(String s) {
        return this.prefs.getInt(s, 0);
    }

    public long getLong(String s) {
        return this.prefs.getLong(s, 0);
    }

    public String getString(String key) {
        return this.prefs.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(key, value);
        // apply returns at once and writes in the background, unlike the commit used by the other
        // setters.
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
