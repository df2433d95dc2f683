/*
 * Checks the guest list's sections, all participants, people to meet and open contact requests,
 * against the stub server with the user signed in before each test. openSection starts the
 * participants activity for a section, list waits for an exact row count, row builds a row through
 * the adapter and names reads display names from either kind of item. ContactRequestsTest reuses
 * these package-private helpers. The paging test relies on building the last row of a page to make
 * the list fetch the next ten.
 */
package com.renbezo.mea.modules.guestlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.comments.Session;
import com.renbezo.mea.modules.eventdetail.models.ContactRequest;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.activities.ParticipantsActivity;
import com.renbezo.mea.modules.guestlist.models.GuestListItem;
import com.renbezo.mea.modules.userprofile.activities.XingUserProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.ApiServer;

/** The guest list's sections (all participants, people to meet, open contact requests), paged by 10. */
@RunWith(AppHost.Runner.class)
public class GuestListTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Session.prepare();
        AppHost.logIn("anna@example.org", "anna-secret");
    }

    /** Opens a section of an event's guest list the way the event's cards do. */
    static Activity openSection(String eventId, String title, GuestListType section) throws Exception {
        // The section travels as the enum's ordinal, so it is read back by position in
        // GuestListType.
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ParticipantsActivity.class)
                .putExtra("event_id", eventId)
                .putExtra("event_title", title)
                .putExtra("launch_section", section.ordinal())
                .putExtra("participation_changed", true));
    }

    static ListView list(Activity activity, int rows) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Waits up to 10000 ms for the adapter to exist and hold exactly rows items, then settles
        // pending UI work; callers also use it to wait for a list to shrink or grow.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 10000));
        AppHost.settle();
        return list;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // A guest list item gives its own name, a contact request its sender's name; any other
            // item type would fail the cast.
            names.add(item instanceof GuestListItem ? ((GuestListItem) item).getDisplay_name()
                    : ((ContactRequest) item).getSender().getDisplay_name());
        }
        return names;
    }

    /** The row at the position as the list shows it. */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, built as the list would build
        // it; this is also how the adapter learns that a position has been reached.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void allParticipantsShowTheContactsFirstAndATapOpensTheProfile() throws Exception {
        Activity guests = openSection("4101_cs", "Cloud Summit Berlin", GuestListType.ALL_CONTACTS);
        ListView list = list(guests, 3);
        // Carla said maybe: only yes counts
        assertEquals(List.of("Ben Carter", "Anna Berger", "Dev Patel"), names(list));
        View first = row(list, 0);
        // The first row carries the section title for the user's contacts, and a later row in the
        // same section hides its title.
        assertEquals(guests.getString(R.string.guestlist_detail_my_contacts_as_title),
                ((android.widget.TextView) first.findViewById(R.id.section_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.section_title).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.section_title).getVisibility());

        row(list, 2).findViewById(R.id.content).performClick();
        Intent profile = shadowOf(guests).getNextStartedActivity();
        assertEquals(XingUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1004_mn78op", ((GuestListItem) profile.getSerializableExtra("guestListItem")).getId());
        assertEquals("Cloud Summit Berlin", profile.getStringExtra("event.title"));
        assertEquals(GuestListType.ALL_CONTACTS.ordinal(), profile.getIntExtra("guest_list_type", -1));
        // The server records a visit for the opened profile; it is written after the tap, so it is
        // polled.
        assertTrue(AppHost.waitFor(() -> !Session.rows(api, "visits", "user_id", "1004_mn78op").isEmpty(), 10000));
    }

    @Test
    public void peopleToMeetArePagedByTenAndTheNextPageComesAtTheEnd() throws Exception {
        Activity guests = openSection("4101_cs", "Cloud Summit Berlin", GuestListType.PEOPLE_2_MEET);
        ListView list = list(guests, 10);
        assertEquals("Eva Novak", names(list).get(0));
        assertFalse(names(list).contains("Olga Ivanova"));
        // Building the tenth row, the last of the first page, is what asks for the next page.
        row(list, 9);
        // The second page adds two rows, bringing the total to 12.
        list(guests, 12);
        assertEquals(List.of("Olga Ivanova", "Paul Weber"), names(list).subList(10, 12));
        assertEquals(guests.getString(R.string.guestlist_navigation_title_people2meet), guests.getActionBar().getTitle().toString());
    }

    @Test
    public void aDismissedRecommendationLeavesTheListAndTheServer() throws Exception {
        Activity guests = openSection("4103_dn", "Data Night Munich", GuestListType.PEOPLE_2_MEET);
        ListView list = list(guests, 1);
        View dismiss = row(list, 0).findViewById(R.id.dismiss);
        assertEquals(View.VISIBLE, dismiss.getVisibility());
        dismiss.performClick();
        // Dismissing must empty the list and remove the event's recommendation rows from the
        // server.
        list(guests, 0);
        assertTrue(Session.rows(api, "people_to_meet", "event_id", "4103_dn").isEmpty());
    }

    @Test
    public void openContactRequestsShowTheNewestFirst() throws Exception {
        Activity guests = openSection("4101_cs", "Cloud Summit Berlin", GuestListType.OPEN_CONTACT_REQUESTS);
        ListView list = list(guests, 2);
        assertEquals(List.of("Eva Novak", "Frank Li"), names(list));
        assertEquals("Hi Anna, let's talk about cloud migration at the summit.",
                ((android.widget.TextView) row(list, 0).findViewById(R.id.message)).getText().toString());
        // A request sent without a message hides the message view.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.message).getVisibility());
    }

    @Test
    public void aListTheServerCannotGiveShowsTheErrorWithRetry() throws Exception {
        // An event id the server does not know, so loading fails with the error text and a refresh
        // icon.
        Activity guests = openSection("4999_xx", "Gone", GuestListType.ALL_CONTACTS);
        String error = guests.getString(R.string.error_on_loading);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(guests).contains(error), 10000));
        assertTrue(guests.findViewById(R.id.ic_refresh).isShown());
    }
}
