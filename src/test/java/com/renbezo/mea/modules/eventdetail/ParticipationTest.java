/*
 * Tests the header's participation buttons against the ApiServer. After each tap, the test reads
 * the stored participation and the seat count straight from the event row while holding the api's
 * lock. setUp registers a local receiver for "update_my_events" that records each sender, so a
 * test can count the broadcasts a successful answer sends and check that a failed one sends none.
 * Every test changes shared rows and puts them back in finally. The reminder test follows the
 * whole chain: the answer, the alarms it schedules, a fired alarm, the notification, and the
 * screen that the notification opens.
 */
package com.renbezo.mea.modules.eventdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stub.ApiServer;

/** Participation: yes / maybe / no through the header's buttons, sold out, and the reminders it schedules. */
@RunWith(AppHost.Runner.class)
public class ParticipationTest {

    // Nobody attends the breakfast yet, so its participants card stays hidden until someone does.
    private static final List<String> DISCOVER_CARDS = Arrays.asList("HeaderFragment", "DescriptionFragment",
            "OrganizerFragment", "CommentsFragment", "SocialRecommendFragment");
    /**
     * After attending, the participants card shows because someone now attends, and the cards come
     * in a different order from the discover order.
     */
    private static final List<String> PREPARE_CARDS = Arrays.asList("HeaderFragment", "ParticipantsFragment",
            "SocialRecommendFragment", "CommentsFragment", "DescriptionFragment", "OrganizerFragment");

    /**
     * Replaced in each setUp; stored() and seats() read its rows under its lock.
     */
    private ApiServer api;
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time and
     * gathers only that test's broadcasts.
     */
    private final List<String> updateSenders = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = AppHost.prepare();
        // Registered before any screen opens, so the first answer's broadcast is recorded.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateSenders.add(intent.getStringExtra("MeaBaseActivity.sender"));
            }
        }, new IntentFilter("update_my_events"));
    }

    /**
     * Returns null when the user has no entry, because asText(null) on a missing path gives the
     * default.
     */
    private String stored(ObjectNode event, String userId) {
        synchronized (api) {
            return event.path("participations").path(userId).asText(null);
        }
    }

    /**
     * A missing seats_available reads as 0.
     */
    private int seats(ObjectNode event) {
        synchronized (api) {
            return event.path("seats_available").asInt();
        }
    }

    @Test
    public void attendingThenDecliningChangesTheStoredParticipationSeatsAndCards() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
        ObjectNode event = api.find("events", "4105_sb");
        try {
            EventDetailActivity detail = DetailHost.open(DetailHost.listItem(api, "4105_sb", "1001_ab12cd"));
            assertEquals(DISCOVER_CARDS, DetailHost.shownCards(detail));

            detail.findViewById(R.id.button_yes_wrapper).performClick();
            assertTrue(AppHost.waitFor(() -> PREPARE_CARDS.equals(DetailHost.shownCards(detail)), 10000));
            assertEquals("yes", stored(event, "1001_ab12cd"));
            // Attending takes one of the 40 seats: 40 becomes 39.
            assertEquals(39, seats(event));
            assertTrue(AppHost.visibleTexts(detail).contains("39 seats left"));
            // A successful answer sends exactly one update, with the detail screen as sender.
            assertEquals(Arrays.asList("EventDetailActivity"), updateSenders);
            // The invitations list waits for this code to drop the answered invitation.
            assertEquals(812734908, shadowOf(detail).getResultCode());

            // Declining from "yes" goes back to the discover cards and frees the seat.
            detail.findViewById(R.id.button_no_wrapper).performClick();
            assertTrue(AppHost.waitFor(() -> DISCOVER_CARDS.equals(DetailHost.shownCards(detail)), 10000));
            assertEquals("no", stored(event, "1001_ab12cd"));
            assertEquals(40, seats(event));
            // The second answer adds a second broadcast, so there are two in total.
            assertEquals(2, updateSenders.size());
        } finally {
            // Removes the test's answer and puts the seats back to 40, whether or not the
            // assertions passed.
            synchronized (api) {
                ((ObjectNode) event.get("participations")).remove("1001_ab12cd");
                event.put("seats_available", 40);
            }
        }
    }

    @Test
    public void whenTheLastSeatWentMeanwhileAttendingShowsSoldOutAndChangesNothing() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
        // 4102_dm has one seat left, which is the value the finally block puts back.
        ObjectNode event = api.find("events", "4102_dm");
        EventDetailActivity detail = DetailHost.open(DetailHost.listItem(api, "4102_dm", "1001_ab12cd"));
        // A snapshot taken before the tap, used to show that a refused answer leaves the cards as
        // they were.
        List<String> cards = DetailHost.shownCards(detail);
        try {
            // Another member takes the last seat while the screen still offers it.
            synchronized (api) {
                ((ObjectNode) event.get("participations")).put("1004_mn78op", "yes");
                // The server now has no seats, but the opened screen still offers the yes button.
                event.put("seats_available", 0);
            }
            detail.findViewById(R.id.button_yes_wrapper).performClick();
            // The sold-out message comes back as a toast, matched against the string resource.
            assertTrue(AppHost.waitFor(() -> detail.getString(R.string.eventdetail_header_soldout_over).equals(ShadowToast.getTextOfLatestToast()), 10000));
            // Lets any remaining work run, so the no-change checks below are not made too early.
            AppHost.settle();

            // The refused answer stored nothing for this user.
            assertEquals(null, stored(event, "1001_ab12cd"));
            // The seat count stays at the 0 this test set.
            assertEquals(0, seats(event));
            assertEquals(cards, DetailHost.shownCards(detail));
            // A refused answer sends no update broadcast.
            assertTrue(updateSenders.isEmpty());
            // The answered-invitation result code is set only after a successful answer.
            assertNotEquals(812734908, shadowOf(detail).getResultCode());
            // The check mark moved on the tap goes back, and the buttons answer again.
            assertEquals(null, ((TextView) detail.findViewById(R.id.button_yes)).getCompoundDrawables()[0]);
            // The button wrapper is enabled again after the refused answer.
            assertTrue(detail.findViewById(R.id.button_yes_wrapper).isEnabled());
        } finally {
            synchronized (api) {
                ((ObjectNode) event.get("participations")).remove("1004_mn78op");
                // Removes the other member's answer and puts back the one seat this event starts
                // with.
                event.put("seats_available", 1);
            }
        }
    }

    @Test
    public void changingParticipationSetsRemindersForTheNextEventThatNotifyAboutIt() throws Exception {
        // Dev's next event is the webinar in five days; attending the design meetup in three days makes that his next.
        AppHost.logIn("dev@example.org", "dev-secret");
        // The live row, so the finally block can undo this user's answer.
        ObjectNode event = api.find("events", "4102_dm");
        try {
            // The item carries 1004_mn78op's current answer, and that user is logged in.
            EventDetailActivity detail = DetailHost.open(DetailHost.listItem(api, "4102_dm", "1004_mn78op"));
            // The Robolectric shadow of the alarm service records alarms rather than waiting for
            // their times.
            ShadowAlarmManager alarms = shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE));
            detail.findViewById(R.id.button_yes_wrapper).performClick();
            // Polled until exactly two alarms are set, the reminders for the event that is now the
            // user's next one.
            assertTrue(AppHost.waitFor(() -> alarms.getScheduledAlarms().size() == 2, 10000));
            assertEquals("yes", stored(event, "1004_mn78op"));

            long start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
                    .parse(api.find("events", "4102_dm").path("starts_at").path("date").asText()).getTime();
            List<Long> times = new ArrayList<>();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
                // Each alarm's PendingIntent carries the list item for 4102_dm, which the later
                // notification needs.
                EventDiscoveryListItem item = (EventDiscoveryListItem) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("event_list_item");
                assertEquals("4102_dm", item.getId());
                times.add(alarm.getTriggerAtMs());
            }
            // One alarm is two hours before the start: start minus 7,200,000 ms.
            assertTrue(times.toString(), times.contains(start - 2 * 3600 * 1000L));
            // The other is one minute after the start: start plus 60,000 ms.
            assertTrue(times.toString(), times.contains(start + 60 * 1000L));

            // The alarm two hours before goes off: Dev is going, so the notification prepares him.
            ShadowAlarmManager.ScheduledAlarm before = alarms.getScheduledAlarms().get(0);
            // The scheduled alarms are not assumed to be in order, so the one with the earliest
            // trigger time is searched for.
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.getTriggerAtMs() < before.getTriggerAtMs()) {
                    before = alarm;
                }
            }
            // Fires the earlier of the two alarms.
            alarms.fireAlarm(before);
            AppHost.settle();
            // Settling before this read lets the alarm's receiver post its notification.
            List<Notification> shown = shadowOf((NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            // Only one notification is expected from the fired alarm.
            assertEquals(1, shown.size());
            assertEquals("Soon: Design Meetup Hamburg", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Design Meetup Hamburg starts soon. Get ready!", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
            // A content intent may hold several saved intents.
            List<Intent> opened = shadowOf(shown.get(0).contentIntent).getSavedIntents().length == 0 ? null
                    : Arrays.asList(shadowOf(shown.get(0).contentIntent).getSavedIntents());
            // The screen the user lands on is the last saved intent in the list.
            Intent last = opened.get(opened.size() - 1);
            assertEquals(EventDetailActivity.class.getName(), last.getComponent().getClassName());
            // The opened detail screen receives the same event's list item.
            assertEquals("4102_dm", ((EventDiscoveryListItem) last.getSerializableExtra("event_list_item")).getId());
        } finally {
            synchronized (api) {
                ((ObjectNode) event.get("participations")).remove("1004_mn78op");
                event.put("seats_available", 1);
            }
        }
    }
}
