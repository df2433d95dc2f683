package com.renbezo.mea.modules.notifications.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.notifications.receivers.NotificationReceiver;

/**
 * Static helpers only. An alarm is identified by its request code (alarmType) on a broadcast to
 * NotificationReceiver, so scheduleAlarm and cancelAlarm must build matching intents.
 */
public final class AlarmScheduler {

    /**
     * 2 * 60 * 60 * 1000 = 7,200,000.
     */
    public static final long TWO_HOUR = 7200000; // 2h in milliseconds

    /**
     * Cancels an alarm which was set up in {@link AlarmScheduler#scheduleAlarm(android.content.Context, int,
     * EventDiscoveryListItem, long)} to deliver a message to a {@link com.renbezo.mea.modules.notifications.receivers.NotificationReceiver}.
     *
     * @param context   The application context.
     * @param alarmType The code the alarm was scheduled with in
     *                  {@link AlarmScheduler#scheduleAlarm(android.content.Context, int, EventDiscoveryListItem, long)}
     */
    public static void cancelAlarm(final Context context, final int alarmType) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Intent matching ignores extras. This bare intent therefore resolves to the same
        // PendingIntent the scheduled alarm holds, as long as the request code is the same.
        Intent intent = new Intent(context.getApplicationContext(), NotificationReceiver.class);
        alarmManager.cancel(PendingIntent.getBroadcast(context.getApplicationContext(),
                alarmType,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Schedules a notification alarm which will deliver the specified {@link EventDiscoveryListItem} to an
     * {@link com.renbezo.mea.modules.notifications.receivers.NotificationReceiver}.
     *
     * @param context      The application context.
     * @param alarmType    A code to identify the scheduled alarm.
     * @param event        The event {@link EventDiscoveryListItem} which should be delivered to the {@link
     *                     com.renbezo.mea.modules.notifications.receivers.NotificationReceiver}.
     * @param alarmTrigger Scheduled date and time, that tells when the notification should take place,
     *                     represented in milliseconds from the epoch.
     */
    public static void scheduleAlarm(final Context context, final int alarmType, final EventDiscoveryListItem event,
                                     final long alarmTrigger) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // NotificationReceiver reads the event back under this same key.
        Intent intent = new Intent(context.getApplicationContext(), NotificationReceiver.class)
                .putExtra("event_list_item", event);
        // RTC_WAKEUP uses wall-clock time and wakes the device. FLAG_UPDATE_CURRENT swaps the
        // extra of an existing PendingIntent with this code for the new event.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTrigger,
                PendingIntent.getBroadcast(context.getApplicationContext(),
                        alarmType,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
