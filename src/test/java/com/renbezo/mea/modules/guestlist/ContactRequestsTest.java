/*
 * Checks answering contact requests from the open-requests section of the guest list and from the
 * event card, and sending requests from a participant's profile, against the stub server with the
 * user signed in before each test. GuestListTest's helpers open a section, wait for a row count,
 * build rows and read names; status reads a request's state straight from the server. Sending goes
 * from a row tap to the profile, its contact button and the contact request dialog, whose chosen
 * item decides the path: one goes through the message writer, the other ends in the server's
 * refusal.
 */
package com.renbezo.mea.modules.guestlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.common.activities.CommonWriteMessageActivity;
import com.renbezo.mea.modules.comments.Session;
import com.renbezo.mea.modules.eventdetail.share.ShareTest;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.models.GuestListItem;
import com.renbezo.mea.modules.userprofile.callbacks.ContactRequestDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stub.ApiServer;

/** Answering contact requests (event card and open-requests list) and sending one from a profile. */
@RunWith(AppHost.Runner.class)
public class ContactRequestsTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Session.prepare();
        // Every test in this class runs signed in.
        AppHost.logIn("anna@example.org", "anna-secret");
    }

    private String status(String requestId) {
        // Reads under the server lock; status is the text of the request's status field, such as
        // open, accepted or denied.
        synchronized (api) {
            return api.find("contact_requests", requestId).path("status").asText();
        }
    }

    @Test
    public void acceptingInTheOpenListMakesTheSenderAContactAndRemovesTheRequest() throws Exception {
        Activity requests = GuestListTest.openSection("4101_cs", "Cloud Summit Berlin", GuestListType.OPEN_CONTACT_REQUESTS);
        // Waits for both open requests to be listed before tapping; the second argument is the
        // exact row count to wait for.
        ListView list = GuestListTest.list(requests, 2);
        // row builds the view through the adapter, so the click reaches the listener the adapter
        // sets for that position.
        GuestListTest.row(list, 0).findViewById(R.id.accept_button).performClick();
        // After accepting, the test waits for the list to shrink from two rows to one.
        list = GuestListTest.list(requests, 1);
        assertEquals(List.of("Frank Li"), GuestListTest.names(list));
        assertEquals("accepted", status("cr1"));

        // Eva is now a contact: the people to meet show her among the contacts.
        Activity people = GuestListTest.openSection("4101_cs", "Cloud Summit Berlin", GuestListType.PEOPLE_2_MEET);
        // Ten rows is one full page of people to meet; the first item's contact flag shows that
        // the accept reached the recommendations as well.
        ListView recommended = GuestListTest.list(people, 10);
        GuestListItem eva = (GuestListItem) recommended.getAdapter().getItem(0);
        assertEquals("2001_en", eva.getId());
        assertTrue(eva.getIs_contact());
    }

    @Test
    public void decliningInTheOpenListRemovesTheRequestWithoutAContact() throws Exception {
        Activity requests = GuestListTest.openSection("4101_cs", "Cloud Summit Berlin", GuestListType.OPEN_CONTACT_REQUESTS);
        ListView list = GuestListTest.list(requests, 2);
        GuestListTest.row(list, 1).findViewById(R.id.decline_button).performClick();
        list = GuestListTest.list(requests, 1);
        assertEquals(List.of("Eva Novak"), GuestListTest.names(list));
        assertEquals("denied", status("cr2"));
        assertEquals("open", status("cr1"));
        // The declined sender must not appear among the server's new contacts.
        assertTrue(Session.rows(api, "new_contacts", "contact_id", "2002_fl").isEmpty());
    }

    @Test
    public void theEventCardAcceptsTheNewestRequest() throws Exception {
        FragmentActivity detail = ShareTest.openEvent(api, "4101_cs", "1001_ab12cd");
        // The card shows the newest open request; accepting it moves the card on to the next one.
        View card = ShareTest.card(detail, "ContactRequestFragment");
        assertNotNull(card);
        TextView text = (TextView) card.findViewById(R.id.new_contact_text);
        assertEquals(detail.getString(R.string.eventdetail_contactrequest_text, "Eva Novak"), text.getText().toString());
        assertTrue(card.findViewById(R.id.open_contacts_wrapper).isShown());

        card.findViewById(R.id.new_contact_accept_button).performClick();
        // The text changes only after the accept returns from the server, so it is polled.
        assertTrue(AppHost.waitFor(() -> detail.getString(R.string.eventdetail_contactrequest_text, "Frank Li")
                .equals(text.getText().toString()), 10000));
        assertEquals("accepted", status("cr1"));
        assertEquals(View.GONE, card.findViewById(R.id.open_contacts_wrapper).getVisibility());
    }

    /** Opens the profile of a guest-list row and taps "add contact" there. */
    private static FragmentActivity tapAddContact(Activity guests, ListView list, int position) throws Exception {
        // Tapping the row's content starts the profile; follow picks up the activity that was
        // started.
        GuestListTest.row(list, position).findViewById(R.id.content).performClick();
        FragmentActivity profile = (FragmentActivity) AppHost.follow(guests);
        View contact = profile.findViewById(R.id.contact_button);
        // The contact button shows only after the profile has loaded; each poll advances the
        // looper 200 ms.
        assertTrue(AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return contact.isShown();
        }, 10000));
        contact.performClick();
        AppHost.settle();
        return profile;
    }

    private static AlertDialog choices(FragmentActivity profile) {
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactRequestDialog) {
                // The cast assumes the fragment built an AlertDialog, whose list view the tests
                // click.
                return (AlertDialog) ((ContactRequestDialog) fragment).getDialog();
            }
        }
        // Fails the test when the contact button opened no contact request dialog.
        throw new AssertionError("no contact request dialog");
    }

    @Test
    public void aRequestWithAMessageIsSentFromAParticipantsProfile() throws Exception {
        Activity guests = GuestListTest.openSection("4101_cs", "Cloud Summit Berlin", GuestListType.ALL_CONTACTS);
        ListView list = GuestListTest.list(guests, 3);
        assertEquals("Dev Patel", GuestListTest.names(list).get(2));
        FragmentActivity profile = tapAddContact(guests, list, 2);
        // Clicks item 0 with a null view; the position alone selects the choice that leads to the
        // message writer.
        choices(profile).getListView().performItemClick(null, 0, 0);
        // Peek leaves the started intent queued so follow can still start it; the intent is kept
        // to deliver the writer's result back later.
        Intent write = shadowOf(profile).peekNextStartedActivityForResult().intent;
        Activity writer = AppHost.follow(profile);
        assertTrue(writer instanceof CommonWriteMessageActivity);
        ((EditText) writer.findViewById(R.id.editTextMessage)).setText("Hi Dev, nice to meet you at the summit.");
        // A fake menu item with the OK id triggers the writer's send action, which must finish the
        // writer with a result.
        writer.onOptionsItemSelected(new RoboMenuItem(R.id.ok_button));
        assertTrue(writer.isFinishing());
        // Robolectric passes no results between activities, so the writer's result intent is
        // handed to the profile here, which then sends the request.
        shadowOf(profile).receiveResult(write, Activity.RESULT_OK, shadowOf(writer).getResultIntent());

        // The request is sent only after the profile gets the result, so the test polls the server
        // for a row to that recipient.
        assertTrue(AppHost.waitFor(() -> !Session.rows(api, "contact_requests", "recipient_id", "1004_mn78op").isEmpty(), 10000));
        JsonNode sent = Session.rows(api, "contact_requests", "recipient_id", "1004_mn78op").get(0);
        assertEquals("1001_ab12cd", sent.path("sender_id").asText());
        assertEquals("Hi Dev, nice to meet you at the summit.", sent.path("message").asText());
        assertEquals("open", sent.path("status").asText());
    }

    @Test
    public void aRequestTheServerRefusesIsReported() throws Exception {
        // Anna's earlier request to Ines is still open.
        Activity guests = GuestListTest.openSection("4101_cs", "Cloud Summit Berlin", GuestListType.PEOPLE_2_MEET);
        ListView list = GuestListTest.list(guests, 10);
        assertEquals("Ines Costa", GuestListTest.names(list).get(4));
        FragmentActivity profile = tapAddContact(guests, list, 4);
        // Item 1 asks for a request the server refuses, since one to this participant is already
        // open; the toast reports it and the count stays at the single existing request.
        choices(profile).getListView().performItemClick(null, 1, 1);
        String refused = profile.getString(R.string.contact_request_not_allowed);
        assertTrue(AppHost.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, Session.rows(api, "contact_requests", "recipient_id", "2005_ic").size());
    }
}
