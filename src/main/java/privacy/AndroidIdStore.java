package privacy;

import android.content.Context;
import android.content.SharedPreferences;

import cn.albevex.cityquan.app.MyApplication;

/**
 * The user's privacy consent and the substitute android_id the privacy hooks hand out, kept in
 * their own preferences file. Until the application context exists nothing is stored and the
 * consent reads as not given.
 */
public class AndroidIdStore {

    private static final String PREFS_NAME = "privacy_store";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final String KEY_ANDROID_ID = "android_id";

    public static boolean isPrivacyAgreed() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply();
        }
    }

    /**
     * The stored substitute android_id, or null.
     */
    public static String getAndroidId() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(KEY_ANDROID_ID, null);
    }

    public static void saveAndroidId(String androidId) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY_ANDROID_ID, androidId).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = MyApplication.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
