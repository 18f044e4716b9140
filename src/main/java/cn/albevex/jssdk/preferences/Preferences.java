package cn.albevex.jssdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file ("jssdk"): the cached white list and the reminder switches.
 */
public class Preferences {

    private static Preferences instance;
    private final SharedPreferences prefs;

    private Preferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("jssdk", Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    public void setIntValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** 0 when the key was never set. */
    public int getIntValue(String key) {
        return prefs.getInt(key, 0);
    }

    public void setValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** "" when the key was never set. */
    public String getValue(String key) {
        return prefs.getString(key, "");
    }
}
