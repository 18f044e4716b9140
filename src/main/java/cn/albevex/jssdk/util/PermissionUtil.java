package cn.albevex.jssdk.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class PermissionUtil {

    /** Whether the user lets this app post notifications. */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
