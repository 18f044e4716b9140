package push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.time.NotificationSettings;

import com.lorvotia.activity.R;

/**
 * Posts the notifications of pushes and red points; a tap sends the given intent as a broadcast
 * (to PushClickReceiver). The user's notification settings decide whether each kind is shown and
 * whether it sounds or vibrates.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "push";

    /** A push (news, threads, promotions): shown while push messages are switched on. */
    public static void showNotification(Context context, int id, String title, String text, Intent intent) {
        if (NotificationSettings.isPushEnabled(context)) {
            notify(context, id, title, text, intent);
        }
    }

    /** A private message or a remind: shown while new-message notices are switched on. */
    public static void showMessageNotification(Context context, int id, String title, String text, Intent intent) {
        if (NotificationSettings.isNewMsgEnabled(context)) {
            notify(context, id, title, text, intent);
        }
    }

    private static void notify(Context context, int id, String title, String text, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, intent, flags);
        int defaults = 0;
        if (NotificationSettings.isVoiceEnabled(context)) {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }
        if (NotificationSettings.isShakeEnabled(context)) {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
