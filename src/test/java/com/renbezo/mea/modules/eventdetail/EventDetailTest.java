/*
 * Tests the event detail screen through DetailHost, each test starting from the ApiServer that
 * AppHost.prepare returns. A test optionally logs in, builds the list item from the server's event
 * row, opens the screen and then checks which cards show, in order, and which texts are visible.
 * The reload test edits the node that api.find returned while holding the api's lock, and restores
 * it in finally. The unknown-event test starts the activity itself instead of using
 * DetailHost.open, because open asserts that a header card appears, and on an error no header
 * appears.
 */
package com.renbezo.mea.modules.eventdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import stub.ApiServer;

/** The event detail screen: the cards of the event's phase, header first, and its reloads. */
@RunWith(AppHost.Runner.class)
public class EventDetailTest {

    /**
     * Replaced before every test by setUp; tests that write to its rows do so while synchronized
     * on it, as seats does.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // Logging in and building list items both read from this server, so it is prepared before
        // anything else runs.
        api = AppHost.prepare();
    }

    @Test
    public void eventNotJoinedShowsTheDiscoverCardsHeaderFirst() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
        // The item's my_participation is taken from the row's participations entry for
        // 1001_ab12cd, so the screen starts in the state a list would have shown for this user.
        EventDetailActivity detail = DetailHost.open(DetailHost.listItem(api, "4102_dm", "1001_ab12cd"));

        // The lists are compared whole, so a card that is added, dropped or moved fails this
        // check.
        assertEquals(Arrays.asList("HeaderFragment", "DescriptionFragment", "ParticipantsFragment", "OrganizerFragment",
                "CommentsFragment", "LinkFragment", "SocialRecommendFragment", "TwitterFragment"), DetailHost.shownCards(detail));
        List<String> texts = AppHost.visibleTexts(detail);
        for (String expected : new String[]{"Design Meetup Hamburg", "1 seat left", "Harbour Loft", "Am Sandtorkai 5",
                "Attend", "Maybe", "Decline", "An evening of design talks.", "Participants: 2", "Ben Carter",
                "https://events.example/design-meetup", "Follow the event on Twitter: #designhh"}) {
            // The message carries every visible text, which shows what was on screen when an
            // expected text is missing.
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        // The event's logo and key visual are the server's pictures (solid orange), not the grey placeholders.
        int orange = Color.rgb(232, 131, 58) & 0xF8FCF8;
        // The pictures arrive after the cards, so both views are polled for up to ten seconds.
        // While a view has no bitmap, shownColour returns 0, which never equals the masked orange.
        assertTrue(AppHost.waitFor(() -> shownColour(detail, R.id.event_eventlogo) == orange
                && shownColour(detail, R.id.eventdetail_maininformation_eventlogo) == orange, 10000));
    }

    /** The colour in the middle of what an image view shows, to the precision of the app's RGB_565 bitmaps. */
    private static int shownColour(EventDetailActivity detail, int id) {
        // The drawable is cast to ImageView first, so the id has to name an ImageView.
        Drawable shown = ((ImageView) detail.findViewById(id)).getDrawable();
        // A drawable that is not a BitmapDrawable counts as no picture, the same as having no
        // bitmap.
        Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
        // Samples the centre pixel; for a 100 by 60 bitmap that is (50, 30).
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xF8FCF8;
    }

    @Test
    public void upcomingJoinedEventShowsThePrepareCardsWithItsInformation() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
        // 4106_ow is the private online event the user has already joined, so the screen opens
        // with the prepare cards instead of the discover cards.
        EventDetailActivity detail = DetailHost.open(DetailHost.listItem(api, "4106_ow", "1001_ab12cd"));

        // A private online event: no share card, no address but the online label, the note as information.
        assertEquals(Arrays.asList("HeaderFragment", "ParticipantsFragment", "CommentsFragment", "InformationFragment",
                "DescriptionFragment", "OrganizerFragment"), DetailHost.shownCards(detail));
        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("Online event"));
        assertFalse(texts.toString(), texts.contains("Harbour Loft"));
        assertTrue(texts.toString(), texts.contains("Information"));
        // The hint overlay is filled in separately from the cards, so its text is polled for up to
        // five seconds.
        assertTrue(AppHost.waitFor(() -> ((TextView) detail.findViewById(R.id.hint_overlay_hint)).getText().toString()
                .equals("5 days until Online Security Webinar"), 5000));
    }

    @Test
    public void pullToRefreshAndAnUpdateFromAnotherScreenReloadTheEvent() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
        // Unlike listItem, which deep-copies the row, this keeps the node api.find returned, so
        // the seat count written by seats() is what the next load reads.
        ObjectNode event = api.find("events", "4105_sb");
        EventDetailActivity detail = DetailHost.open(DetailHost.listItem(api, "4105_sb", "1001_ab12cd"));
        // The row starts at 40 seats, which is also the value the finally block puts back.
        assertTrue(AppHost.visibleTexts(detail).contains("40 seats left"));
        try {
            seats(event, 12);
            // Calls the pull-to-refresh callback directly, with no swipe gesture.
            detail.onRefresh();
            assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(detail).contains("12 seats left"), 10000));

            seats(event, 7);
            // The sender is another screen, InvitationsActivity, so the detail screen receives the
            // update as coming from elsewhere and reloads.
            Intent update = new Intent("update_my_events").putExtra("MeaBaseActivity.sender", "InvitationsActivity");
            LocalBroadcastManager.getInstance(detail).sendBroadcast(update);
            assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(detail).contains("7 seats left"), 10000));
        } finally {
            // Runs even when an assertion fails, so the row never stays at 12 or 7 seats.
            seats(event, 40);
        }
    }

    /**
     * Takes the api's lock so that the write does not overlap with the server reading the row.
     */
    private void seats(ObjectNode event, int seats) {
        synchronized (api) {
            event.put("seats_available", seats);
        }
    }

    @Test
    public void loggedOutTheEventShowsWithoutParticipationButtonsAndOffersLogin() throws Exception {
        // A null user id leaves my_participation null in the item, as a list shows it when nobody
        // is logged in.
        EventDetailActivity detail = DetailHost.open(DetailHost.listItem(api, "4102_dm", null));

        // GONE, not INVISIBLE: the buttons take no room in the layout.
        assertEquals(View.GONE, detail.findViewById(R.id.eventdetail_participation_buttons_wrapper).getVisibility());
        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("Log in to see who is attending."));
        assertTrue(texts.toString(), texts.contains("Log in"));
    }

    @Test
    public void anEventTheServerDoesNotKnowShowsTheErrorWithRetry() throws Exception {
        // Copies 4105_sb's row and changes only the id, so the item still converts from JSON, but
        // the server has no event with that id.
        ObjectNode missing = DetailHost.listItemJson(api, "4105_sb", null).put("id", "4999_xx");
        // Started directly because DetailHost.open asserts that a header card appears, and on an
        // error none does.
        EventDetailActivity detail = (EventDetailActivity) AppHost.start(DetailHost.detailIntent(DetailHost.item(missing)));

        assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.refresh_no_data).getVisibility() == View.VISIBLE, 10000));
        assertEquals(detail.getString(R.string.error_on_loading), ((TextView) detail.findViewById(R.id.info_text)).getText().toString());
        // On the error, none of the card containers shows a visible fragment view.
        assertTrue(DetailHost.shownCards(detail).isEmpty());
    }
}
