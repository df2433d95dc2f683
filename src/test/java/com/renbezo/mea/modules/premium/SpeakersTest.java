/*
 * Opens the guide event's speakers screen from its detail tile and checks the order of the rows
 * and the action-bar search by name or company. It also checks that the search stays within this
 * event when another event's speakers are stored, and covers the speaker detail: its texts, the
 * speaker's sessions and the session intent. The message button's chat intent and the contact
 * request that appears in the stub server's table are checked last.
 */
package com.renbezo.mea.modules.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.chat.activities.ChatDialogActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSessionDetailActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSpeakerActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSpeakerDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import stub.ApiServer;

/** The speakers of the guide: list, search, detail with the speaker's sessions, contact request. */
@RunWith(AppHost.Runner.class)
public class SpeakersTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = AppHost.prepare();
    }

    /**
     * Besides the class, checks the action-bar title and waits until the asynchronous list shows
     * three named rows.
     */
    private Activity openSpeakers() throws Exception {
        Activity speakers = GuideHost.openTile(GuideHost.openDetail(api, GuideHost.EVENT), "SpeakersFragment");
        assertTrue(speakers instanceof PremiumEventSpeakerActivity);
        assertEquals("Speakers", speakers.getActionBar().getTitle().toString());
        assertTrue(AppHost.waitFor(() -> GuideHost.rows(list(speakers), R.id.name).size() == 3, 10000));
        return speakers;
    }

    private static ListView list(Activity speakers) {
        return (ListView) speakers.findViewById(R.id.listView);
    }

    @Test
    public void speakersAreListedByLastNameAndFoundByNameOrCompany() throws Exception {
        Activity speakers = openSpeakers();
        // Rows are ordered by last name, not by the displayed text, so a name shown with a title
        // prefix still sorts by its surname.
        assertEquals(Arrays.asList("Omar Haddad", "Dr. Dev Patel", "Lena Vogel"), GuideHost.rows(list(speakers), R.id.name));

        // A company search matches two speakers; the shorter query then matches part of a single
        // last name.
        GuideHost.search(speakers, "nimbus");
        assertEquals(Arrays.asList("Omar Haddad", "Dr. Dev Patel"), GuideHost.rows(list(speakers), R.id.name));
        GuideHost.search(speakers, "Vog");
        assertEquals(Arrays.asList("Lena Vogel"), GuideHost.rows(list(speakers), R.id.name));
    }

    @Test
    public void searchFindsOnlyThisEventsSpeakers() throws Exception {
        // Another guide event's agenda is stored too (its speaker works at Nimbus Labs as well).
        ObjectNode other = GuideHost.guide(api, "4208_px");
        // Adds a speaker to the other event's guide JSON in place on the server; the finally block
        // removes the array even if an assertion fails.
        ObjectNode speaker = other.putArray("speakers").addObject();
        speaker.put("uuid", "sp-px-mia");
        speaker.put("firstName", "Mia");
        speaker.put("lastName", "Lindqvist");
        speaker.put("company", "Nimbus Labs");
        try {
            // Opening that event's speakers screen directly makes the app load and store its
            // speakers. Waiting until the added speaker shows ensures they are stored before the
            // guide event is searched.
            Activity others = AppHost.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                    PremiumEventSpeakerActivity.class).putExtra("event_id", "4208_px").putExtra("event_title", "Partner Expo Day 8"));
            assertTrue(AppHost.waitFor(() -> GuideHost.rows(list(others), R.id.name).contains("Mia Lindqvist"), 10000));
            others.finish();

            Activity speakers = openSpeakers();
            // The company is shared with the other event's speaker, yet only this event's two
            // speakers may match.
            GuideHost.search(speakers, "Nimbus");
            assertEquals(Arrays.asList("Omar Haddad", "Dr. Dev Patel"), GuideHost.rows(list(speakers), R.id.name));
        } finally {
            other.remove("speakers");
        }
    }

    @Test
    public void speakerDetailShowsTheSpeakerAndTheSessionsAndSendsAContactRequest() throws Exception {
        // The logged-in user becomes the sender of the contact request checked at the end.
        AppHost.logIn("anna@example.org", "anna-secret");
        Activity speakers = openSpeakers();
        GuideHost.tapRow(list(speakers), R.id.name, "Dr. Dev Patel");
        Intent intent = shadowOf(speakers).getNextStartedActivity();
        assertEquals(PremiumEventSpeakerDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("sp-dev", intent.getStringExtra("speaker_id"));
        Activity detail = AppHost.start(intent);
        GuideHost.pass(1000);

        List<String> texts = AppHost.visibleTexts(detail);
        for (String text : new String[]{"Dr. Dev Patel", "Cloud architect", "Nimbus Labs", "Chief Technology Officer",
                "Builds platforms that scale.", "Speaker profile (PDF, 3 KB)"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // The sessions list is the list view nested inside the session_list container, not the
        // screen's own list.
        ListView sessions = (ListView) detail.findViewById(R.id.session_list).findViewById(R.id.listView);
        assertEquals(Arrays.asList("Opening Keynote", "Securing Pipelines", "Closing Panel"), GuideHost.rows(sessions, R.id.title));
        GuideHost.tapRow(sessions, R.id.title, "Closing Panel");
        Intent session = shadowOf(detail).getNextStartedActivity();
        assertEquals(PremiumEventSessionDetailActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("se-panel", session.getStringExtra("session_id"));

        detail.findViewById(R.id.message_button).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatDialogActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1004_mn78op", chat.getStringExtra("recipientXINGUserId"));
        assertEquals(GuideHost.EVENT, chat.getStringExtra("eventId"));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.contact_button).getVisibility());
        // The count taken before the click locates the new row: the wait expects exactly one more,
        // and that row sits at index before.
        int before = api.table("contact_requests").size();
        detail.findViewById(R.id.contact_button).performClick();
        assertTrue(AppHost.waitFor(() -> api.table("contact_requests").size() == before + 1, 10000));
        JsonNode request = api.table("contact_requests").get(before);
        assertEquals("1001_ab12cd", request.path("sender_id").asText());
        assertEquals("1004_mn78op", request.path("recipient_id").asText());
        // Removes the new row so the table holds only what it held before the test.
        api.table("contact_requests").remove(before);
    }
}
