/*
 * Reads four on/off notification switches stored as strings in PrivatePrefs, all through one
 * helper; nothing here writes them.
 */
package app.time;

import android.content.Context;

import app.prefs.PrivatePrefs;

public class NotificationSettings {
    private static boolean isSettingEnabled(Context context, String key) {
        PrivatePrefs privatePrefs = PrivatePrefs.getInstance(context);
        String enabled;

        // An empty stored value counts as enabled; otherwise only exactly "1" enables, so "0" or
        // "true" read as disabled.
        if (privatePrefs.getString(key).isEmpty()) {
            return true;
        }

        enabled = privatePrefs.getString(key);
        return "1".equals(enabled);
    }

    public static boolean isVoiceEnabled(Context context) {
        return isSettingEnabled(context, "setting_msg_voice");
    }

    public static boolean isShakeEnabled(Context context) {
        return isSettingEnabled(context, "setting_msg_shake");
    }

    public static boolean isPushEnabled(Context context) {
        return isSettingEnabled(context, "setting_push_msg");
    }

    public static boolean isNewMsgEnabled(Context context) {
        return isSettingEnabled(context, "setting_new_msg");
    }
}
