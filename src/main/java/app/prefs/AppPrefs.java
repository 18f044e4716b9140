/*
 * Wraps the "cityquan" SharedPreferences file, opened with the multi-process flag. Typed getters
 * use fixed defaults, and setters commit synchronously. One static instance is built lazily from
 * the application context or from a supplied context, while create builds a separate wrapper that
 * is not shared.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.albevex.cityquan.app.MyApplication;

public class AppPrefs {
    private static AppPrefs instance;

    private SharedPreferences prefs;

    private AppPrefs(Context context){
        this.prefs = context.getSharedPreferences("cityquan", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
    }

    public static AppPrefs create(Context context){
        return new AppPrefs(context);
    }

    /**
     * Returns null if MyApplication has no context yet and nothing has been built; once built, the
     * same instance is returned for the rest of the process.
     */
    public static AppPrefs getInstance() {
        Context context = MyApplication.getContext();
        if (instance == null && context != null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    public static AppPrefs getInstanceWithContext(Context context) {
        // The context is converted to the application context before it is cached, so the static
        // field does not hold an Activity; later calls ignore their argument.
        context = context.getApplicationContext();
        if (instance == null && context != null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    public boolean getBoolean(String key , boolean defValue){
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key){
        return prefs.getInt(key, 0);
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public Boolean getBooleanObject(String key,boolean defValue){
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Missing keys read as "", never as null.
     */
    public String getString(String key){
        return prefs.getString(key, "");
    }

    public void remove2(String key){
        // commit blocks until the write is on disk, unlike apply.
        prefs.edit().remove(key).commit();
    }

    public void putBoolean(String key , boolean value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public void putInt(String key , int value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key , String value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
