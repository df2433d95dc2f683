/*
 * Checks the full events list screen, reached from the main screen both through the featured
 * section's "Show all" footer and through a curated list entry. The tests wait on the adapter's
 * item count for each page: the first page holds ten events. Scrolling to the end loads the next
 * page, which ends at twelve, and once the total is reached no further page comes. The row titles
 * are read only from laid-out children, so scrollToEnd forces a layout before they are read.
 */
package com.renbezo.mea.modules.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.discovery.activities.EventsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The full list: opened by "show all" and by a curated list; paging loads the next page at the end. */
@RunWith(AppHost.Runner.class)
public class EventsListTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    static RecyclerView list(Activity activity) {
        // Both the full list and the discovery sections use the recycler_view id; here it is
        // looked up in the list activity.
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /** Scrolls the list to its last item, as the user's fling would. */
    static void scrollToEnd(RecyclerView list) {
        // scrollToPosition on its own only asks for a layout to happen later. The measure and
        // layout calls, using the current size with EXACTLY, run that layout at once, so the last
        // rows become children and the end of the list comes into view.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(list.getWidth() | View.MeasureSpec.EXACTLY, list.getHeight() | View.MeasureSpec.EXACTLY);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The titles of the rows on screen. */
    static List<String> shownTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The full list's rows name their title view event_eventtitle, unlike the event_header
            // of the discovery teasers.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.event_eventtitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void showAllOpensThePagedListWhichLoadsTheSecondPageAtTheEnd() throws Exception {
        Activity discovery = DiscoveryHost.openLoggedOut();
        assertTrue(AppHost.waitFor(() -> DiscoveryTest.loaded(discovery, 4), 10000));
        TextView footer = (TextView) DiscoveryTest.section(discovery, R.string.discovery_featured_events_title).findViewById(R.id.footer);
        // The first click expands the section to ten; the second one opens the full list.
        footer.performClick();
        footer.performClick();

        Activity events = AppHost.follow(discovery);
        assertTrue(events instanceof EventsListActivity);
        assertEquals("Featured events", events.getActionBar().getTitle().toString());
        RecyclerView list = list(events);
        // The first page holds ten events.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 10, 10000));
        assertEquals("Data Night Munich", shownTitles(list).get(0));
        // The next page waits until the end of the list comes into view.
        AppHost.settle();
        assertEquals(10, list.getAdapter().getItemCount());
        // Fewer children than items means not every row is on screen, so the end of the list is
        // not yet in view and no second page is requested.
        assertTrue(list.getChildCount() < 10);

        scrollToEnd(list);
        // Ten from the first page plus two from the second.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 12, 10000));
        // A second scroll lays out the rows that were just appended, so the last two titles are
        // among the children.
        scrollToEnd(list);
        List<String> end = shownTitles(list);
        assertEquals(Arrays.asList("Partner Expo Day 8", "Startup Breakfast Frankfurt"), end.subList(end.size() - 2, end.size()));

        // The end of the total loads no further page.
        AppHost.settle();
        // Twelve is the total, so reaching the end again loads nothing more.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void curatedListsExpandAndOneOpensItsEventsUnderItsShortName() throws Exception {
        Activity discovery = DiscoveryHost.openLoggedOut();
        assertTrue(AppHost.waitFor(() -> DiscoveryTest.loaded(discovery, 4), 10000));
        ViewGroup lists = (ViewGroup) discovery.findViewById(R.id.list);
        // At first three curated lists are shown. The footer adds the fourth and then hides
        // itself.
        assertEquals(3, lists.getChildCount());
        // The footer sits in the parent of the curated list, not inside the list itself.
        TextView more = (TextView) ((View) lists.getParent()).findViewById(R.id.footer);
        more.performClick();
        assertEquals(4, lists.getChildCount());
        assertEquals(View.GONE, more.getVisibility());
        // Index 2 is the third curated list, whose short name becomes the list screen's title.
        assertEquals("Expo week", ((TextView) lists.getChildAt(2).findViewById(R.id.title)).getText().toString());

        lists.getChildAt(2).performClick();

        Activity events = AppHost.follow(discovery);
        assertTrue(events instanceof EventsListActivity);
        assertEquals("Expo week", events.getActionBar().getTitle().toString());
        RecyclerView list = list(events);
        // That curated list holds eight events.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 8, 10000));
        assertEquals("Partner Expo Day 1", shownTitles(list).get(0));
    }
}
