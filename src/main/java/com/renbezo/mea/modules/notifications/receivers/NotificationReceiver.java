/*
 * Builds and posts the notification for an alarm set by AlarmScheduler, reading the event back
 * from the "event_list_item" extra. Title and text come from the event's phase as EventPhaseHelper
 * reports it when the broadcast arrives. They do not depend on which alarm code fired, which this
 * receiver never sees. Tapping the notification opens EventDetailActivity for the same event on
 * top of that activity's declared parent stack.
 */
package com.renbezo.mea.modules.notifications.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.EventPhase;
import com.renbezo.mea.common.EventPhaseHelper;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Requires the extra that AlarmScheduler.scheduleAlarm puts under this key. The cast holds
        // because the shown code only stores an EventDiscoveryListItem there.
        EventDiscoveryListItem eventDiscoveryListItem = (EventDiscoveryListItem) intent
                .getSerializableExtra("event_list_item");

        CommonUtils.debugLog("trigger notification " + eventDiscoveryListItem.getTitle());

        String notificationTitle;
        String notificationText;

        EventPhase currentPhase = EventPhaseHelper.getCurrentEventPhase(eventDiscoveryListItem);

        // Each known phase fills its formatted string resource with the event title. Any other
        // phase falls to the fixed text, and so does a null phase, since equals is called on the
        // constant.
        if (EventPhase.PREPARE.equals(currentPhase)) {
            notificationTitle = context.getString(R.string.notification_title_prepare, eventDiscoveryListItem.getTitle());
        } else if (EventPhase.ENJOY.equals(currentPhase)) {
            notificationTitle = context.getString(R.string.notification_title_enjoy, eventDiscoveryListItem.getTitle());
        } else {
            notificationTitle = "event is over";
        }

        currentPhase = EventPhaseHelper.getCurrentEventPhase(eventDiscoveryListItem);

        if (EventPhase.PREPARE.equals(currentPhase)) {
            notificationText = context.getString(R.string.notification_text_prepare, eventDiscoveryListItem.getTitle());
        } else if (EventPhase.ENJOY.equals(currentPhase)) {
            notificationText = context.getString(R.string.notification_text_enjoy, eventDiscoveryListItem.getTitle());
        } else {
            notificationText = "event is over";
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setPriority(NotificationCompat.PRIORITY_MAX);


        // Passes the item on under the same extra key this receiver read it from.
        Intent eventDetailIntent = new Intent(context, EventDetailActivity.class)
                .putExtra("event_list_item", eventDiscoveryListItem);

        // The PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so a later notification
        // rewrites the extras of that same PendingIntent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the EventDetailActivity
        stackBuilder.addParentStack(EventDetailActivity.class);
        // Adds the intent to the top of the stack
        stackBuilder.addNextIntent(eventDetailIntent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(resultPendingIntent);

        // Auto-cancel removes the notification once the user taps it.
        notificationBuilder.setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Every post uses id 0, so a new notification replaces one still shown from an earlier
        // alarm instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
