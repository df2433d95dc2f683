package com.renbezo.mea.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.common.SignIn;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.activities.ParticipantsActivity;
import com.renbezo.mea.tracking.dstracking.DsTrackingSender;
import com.renbezo.mea.tracking.dstracking.models.DsTracking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.ApiServer;

/** J33: list impressions and profile visits reach the server, also when several are sent at once. */
@RunWith(AppHost.Runner.class)
public class TrackingTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = AppHost.prepare();
    }

    /** The rows of a server table that match the field's value. */
    private List<JsonNode> rows(String table, String field, String value) {
        List<JsonNode> found = new ArrayList<>();
        synchronized (api) {
            for (JsonNode row : api.table(table)) {
                if (value.equals(row.path(field).asText(null))) {
                    found.add(row.deepCopy());
                }
            }
        }
        return found;
    }

    @Test
    public void discoveryListsPostTheTrackingOfTheEventsTheyShow() throws Exception {
        // The server hands out a tracking object with every event, as its lists do.
        String run = "t" + System.nanoTime();
        synchronized (api) {
            for (JsonNode event : api.table("events")) {
                ObjectNode tracking = ((ObjectNode) event).putObject("tracking");
                tracking.put("token", run + "-" + event.path("id").asText());
                tracking.put("index", 7);
                tracking.put("consumer", "mea");
                tracking.put("urn", "urn:event:" + event.path("id").asText());
                tracking.put("service", "events");
                tracking.put("placement", "discovery");
            }
        }
        try {
            SignIn.asAnna();
            assertTrue(AppHost.waitFor(() -> rows("tracking", "sent_by", "1001_ab12cd").stream()
                    .anyMatch(row -> row.path("token").asText().startsWith(run)), 15000));
            for (JsonNode row : rows("tracking", "sent_by", "1001_ab12cd")) {
                if (row.path("token").asText().startsWith(run)) {
                    String id = row.path("token").asText().substring(run.length() + 1);
                    assertEquals("shown", row.path("interaction_type").asText());
                    assertEquals("urn:event:" + id, row.path("urn").asText());
                    assertEquals(7, row.path("index").asLong());
                    assertEquals("mea", row.path("consumer").asText());
                    assertEquals("events", row.path("service").asText());
                    // A key the app does not know goes back as it came.
                    assertEquals("discovery", row.path("placement").asText());
                }
            }
        } finally {
            synchronized (api) {
                for (JsonNode event : api.table("events")) {
                    ((ObjectNode) event).remove("tracking");
                }
            }
        }
    }

    @Test
    public void profilesOpenedOneRightAfterTheOtherAllPostTheirVisit() throws Exception {
        SignIn.asAnna();
        int before = rows("visits", "visitor_id", "1001_ab12cd").size();
        // The event's guest list, as its participants card opens it.
        Activity guests = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ParticipantsActivity.class)
                .putExtra("event_id", "4101_cs")
                .putExtra("event_title", "Cloud Summit Berlin")
                .putExtra("launch_section", GuestListType.ALL_CONTACTS.ordinal())
                .putExtra("participation_changed", false));
        ListView list = guests.findViewById(R.id.listView);
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000));
        for (int i = 0; i < 3; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.content).performClick();
        }
        assertTrue(AppHost.waitFor(() -> rows("visits", "visitor_id", "1001_ab12cd").size() == before + 3, 15000));
        for (String visited : new String[]{"1002_ef34gh", "1001_ab12cd", "1004_mn78op"}) {
            assertTrue(rows("visits", "user_id", visited).stream().anyMatch(row -> "1001_ab12cd".equals(row.path("visitor_id").asText())));
        }
    }

    @Test
    public void trackingAndVisitsSentFromSeveralThreadsAtOnceAllArrive() throws Exception {
        String run = "c" + System.nanoTime();
        int visitsBefore = rows("visits", "user_id", "1003_ij56kl").size();
        List<Thread> senders = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            DsTracking tracking = new DsTracking();
            tracking.setToken(run + "-" + i);
            tracking.setInteractionType("view");
            senders.add(new Thread(() -> DsTrackingSender.track(tracking)));
            senders.add(new Thread(() -> VisitTracker.trackVisit("1003_ij56kl")));
        }
        senders.forEach(Thread::start);
        for (Thread sender : senders) {
            sender.join();
        }
        assertTrue(AppHost.waitFor(() -> rows("tracking", "interaction_type", "view").stream()
                .filter(row -> row.path("token").asText().startsWith(run)).count() == 6
                && rows("visits", "user_id", "1003_ij56kl").size() == visitsBefore + 6, 20000));
    }
}
