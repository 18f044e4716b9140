package reminder;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.albevex.jssdk.bean.RemindingBean;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Keeps a page's reminder (RemindingBean, a calendar reminder) in the system calendar: switch 1
 * adds an event at the reminder's time with an alert, switch 0 removes the events added for that
 * reminder. Without the calendar permissions, a time that does not parse or a calendar to write
 * to, nothing is changed.
 */
public class ReminderHelper {

    public static void show(Context context, RemindingBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.id)) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            // The events of a reminder carry "reminder:<id>" in CUSTOM_APP_URI, so they can be
            // found again to remove or replace them.
            String marker = "reminder:" + bean.id;
            resolver.delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.CUSTOM_APP_URI + "=?", new String[]{marker});
            if (bean.switchState != 1) {
                return;
            }
            long start = parseTime(bean.time);
            long calendarId = findCalendarId(resolver);
            if (start <= 0 || calendarId < 0) {
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, bean.title);
            String desc = bean.desc == null ? "" : bean.desc;
            if (!TextUtils.isEmpty(bean.url)) {
                desc = desc.isEmpty() ? bean.url : desc + "\n" + bean.url;
            }
            event.put(CalendarContract.Events.DESCRIPTION, desc);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, start);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.CUSTOM_APP_URI, marker);
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return;
            }
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The first visible calendar, -1 when there is none. */
    private static long findCalendarId(ContentResolver resolver) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + "=1", null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Epoch seconds or milliseconds, or "yyyy-MM-dd HH:mm[:ss]" local time; 0 when it parses as
     * none of these.
     */
    static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            long value = Long.parseLong(time.trim());
            return value < 100000000000L ? value * 1000 : value;
        } catch (NumberFormatException ignored) {
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(time.trim()).getTime();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }
}
