package de.obvitix.mobile.android.spedionapp.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

/**
 * Sets and cancels the app's alarms. Alarms are exact and also fire in doze mode; where the app
 * may not set exact alarms (Android 12 and later without the permission) they are inexact.
 */
public class AlarmHelper {

    /**
     * @param type      an AlarmManager type, e.g. RTC_WAKEUP
     * @param timestamp trigger time in milliseconds (in the time base of type)
     * @param tag       names the alarm in the log
     */
    public static void setAlarm(Context context, int type, PendingIntent pendingIntent, long timestamp, String tag) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            LogEx.e("No AlarmManager, alarm not set: " + tag);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(type, timestamp, pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(type, timestamp, pendingIntent);
        }
        LogEx.v("Alarm set: " + tag + " at " + (type == AlarmManager.RTC || type == AlarmManager.RTC_WAKEUP ? DateUtilities.toString(new Date(timestamp)) : timestamp + " ms"));
    }

    public static void cancelAlarm(Context context, PendingIntent pendingIntent, String tag) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            LogEx.v("Alarm cancelled: " + tag);
        }
    }
}
