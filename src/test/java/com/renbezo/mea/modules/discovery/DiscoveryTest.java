/*
 * Drives the main discovery screen through the app's own launch paths and checks its sections,
 * teasers, paging footer, refresh, retry and event taps against the server's data. Each test
 * prepares the server, reaches the screen logged out or logged in through DiscoveryHost, then
 * polls with AppHost.waitFor until loaded sees the expected number of shown section headers and no
 * running refresh. The static helpers headers, section, titles, loaded and pull read the screen
 * only through view ids, and EventsListTest reuses them. Tests that edit server rows undo the edit
 * in a finally block, so later tests see the same data.
 */
package com.renbezo.mea.modules.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.modules.menu.MenuDrawerTest;
import com.renbezo.mea.modules.onboarding.activities.XingWebOAuthActivity;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.ApiServer;

/** The main screen: its sections by login state and data, teaser paging, refresh, retry and the event tap. */
@RunWith(AppHost.Runner.class)
public class DiscoveryTest {

    /**
     * The eight section containers in screen order. headers and section scan them in this order,
     * so the list headers returns runs top to bottom.
     */
    private static final int[] CONTAINERS = {R.id.content_1, R.id.content_2, R.id.content_3, R.id.content_4,
            R.id.content_5, R.id.content_6, R.id.content_7, R.id.content_8};

    /**
     * The server whose rows some tests edit directly; it is set again before every test.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the server's prepared data.
        server = AppHost.prepare();
    }

    /** The headers of the sections on screen, top to bottom. */
    static List<String> headers(Activity discovery) {
        List<String> headers = new ArrayList<>();
        for (int id : CONTAINERS) {
            View section = discovery.findViewById(id);
            // A section carries its label in either a header or a title view. The header view wins
            // when both exist.
            View header = section.findViewById(R.id.header) != null ? section.findViewById(R.id.header) : section.findViewById(R.id.title);
            // Only shown headers count, so a section hidden for lack of data drops out of the list
            // and out of the count that loaded compares.
            if (header != null && header.isShown()) {
                headers.add(((TextView) header).getText().toString());
            }
        }
        return headers;
    }

    /** The shown section with the given header. */
    static ViewGroup section(Activity discovery, int titleRes) {
        // Looks the section up by its header text across all containers, rather than by a fixed
        // container id.
        String title = discovery.getString(titleRes);
        for (int id : CONTAINERS) {
            ViewGroup section = (ViewGroup) discovery.findViewById(id);
            TextView header = (TextView) section.findViewById(R.id.header);
            // Unlike headers, only the header view is matched here, so a section labelled only by
            // a title view is never returned.
            if (header != null && header.isShown() && title.contentEquals(header.getText())) {
                return section;
            }
        }
        // The message names the wanted title and lists the headers that were shown.
        throw new AssertionError("no section " + title + " in " + headers(discovery));
    }

    /** The event titles a teaser section shows. */
    static List<String> titles(ViewGroup section) {
        List<String> titles = new ArrayList<>();
        ViewGroup list = (ViewGroup) section.findViewById(R.id.recycler_view);
        // Reads only the rows the recycler has laid out as children, not the adapter's full item
        // count.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.event_header)).getText().toString());
        }
        return titles;
    }

    /**
     * True once exactly the given number of headers is shown and the swipe layout has stopped
     * refreshing. For example, loaded(discovery, 4) fits the logged-out screen without a position,
     * with its four general sections.
     */
    static boolean loaded(Activity discovery, int sections) {
        return headers(discovery).size() == sections && !((SwipeRefreshLayout) discovery.findViewById(R.id.swipe_refresh_layout)).isRefreshing();
    }

    @Test
    public void loggedOutShowsTheGeneralListsWithTheAreaAroundThePosition() throws Exception {
        // The position is set before launch, so it is already known when the screen first loads.
        DiscoveryHost.setPosition(52.52, 13.40);
        Activity discovery = DiscoveryHost.openLoggedOut();
        // Five sections: "In your area" on top of the four general ones that the logged-out tests
        // without a position wait for.
        assertTrue(AppHost.waitFor(() -> loaded(discovery, 5), 10000));

        assertEquals(Arrays.asList("In your area", "Curated lists", "Featured events", "Ambassador events", "Expert events"),
                headers(discovery));
        // Berlin's summit is near; Hamburg's meetup, 250 km away, is not.
        assertEquals(Arrays.asList("Cloud Summit Berlin"), titles(section(discovery, R.string.discovery_your_area_events_title)));
        // The meetup left out of the area list still appears here, because the expert list does
        // not filter by distance.
        assertEquals(Arrays.asList("Design Meetup Hamburg", "Online Security Webinar"),
                titles(section(discovery, R.string.discovery_xpert_events_title)));
    }

    @Test
    public void loggedInShowsTheUserListsAndHidesTheEmptyOnes() throws Exception {
        // Dev has no contacts, and the device knows no position.
        Activity discovery = DiscoveryHost.openLoggedIn("dev@example.org", "dev-secret");
        // Six sections: the two user sections that have data plus the four general ones. The
        // user's empty lists are hidden, so they add nothing to the count.
        assertTrue(AppHost.waitFor(() -> loaded(discovery, 6), 10000));

        assertEquals(Arrays.asList("My upcoming events", "Recommended for you", "Curated lists", "Featured events",
                "Ambassador events", "Expert events"), headers(discovery));
        // Yes and maybe, by start; the running data night is someone else's.
        assertEquals(Arrays.asList("Online Security Webinar", "Cloud Summit Berlin"),
                titles(section(discovery, R.string.discovery_my_future_events_title)));
    }

    @Test
    public void aLoginFromTheDrawerTurnsTheScreenIntoTheLoggedInOne() throws Exception {
        MeaBaseActivity discovery = (MeaBaseActivity) DiscoveryHost.openLoggedOut();
        assertTrue(AppHost.waitFor(() -> loaded(discovery, 4), 10000));
        MenuDrawerTest.openDrawer(discovery);
        MenuDrawerTest.tap(discovery, R.id.menu_login);
        Activity signIn = AppHost.follow(discovery);
        assertTrue(signIn instanceof XingWebOAuthActivity);
        // The screen is paused while the sign-in page is in front, as it would be on a device. The
        // assertions after the resume check that coming back after the sign-in brings the
        // logged-in sections.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(discovery);

        AppHost.signIn(signIn, "dev@example.org", "dev-secret");
        system.callActivityOnResume(discovery);

        assertTrue(AppHost.waitFor(() -> loaded(discovery, 6), 10000));
        assertEquals("My upcoming events", headers(discovery).get(0));
        // Once logged in, the drawer no longer offers its login entry.
        assertEquals(View.GONE, discovery.findViewById(R.id.menu_login).getVisibility());
    }

    @Test
    public void showMoreExpandsToTenThenShowAllOpensTheFullList() throws Exception {
        Activity discovery = DiscoveryHost.openLoggedOut();
        assertTrue(AppHost.waitFor(() -> loaded(discovery, 4), 10000));
        ViewGroup featured = section(discovery, R.string.discovery_featured_events_title);
        TextView footer = (TextView) featured.findViewById(R.id.footer);
        // The featured section starts with three teasers. The first footer click expands it to ten
        // and turns the footer into "Show all"; the second click opens the full list.
        assertEquals(3, titles(featured).size());
        assertEquals("Show more", footer.getText().toString());
        // The first event is the prominent one, with its banner.
        ViewGroup rows = (ViewGroup) featured.findViewById(R.id.recycler_view);
        // Only the first row's layout has the banner view, so findViewById finds none in the
        // second row.
        assertTrue(rows.getChildAt(0).findViewById(R.id.event_banner) != null);
        assertTrue(rows.getChildAt(1).findViewById(R.id.event_banner) == null);

        footer.performClick();
        assertEquals(10, titles(featured).size());
        assertEquals("Show all", footer.getText().toString());

        footer.performClick();
        // The started intent is only recorded, not launched. getNextStartedActivity takes it off
        // the recorded queue.
        Intent list = shadowOf(discovery).getNextStartedActivity();
        assertEquals("com.renbezo.mea.modules.discovery.activities.EventsListActivity", list.getComponent().getClassName());
        // The list screen is opened with the server path of the featured list and the section
        // title's resource id; -1 as the default makes a missing extra fail the comparison.
        assertEquals("events/featured", list.getStringExtra("com.renbezo.mea.EventsListFragment.urlPath"));
        assertEquals(R.string.discovery_featured_events_title, list.getIntExtra("com.renbezo.mea.EventsListFragment.resIdTitle", -1));
    }

    @Test
    public void tappingAnEventOpensItsDetail() throws Exception {
        Activity discovery = DiscoveryHost.openLoggedOut();
        assertTrue(AppHost.waitFor(() -> loaded(discovery, 4), 10000));
        // The tap goes to the second expert teaser. In the first test that row is the security
        // webinar, so its item must carry id 4106_ow.
        ViewGroup expert = section(discovery, R.string.discovery_xpert_events_title);

        ((ViewGroup) expert.findViewById(R.id.recycler_view)).getChildAt(1).performClick();

        Intent detail = shadowOf(discovery).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the whole list item as a Serializable extra under
        // "event_list_item".
        assertEquals("4106_ow", ((EventDiscoveryListItem) detail.getSerializableExtra("event_list_item")).getId());
    }

    @Test
    public void pullToRefreshShowsTheServersNewData() throws Exception {
        Activity discovery = DiscoveryHost.openLoggedIn("dev@example.org", "dev-secret");
        assertTrue(AppHost.waitFor(() -> loaded(discovery, 6), 10000));
        // find returns the server's row itself, so the added participation changes what the server
        // answers on the next load. The finally block removes it again.
        ObjectNode meetup = server.find("events", "4102_dm");
        ((ObjectNode) meetup.path("participations")).put("1004_mn78op", "yes");
        try {
            pull(discovery);
            // Waits on the title count, not on loaded, because the number of sections stays at
            // six. Ordered by start, the newly joined meetup comes first.
            assertTrue(AppHost.waitFor(() -> titles(section(discovery, R.string.discovery_my_future_events_title)).size() == 3, 10000));
            assertEquals(Arrays.asList("Design Meetup Hamburg", "Online Security Webinar", "Cloud Summit Berlin"),
                    titles(section(discovery, R.string.discovery_my_future_events_title)));
        } finally {
            ((ObjectNode) meetup.path("participations")).remove("1004_mn78op");
        }
    }

    @Test
    public void aChangeReportedWhileTheScreenIsAwayReloadsWhenItReturns() throws Exception {
        Activity discovery = DiscoveryHost.openLoggedIn("dev@example.org", "dev-secret");
        assertTrue(AppHost.waitFor(() -> loaded(discovery, 6), 10000));
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The screen is paused before the change is reported, so the broadcast arrives while it is
        // away.
        system.callActivityOnPause(discovery);
        // Dev answers yes in the meetup's screen, which tells the others.
        ObjectNode meetup = server.find("events", "4102_dm");
        ((ObjectNode) meetup.path("participations")).put("1004_mn78op", "yes");
        try {
            // Sending the broadcast while paused must not reload: after settling, the section
            // still shows two events.
            LocalBroadcastManager.getInstance(discovery).sendBroadcast(new Intent("update_my_events"));
            AppHost.settle();
            assertEquals(2, titles(section(discovery, R.string.discovery_my_future_events_title)).size());

            // Only the resume brings the reload that adds the third event.
            system.callActivityOnResume(discovery);
            assertTrue(AppHost.waitFor(() -> titles(section(discovery, R.string.discovery_my_future_events_title)).size() == 3, 10000));
        } finally {
            ((ObjectNode) meetup.path("participations")).remove("1004_mn78op");
        }
    }

    @Test
    public void aFailureWithNothingLoadedShowsTheRetryViewWhichReloads() throws Exception {
        // An event the server can't read, in the events and in a curated list, makes every list fail.
        ObjectNode broken = server.table("events").addObject();
        // The event's start date cannot be parsed, which makes the event lists fail to load.
        broken.put("id", "4299_broken");
        broken.putObject("starts_at").put("date", "not a date");
        ArrayNode design = (ArrayNode) server.find("curated_lists", "cl_design").path("event_ids");
        // The same id is added to a curated list, so the curated lists fail as well and no section
        // has data.
        design.add("4299_broken");
        // Declared outside the try so the retry steps after the finally block can still use it.
        Activity discovery;
        try {
            discovery = DiscoveryHost.openLoggedOut();
            View retry = discovery.findViewById(R.id.refresh_no_data);
            // With nothing loaded, the retry view replaces the sections, so no header is shown.
            assertTrue(AppHost.waitFor(retry::isShown, 10000));
            assertTrue(headers(discovery).isEmpty());
        } finally {
            // Both removals take the last element, which is the one added above as long as nothing
            // else was appended meanwhile. The data is restored before the retry tap so that the
            // reload succeeds.
            server.table("events").remove(server.table("events").size() - 1);
            design.remove(design.size() - 1);
        }

        // After the tap, the reload succeeds and brings back the four logged-out sections without
        // a position.
        discovery.findViewById(R.id.ic_refresh).performClick();
        assertTrue(AppHost.waitFor(() -> loaded(discovery, 4), 10000));
        assertFalse(discovery.findViewById(R.id.refresh_no_data).isShown());
    }

    /** Does what the pull gesture ends in: the swipe layout calls its refresh listener. */
    static void pull(Activity activity) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is kept in the private field mListener, so it is read through
        // reflection. If the library renamed that field, getDeclaredField would throw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is switched on first, as the gesture would do, so loaded stays false until
        // the screen ends the refresh itself.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
