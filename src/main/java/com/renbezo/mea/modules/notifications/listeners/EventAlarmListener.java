/*
 * Turns the result of the next-event request into up to two notification alarms through
 * AlarmScheduler. A null result cancels both alarm codes. Otherwise each alarm is scheduled only
 * while its trigger time is still in the future, so a time already past is skipped rather than
 * firing at once. Each code is reused, so a new schedule replaces the earlier alarm with that code
 * instead of adding another. A failed request is only logged and leaves existing alarms as they
 * were.
 */
package com.renbezo.mea.modules.notifications.listeners;

import android.content.Context;
import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.notifications.alarms.AlarmScheduler;

public class EventAlarmListener implements RequestListener<EventDiscoveryListItem> {

    private static final String TAG = EventAlarmListener.class.getSimpleName();

    private Context context;

    public EventAlarmListener(Context context) {

        this.context = context;
    }


    @Override
    public void onRequestSuccess(EventDiscoveryListItem event) {

        // alarm codes: 101 fires two hours before the event, 102 once the event is running
        if (event == null) {
            // NextRunningMyEventsRequest returns null when its collection is empty. The cancel
            // matches the stored alarm by receiver class and code alone, because intent extras
            // play no part in matching a PendingIntent.
            AlarmScheduler.cancelAlarm(context, 101);
            AlarmScheduler.cancelAlarm(context, 102);
        } else {
            long currentTime = System.currentTimeMillis();
            // one minute after the event start
            long eventEndingTime = event.getStarts_at().getDate().getTime() + 60 * 1000;
            // Example: a start of 18:00 gives alarms at 16:00 and 18:01.
            long twoHoursBeforeEventBegin = event.getStarts_at().getDate().getTime() - (AlarmScheduler.TWO_HOUR);

            if (twoHoursBeforeEventBegin > System.currentTimeMillis()) {
                CommonUtils.debugLog("added 2h alarm for " + event.getTitle());
                AlarmScheduler.scheduleAlarm(context, 101, event, twoHoursBeforeEventBegin);
            } else {
                CommonUtils.debugLog("didn't added 2h alarm for " + event.getTitle());
            }

            if (eventEndingTime > currentTime) {
                CommonUtils.debugLog("added event is running alarm for " + event.getTitle());
                AlarmScheduler.scheduleAlarm(context, 102, event, eventEndingTime);
            } else {
                CommonUtils.debugLog("didn't added event is running alarm for " + event.getTitle());
            }
        }
    }

    @Override
    public void onRequestFailure(SpiceException exception) {

        Log.e(TAG, "onRequestFailure: Error=" + exception.getMessage());
    }
}
