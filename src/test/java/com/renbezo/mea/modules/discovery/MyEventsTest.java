/*
 * Checks the My events screen, reached from the drawer after a login. It waits for the upcoming
 * tab's rows, taps the "Past" tab by its text, waits for that page's rows, then taps the past
 * event and checks the detail intent. The helpers read the list of whichever page the pager shows
 * in front, and only its laid-out rows.
 */
package com.renbezo.mea.modules.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.modules.discovery.activities.MyEventsActivity;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;
import com.renbezo.mea.modules.menu.MenuDrawerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My events: the drawer's entry hosts the upcoming and past tabs. */
@RunWith(AppHost.Runner.class)
public class MyEventsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    /** The titles of the rows of the tab page in front. */
    static List<String> titles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        // Only the page in front is read, so this helper follows the tab the pager currently
        // shows.
        RecyclerView list = page(pager);
        for (int j = 0; j < list.getChildCount(); j++) {
            titles.add(((TextView) list.getChildAt(j).findViewById(R.id.event_eventtitle)).getText().toString());
        }
        return titles;
    }

    /** The list of the tab page in front. */
    static RecyclerView page(ViewPager pager) {
        // Asks the adapter for the fragment at the current index and reads its view. This relies
        // on that fragment's view already having been created.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return (RecyclerView) page.getView().findViewById(R.id.recycler_view);
    }

    /** Taps the tab with the given title. */
    static void tapTab(View indicator, String title) {
        // The tabs are found among the indicator's touchable views; the first TextView whose text
        // matches the title is clicked.
        for (View tab : indicator.getTouchables()) {
            if (tab instanceof TextView && title.contentEquals(((TextView) tab).getText())) {
                tab.performClick();
                return;
            }
        }
        // No tab with that text was found among the indicator's touchable views.
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void theDrawersEntryShowsUpcomingAndPastEventsInTabs() throws Exception {
        MeaBaseActivity discovery = (MeaBaseActivity) DiscoveryHost.openLoggedIn("anna@example.org", "anna-secret");
        MenuDrawerTest.openDrawer(discovery);
        MenuDrawerTest.tap(discovery, R.id.menu_my_events);
        Activity myEvents = AppHost.follow(discovery);
        assertTrue(myEvents instanceof MyEventsActivity);
        assertEquals("My events", myEvents.getActionBar().getTitle().toString());
        ViewPager pager = (ViewPager) myEvents.findViewById(R.id.view_pager);

        // Running and upcoming ones she said yes or maybe to, by start.
        assertTrue(AppHost.waitFor(() -> titles(pager).size() == 3, 10000));
        // Running and upcoming events this user answered yes or maybe to, ordered by start.
        assertEquals(Arrays.asList("Data Night Munich", "Online Security Webinar", "Cloud Summit Berlin"), titles(pager));

        // Selecting the tab by its label moves the pager; after settling it shows page 1.
        tapTab(myEvents.findViewById(R.id.tab_page_indicator), "Past");
        AppHost.settle();
        assertEquals(1, pager.getCurrentItem());
        // The past page may fill after the switch, so its count is awaited rather than read at
        // once.
        assertTrue(AppHost.waitFor(() -> titles(pager).size() == 1, 10000));
        assertEquals(Arrays.asList("Product Day Cologne"), titles(pager));

        // The only past row opens the detail screen for id 4104_pd.
        page(pager).getChildAt(0).performClick();
        Intent detail = shadowOf(myEvents).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4104_pd", ((EventDiscoveryListItem) detail.getSerializableExtra("event_list_item")).getId());
    }
}
