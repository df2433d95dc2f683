/*
 * Checks a participant's profile screen reached from an event's people-to-meet list, with answers
 * from the stub server. The shared helper starts the guest list with the extras the event screen
 * would pass, waits for the person's row and taps it. It then hands back the profile screen that
 * opened. Tests read the header, the commonalities block and the full profile, and check the photo
 * overlay's open and close behaviour. They also check that the organizer card opens a profile and
 * that a contact request with a message lands in the server's data.
 */
package com.renbezo.mea.modules.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.common.activities.CommonWriteMessageActivity;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.activities.ParticipantsActivity;
import com.renbezo.mea.modules.userprofile.activities.XingUserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.List;

import stub.ApiServer;

/** The profile of a participant, opened from the people-to-meet list of an event. */
@RunWith(AppHost.Runner.class)
public class ParticipantProfileTest {

    /**
     * Recreated per test; the last test looks up the stored contact request in it.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.prepare();
    }

    /** Opens the event's people-to-meet list as the event screen does and taps the person's row. */
    public static XingUserProfileActivity openPersonToMeet(Activity home, String eventId, String eventTitle, String name) throws Exception {
        // The launch section's ordinal picks which list opens, and participation_changed is set as
        // the event screen sets it.
        Activity guests = AppHost.start(new Intent(home, ParticipantsActivity.class)
                .putExtra("event_id", eventId)
                .putExtra("event_title", eventTitle)
                .putExtra("participation_changed", true)
                .putExtra("launch_section", GuestListType.PEOPLE_2_MEET.ordinal()));
        ListView list = (ListView) guests.findViewById(R.id.listView);
        assertTrue(AppHost.waitFor(() -> {
            // Robolectric builds list rows only on request, so they are rebuilt on every poll
            // until the person's row exists.
            shadowOf(list).populateItems();
            return row(list, name) != null;
        }, 10000));
        // The tap goes to the row's content view, which carries the click handler.
        row(list, name).findViewById(R.id.content).performClick();
        Activity profile = AppHost.follow(guests);
        assertTrue(profile instanceof XingUserProfileActivity);
        return (XingUserProfileActivity) profile;
    }

    /**
     * Returns the attached row whose name view shows exactly this text, or null; rows without a
     * name view are skipped.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View nameView = row.findViewById(R.id.name);
            if (nameView instanceof TextView && name.contentEquals(((TextView) nameView).getText())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Package-private and static, so other tests in this package can read a text view of any
     * screen.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void personToMeetShowsHeaderCommonalitiesAndFullProfile() throws Exception {
        XingUserProfileActivity profile = openPersonToMeet(AppHost.openLoggedIn("ben@example.org", "ben-secret"),
                "4101_cs", "Cloud Summit Berlin", "Dev Patel");
        // Waits for both a full-profile text and the commonalities title, since they arrive
        // separately.
        boolean shown = AppHost.waitFor(() -> AppHost.visibleTexts(profile).contains("Security Champion")
                && AppHost.visibleTexts(profile).contains("2 things in common"), 15000);
        assertTrue(AppHost.visibleTexts(profile).toString(), shown);

        assertEquals("Dev Patel", text(profile, R.id.name));
        assertEquals("CTO", text(profile, R.id.title));
        assertEquals("SecureOps Ltd", text(profile, R.id.company));
        // Both actions show for someone who is not yet a contact.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.message_button).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.contact_button).getVisibility());

        // What Ben and Dev share: one group, and two profile matches (what Dev offers that Ben
        // looks for, and an interest); no shared contacts and no other shared event.
        View commonalities = profile.findViewById(R.id.user_profile_commonalities);
        assertEquals(View.VISIBLE, commonalities.findViewById(R.id.commonalities_common_groups_group).getVisibility());
        assertEquals("Cloud Native Berlin", ((TextView) commonalities.findViewById(R.id.xinguserprofil_detail_common_groups_value)).getText().toString());
        assertEquals(View.GONE, commonalities.findViewById(R.id.commonalities_common_contacts_group).getVisibility());
        assertEquals(View.GONE, commonalities.findViewById(R.id.commonalities_common_event_participations_group).getVisibility());
        List<String> texts = AppHost.visibleTexts(profile);
        assertTrue(texts.toString(), texts.contains("2 profile matches") && texts.contains("Security audits") && texts.contains("Chess"));

        // The full profile below.
        assertTrue(texts.toString(), texts.contains("Kubernetes, Investors") && texts.contains("Security audits, Cloud architects")
                && texts.contains("SecureOps Ltd") && texts.contains("DataWorks AG") && texts.contains("University of Hamburg")
                && texts.contains("Open Security Forum"));

        // The photo opens full size; back closes it and leaves the profile open.
        View picture = profile.findViewById(R.id.picture);
        // Clicks repeatedly within the wait, because the first click may come before the photo is
        // ready to open.
        assertTrue(AppHost.waitFor(() -> {
            picture.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return profile.findViewById(R.id.full_profile_image_wrapper).getVisibility() == View.VISIBLE;
        }, 10000));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Back closes the overlay instead of the profile, which the isFinishing check confirms.
        profile.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, profile.findViewById(R.id.full_profile_image_wrapper).getVisibility());
        assertFalse(profile.isFinishing());

        // Back while the photo grows closes it once it is open; the next tap opens it again.
        picture.performClick();
        profile.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, profile.findViewById(R.id.full_profile_image_wrapper).getVisibility());
        // A closed overlay must open again on the next tap.
        picture.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.full_profile_image_wrapper).getVisibility());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void theOrganizerCardOfAnOrganizerWhoTakesPartOpensTheParticipantProfile() throws Exception {
        AppHost.openLoggedIn("ben@example.org", "ben-secret");
        // deepCopy leaves the server's stored row untouched while fields are removed from the
        // copy.
        ObjectNode row = server.find("events", "4101_cs").deepCopy();
        row.remove("lists");
        row.remove("participations");
        // Marks the user as taking part, as a list item would carry it; the detail screen starts
        // from this item alone.
        row.put("my_participation", "yes");
        Activity detail = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)
                .putExtra("event_list_item", new ObjectMapper().convertValue(row, EventDiscoveryListItem.class)));
        // The organizer card's content answers taps once it is shown.
        View wrapper = detail.findViewById(R.id.fragment_wrapper);
        assertTrue(AppHost.waitFor(() -> wrapper.findViewWithTag("OrganizerFragment") instanceof ViewGroup
                && ((ViewGroup) wrapper.findViewWithTag("OrganizerFragment")).getChildCount() > 0
                && ((ViewGroup) wrapper.findViewWithTag("OrganizerFragment")).getChildAt(0).hasOnClickListeners(), 15000));
        ((ViewGroup) wrapper.findViewWithTag("OrganizerFragment")).getChildAt(0).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(XingUserProfileActivity.class.getName(), opened.getComponent().getClassName());
        // The organizer's user id and the event id go along, so the profile knows which event it
        // came from.
        assertEquals("1004_mn78op", opened.getStringExtra("user_id"));
        assertEquals("4101_cs", opened.getStringExtra("eventId"));
    }

    /**
     * A reason the server gives without data behind it shows its default section; sections with
     * nothing in them (no other shared event, no profile match) are not counted.
     */
    @Test
    public void reasonWithoutDataShowsItsDefaultSectionAndOnlyFilledSectionsCount() throws Exception {
        XingUserProfileActivity profile = openPersonToMeet(AppHost.openLoggedIn("anna@example.org", "anna-secret"),
                "4101_cs", "Cloud Summit Berlin", "Frank Li");
        View commonalities = profile.findViewById(R.id.user_profile_commonalities);
        assertTrue(AppHost.waitFor(() -> commonalities.findViewById(R.id.xinguserprofil_detail_section_title) != null
                && commonalities.findViewById(R.id.xinguserprofil_detail_section_title).isShown(), 15000));

        // Only the contacts section counts: with it alone filled, the title reads "1 thing in
        // common".
        assertEquals("1 thing in common", ((TextView) commonalities.findViewById(R.id.xinguserprofil_detail_section_title)).getText().toString());
        assertEquals(View.VISIBLE, commonalities.findViewById(R.id.commonalities_common_contacts_group).getVisibility());
        assertEquals(profile.getString(R.string.xinguserprofil_detail_common_contacts_default_title),
                ((TextView) commonalities.findViewById(R.id.xinguserprofil_detail_common_contacts_title)).getText().toString());
        // The default title shows, but there are no people to list, so the gallery stays hidden.
        assertEquals(View.GONE, commonalities.findViewById(R.id.xinguserprofil_detail_common_contacts_gallery).getVisibility());
        assertEquals(View.GONE, commonalities.findViewById(R.id.commonalities_common_groups_group).getVisibility());
        assertEquals(View.GONE, commonalities.findViewById(R.id.commonalities_common_event_participations_group).getVisibility());
        assertEquals(View.GONE, commonalities.findViewById(R.id.commonalities_profile_matchings_group).getVisibility());

        // Frank is one of the network's people: his profile is answered too, so no error shows,
        // and the full profile, with nothing beyond the header to show, folds away.
        ViewGroup full = (ViewGroup) profile.findViewById(R.id.user_profile_detail);
        // The first child is folded away as INVISIBLE, which keeps its space, rather than GONE.
        assertTrue(AppHost.waitFor(() -> full.getChildCount() > 0 && full.getChildAt(0).getVisibility() == View.INVISIBLE, 10000));
        assertFalse(profile.findViewById(R.id.refresh_no_data).isShown());
    }

    @Test
    public void contactRequestWithAMessageIsSentAndHidesTheContactButton() throws Exception {
        XingUserProfileActivity profile = openPersonToMeet(AppHost.openLoggedIn("ben@example.org", "ben-secret"),
                "4101_cs", "Cloud Summit Berlin", "Dev Patel");
        View contact = profile.findViewById(R.id.contact_button);
        assertTrue(AppHost.waitFor(() -> contact.isShown(), 10000));

        contact.performClick();
        AppHost.settle();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // One list item per entry of the choices array.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.contact_request_choices).length,
                choices.getListView().getAdapter().getCount());
        // The first choice leads to the message editor, started for a result.
        shadowOf(choices).clickOnItem(0);
        AppHost.settle();

        Intent editor = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(CommonWriteMessageActivity.class.getName(), editor.getComponent().getClassName());
        Activity write = AppHost.start(editor);
        ((EditText) write.findViewById(R.id.editTextMessage)).setText("Hi Dev, let's talk security at the summit.");
        write.onOptionsItemSelected(new RoboMenuItem(R.id.ok_button));
        assertTrue(write.isFinishing());
        // Passes the editor's result code and data back to the profile, which then sends the
        // request.
        shadowOf(profile).receiveResult(editor, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());

        // The button disappears only after the server has answered the request.
        assertTrue(AppHost.waitFor(() -> contact.getVisibility() == View.GONE, 10000));
        JsonNode sent = null;
        for (JsonNode request : server.table("contact_requests")) {
            // Matches on sender and recipient, keeping the last matching row, so earlier requests
            // in the table do not interfere.
            if ("1002_ef34gh".equals(request.path("sender_id").asText()) && "1004_mn78op".equals(request.path("recipient_id").asText())) {
                sent = request;
            }
        }
        assertNotNull(sent);
        assertEquals("Hi Dev, let's talk security at the summit.", sent.path("message").asText());
        // Sending a request does not hide the message action.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.message_button).getVisibility());
    }
}
