/*
 * Tests how the detail screen's cards and buttons pass the event's values on to other screens and
 * apps. setUp logs in before each test, so every screen opens as a logged-in member. A card is
 * tapped through its fragment, looked up by a tag that matches the names shownCards returns.
 * Screens inside the app are followed with AppHost.follow and their views are read directly.
 * Intents for calendar, map, link and Twitter are read as the activity's next started intent from
 * its Robolectric shadow. Expected times are parsed from the server's own row with the same date
 * pattern, so they compare as epoch milliseconds.
 */
package com.renbezo.mea.modules.eventdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailDescriptionActivity;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailDescriptionWebViewActivity;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailInformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Locale;

import stub.ApiServer;

/** Event facts: description, information, calendar, map, link and twitter open with the event's values. */
@RunWith(AppHost.Runner.class)
public class EventFactsTest {

    /**
     * Set again for each test by setUp; used only to read expected values from the event rows.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = AppHost.prepare();
        // Every test here runs as this member; the card sets checked further down depend on being
        // logged in.
        AppHost.logIn("anna@example.org", "anna-secret");
    }

    /**
     * The tag matches a card name from shownCards; findFragmentByTag returns null for a card that
     * is not on screen, and the click then throws.
     */
    private static void tapCard(EventDetailActivity detail, String card) {
        Fragment fragment = detail.getSupportFragmentManager().findFragmentByTag(card);
        // The tap goes to the fragment's root view, the same place a user would touch the card.
        fragment.getView().performClick();
    }

    /**
     * The field holds an object with a "date" string. The pattern's Z reads a numeric offset such
     * as +0200, and Locale.US keeps the parsing the same whatever the default locale is.
     */
    private long date(String eventId, String field) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
                .parse(api.find("events", eventId).path(field).path("date").asText()).getTime();
    }

    @Test
    public void descriptionAndInformationOpenTheirScreens() throws Exception {
        // A plain description opens the text screen.
        EventDetailActivity webinar = DetailHost.open(DetailHost.listItem(api, "4106_ow", "1001_ab12cd"));
        tapCard(webinar, "DescriptionFragment");
        // Takes the activity that webinar started and runs it, so the new screen's views can be
        // read.
        Activity text = AppHost.follow(webinar);
        assertTrue(text instanceof EventDetailDescriptionActivity);
        assertEquals("An online session on security basics for teams.",
                ((TextView) text.findViewById(R.id.eventdetail_description_text)).getText().toString());

        // The note opens the information screen with its date and HTML.
        tapCard(webinar, "InformationFragment");
        Activity information = AppHost.follow(webinar);
        assertTrue(information instanceof EventDetailInformationActivity);
        // note_updated_at is a plain string, not an object like starts_at, so the date() helper
        // does not apply here. The 0 default makes a missing extra fail the check.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(api.find("events", "4106_ow")
                .path("note_updated_at").asText()).getTime(), information.getIntent().getLongExtra("event_update_date", 0));
        WebView note = (WebView) information.findViewById(R.id.information);
        // The information screen loads its HTML with loadDataWithBaseURL, and the shadow records
        // that data.
        assertTrue(shadowOf(note).getLastLoadDataWithBaseURL().data.contains("The join link is sent by mail one day before."));

        // An HTML description opens the web view screen.
        EventDetailActivity meetup = DetailHost.open(DetailHost.listItem(api, "4102_dm", "1001_ab12cd"));
        tapCard(meetup, "DescriptionFragment");
        Activity html = AppHost.follow(meetup);
        assertTrue(html instanceof EventDetailDescriptionWebViewActivity);
        // The web view screen shows the event's name as its title.
        assertEquals("Design Meetup Hamburg", html.getActionBar().getTitle());
        WebView page = (WebView) html.findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<b>product design</b>"));
    }

    @Test
    public void calendarAndMapGetTheEventsDatesAndPlace() throws Exception {
        EventDetailActivity detail = DetailHost.open(DetailHost.listItem(api, "4102_dm", "1001_ab12cd"));

        // The export button builds a calendar insert intent and needs no selected calendar.
        detail.findViewById(R.id.eventdetail_date_exporteventbutton).performClick();
        Intent calendar = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        // The MIME type for a single calendar event, which calendar apps answer for ACTION_EDIT.
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        // Both times must match the row's starts_at and ends_at to the millisecond.
        assertEquals(date("4102_dm", "starts_at"), calendar.getLongExtra("beginTime", 0));
        assertEquals(date("4102_dm", "ends_at"), calendar.getLongExtra("endTime", 0));
        assertEquals("Design Meetup Hamburg", calendar.getStringExtra("title"));
        assertEquals("Three short talks on product design, then drinks.", calendar.getStringExtra("description"));
        // Only checked for the street, since the location text may also hold the venue's name.
        assertTrue(calendar.getStringExtra("eventLocation"), calendar.getStringExtra("eventLocation").contains("Am Sandtorkai 5"));

        detail.findViewById(R.id.location_address_wrapper).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Checked as substrings of the data URI, so differences in format or in the number of
        // decimals do not matter.
        assertTrue(map.getDataString(), map.getDataString().contains("53.5432") && map.getDataString().contains("9.988"));
    }

    @Test
    public void linkAndTwitterCardsOpenTheirTargets() throws Exception {
        EventDetailActivity detail = DetailHost.open(DetailHost.listItem(api, "4102_dm", "1001_ab12cd"));

        tapCard(detail, "LinkFragment");
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link card opens the event's URL exactly as the server gives it.
        assertEquals("https://events.example/design-meetup", link.getDataString());

        tapCard(detail, "TwitterFragment");
        Intent twitter = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        // The hashtag is shown as #designhh, and the query carries it without the '#'.
        assertEquals("twitter://search?query=designhh", twitter.getDataString());
    }
}
