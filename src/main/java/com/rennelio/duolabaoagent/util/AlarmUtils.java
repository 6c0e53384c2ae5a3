/*
 * Starts a service at a wall-clock time through AlarmManager, using a PendingIntent built from the
 * service class and an action string. The same builder serves scheduling and cancelling, so the
 * two calls match.
 */
package com.rennelio.duolabaoagent.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts a service by alarm. From API 19 on the alarm fires once and the service sets the next
 * one; below, it repeats by itself.
 */
public class AlarmUtils {

    private static PendingIntent intent(Context context, Class<?> service, String action) {
        Intent intent = new Intent(context, service).setAction(action);
        // Request code 0 plus FLAG_UPDATE_CURRENT means one PendingIntent per service and action
        // pair. Rescheduling replaces the earlier alarm instead of adding a second one, and
        // cancelAlarm finds it by the same pair.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void scheduleAlarm(Context context, Class<?> service, String action, long triggerAtMillis, long intervalMillis) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // intervalMillis is ignored on this path; RTC_WAKEUP wakes the device at
            // triggerAtMillis.
            manager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, intent(context, service, action));
        } else {
            manager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalMillis, intent(context, service, action));
        }
    }

    public static void cancelAlarm(Context context, Class<?> service, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(intent(context, service, action));
    }
}
