/*
 * Robolectric tests of what the app sends to a stub ApiServer: impressions in the "tracking"
 * table, page hits in "analytics_hits" and profile visits in "visits". Each test counts the
 * matching rows first, drives the app through AppHost, waits for new rows and then checks only
 * rows added after that count. rows reads a table while holding the server's monitor and
 * deep-copies each match, and pageHit builds on rows to find one event's hit.
 */
package com.renbezo.mea.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.activities.ParticipantsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.ApiServer;

/** List impressions, page views and profile visits reach the servers, also when several are sent at once. */
@RunWith(AppHost.Runner.class)
public class TrackingTest {

    /**
     * Server handle returned by AppHost.prepare and renewed before each test. rows reads from it,
     * and pageHit reads through rows.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = AppHost.prepare();
    }

    /** The rows of a server table that match the field's value. */
    private List<JsonNode> rows(String table, String field, String value) {
        List<JsonNode> found = new ArrayList<>();
        // Iterates while holding api's monitor and deep-copies each match, so the returned nodes
        // stay as read even if the server's nodes change later.
        synchronized (api) {
            for (JsonNode row : api.table(table)) {
                // A null value matches every row. asText(null) gives null for a missing field, so
                // rows without the field never match. Example: rows("tracking", "sent_by",
                // "1001_ab12cd") keeps only rows whose sent_by is that id.
                if (value == null || value.equals(row.path(field).asText(null))) {
                    found.add(row.deepCopy());
                }
            }
        }
        return found;
    }

    /** The first analytics hit after the given count whose context data names the event. */
    private JsonNode pageHit(int from, String eventId) {
        // Skips the first from hits, so only hits added after that count are searched. A hit
        // without contextData.eventid yields "" and never matches. Returns null when nothing
        // matches, which is the condition the test's waitFor polls on.
        return rows("analytics_hits", null, null).stream().skip(from)
                .filter(hit -> eventId.equals(hit.path("contextData").path("eventid").asText())).findFirst().orElse(null);
    }

    @Test
    public void discoveryAndAnEventOpenedFromItReachTheTrackingServers() throws Exception {
        // Both counts are taken before login, so impressions and hits sent while logging in count
        // as new.
        int shownBefore = rows("tracking", "sent_by", "1001_ab12cd").size();
        int hitsBefore = rows("analytics_hits", null, null).size();
        Activity discovery = AppHost.openLoggedIn("anna@example.org", "anna-secret");
        // The lists send back the tracking object the server hands out with each event they show.
        assertTrue(AppHost.waitFor(() -> rows("tracking", "sent_by", "1001_ab12cd").size() > shownBefore, 15000));
        List<JsonNode> shown = rows("tracking", "sent_by", "1001_ab12cd");
        // Checks only the rows past the earlier count, that is, those appended since.
        for (JsonNode row : shown.subList(shownBefore, shown.size())) {
            // Example: urn "urn:event:4101_cs" gives id "4101_cs", and the token must then be
            // "tk-4101_cs".
            String id = row.path("urn").asText().substring("urn:event:".length());
            assertEquals("shown", row.path("interaction_type").asText());
            assertEquals("tk-" + id, row.path("token").asText());
            assertEquals("mea", row.path("consumer").asText());
            assertEquals("events", row.path("service").asText());
            // A key the app does not know goes back as it came.
            assertEquals("discovery", row.path("placement").asText());
        }

        // The user opens the first event the screen lists; its page reaches the analytics server.
        ((ViewGroup) discovery.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // The activity started by the click on the first recycler row, which carries the clicked
        // list item as an extra.
        Activity detail = AppHost.follow(discovery);
        String id = ((EventDiscoveryListItem) detail.getIntent().getSerializableExtra("event_list_item")).getId();
        // The analytics hit names the event by the part before the first underscore: "4101_cs"
        // becomes "4101". An id without '_' makes indexOf return -1 and substring throw.
        String eventId = id.substring(0, id.indexOf('_'));
        assertTrue(AppHost.waitFor(() -> pageHit(hitsBefore, eventId) != null, 15000));
        // Fetched again because waitFor returns only whether the condition held, not the hit it
        // found.
        JsonNode hit = pageHit(hitsBefore, eventId);
        JsonNode context = hit.path("contextData");
        assertEquals("renbezomea", hit.path("rsid").asText());
        assertTrue(context.path("channel").asText().endsWith("/eventdetail/"));
        // pageName must be the channel followed by eventsphase, with nothing in between.
        assertEquals(context.path("channel").asText() + context.path("eventsphase").asText(), hit.path("pageName").asText());
    }

    @Test
    public void profilesOpenedOneRightAfterTheOtherAllPostTheirVisit() throws Exception {
        AppHost.openLoggedIn("anna@example.org", "anna-secret");
        // Counted after login, so only visits caused by the guest-list clicks below count as new.
        int before = rows("visits", "visitor_id", "1001_ab12cd").size();
        // The event's guest list, as its participants card opens it.
        Activity guests = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ParticipantsActivity.class)
                .putExtra("event_id", "4101_cs")
                .putExtra("event_title", "Cloud Summit Berlin")
                .putExtra("launch_section", GuestListType.ALL_CONTACTS.ordinal())
                .putExtra("participation_changed", false));
        ListView list = guests.findViewById(R.id.listView);
        // Waits until the adapter is set and holds exactly the three rows the loop below clicks.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000));
        for (int i = 0; i < 3; i++) {
            // getView with a null convertView builds a fresh row each time. The three clicks come
            // one after another with no wait between them, which is the burst this test covers.
            list.getAdapter().getView(i, null, list).findViewById(R.id.content).performClick();
        }
        // Needs exactly three new visits; a fourth would push the count past before + 3, and the
        // wait would run out.
        assertTrue(AppHost.waitFor(() -> rows("visits", "visitor_id", "1001_ab12cd").size() == before + 3, 15000));
        // The visited ids include the visitor's own, so opening one's own profile from the list
        // must also post a visit.
        for (String visited : new String[]{"1002_ef34gh", "1001_ab12cd", "1004_mn78op"}) {
            assertTrue(rows("visits", "user_id", visited).stream().anyMatch(row -> "1001_ab12cd".equals(row.path("visitor_id").asText())));
        }
    }
}
