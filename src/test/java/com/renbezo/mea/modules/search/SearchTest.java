/*
 * Exercises the event search screen through its real views under Robolectric, with results served
 * by the stub API server from its events table. Helpers open the screen, type keywords, and wait
 * until the first page has replaced the list and every page load behind the refresh spinner has
 * ended. They also pick a day or the "in your area" scope in the header's dialogs. Results are
 * read two ways: visible rows from the recycler's children, and every loaded item from the wrapped
 * inner adapter. The tests compare these against counts computed from the server's own data, so
 * the date and scope filters can be checked against what the data actually holds.
 */
package com.renbezo.mea.modules.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;
import com.renbezo.mea.modules.search.activities.SearchActivity;
import com.renbezo.mea.modules.search.adapters.HeaderWrapperAdapter;
import com.renbezo.mea.modules.search.dialogs.DatePickerDialogFragment;
import com.renbezo.mea.modules.search.dialogs.LocationDialogFragment;
import com.renbezo.mea.modules.settings.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stub.ApiServer;

/** Search events by keywords, narrowed by the date and the scope filter; open a result. */
@RunWith(AppHost.Runner.class)
public class SearchTest {

    /**
     * Recreated per test; the tests also query its events table directly to compute expected
     * matches.
     */
    private ApiServer api;
    private Application app;

    @Before
    public void setUp() throws Exception {
        api = AppHost.prepare();
        // Used as the context for starting screens and for granting permissions and reading
        // strings.
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the search screen from the drawer of another screen, as a user would. */
    private SearchActivity openSearchFromDrawer() throws Exception {
        Activity settings = AppHost.start(new Intent(app, SettingsActivity.class));
        // The drawer's search entry is clicked on a screen that is not the search screen itself,
        // so the route a user takes is covered.
        settings.findViewById(R.id.menu_search).performClick();
        AppHost.settle();
        // Fails the cast check below if the click started anything other than the search screen.
        Activity search = AppHost.follow(settings);
        assertTrue(search instanceof SearchActivity);
        return (SearchActivity) search;
    }

    /** Types the keywords into the action bar field and presses the keyboard's search key. */
    private static void search(SearchActivity activity, String keywords) {
        // The keyword field lives in the action bar's custom view, not in the activity layout.
        EditText field = (EditText) activity.getActionBar().getCustomView().findViewById(R.id.search_bar_edit_text);
        field.setText(keywords);
        RecyclerView.Adapter<?> results = ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        // A one-element array because the observer below cannot assign to a captured local; it
        // counts full-list change notifications.
        int[] replaced = {0};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                replaced[0]++;
            }
        };
        // Registered before the search key is pressed so a quick answer cannot fire its
        // notification unseen.
        results.registerAdapterDataObserver(observer);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first page of the answer replaces the list.
        assertTrue(AppHost.waitFor(() -> replaced[0] > 0, 10000));
        // Removed so later searches and page loads do not keep counting into this call's array.
        results.unregisterAdapterDataObserver(observer);
        // Later pages load as the last row is shown, each behind the refresh spinner.
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        // Settling can trigger the next page load once the last row shows, which turns the spinner
        // on again; the loop repeats until a settle leaves it off.
        do {
            assertTrue(AppHost.waitFor(() -> !spinner.isRefreshing(), 10000));
            AppHost.settle();
        } while (spinner.isRefreshing());
    }

    /** Scrolls down until the list has loaded all its pages. */
    private static void scrollToEnd(SearchActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        int count;
        // Stops once a scroll adds no rows: with 10 items it scrolls to 9, a page brings 20, it
        // scrolls to 19, 25 arrive, it scrolls to 24, nothing more comes, and 25 is not more than
        // 25.
        do {
            count = list.getAdapter().getItemCount();
            // Throws with an empty adapter, since position -1 is not valid.
            list.scrollToPosition(count - 1);
            AppHost.settle();
            assertTrue(AppHost.waitFor(() -> !spinner.isRefreshing(), 10000));
            AppHost.settle();
        } while (list.getAdapter().getItemCount() > count);
    }

    /** The titles of the listed results, in order. */
    private static List<String> resultTitles(SearchActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        // Only attached child views are read, so rows scrolled out of sight are missing from this
        // list.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.event_eventtitle);
            // Header rows have no title view and are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The titles of all results the list holds, also those scrolled out of sight. */
    private static List<String> listedTitles(SearchActivity activity) {
        HeaderWrapperAdapter results = (HeaderWrapperAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        List<String> titles = new ArrayList<>();
        // Reads the wrapped inner adapter, so the header row is never counted and off-screen items
        // are included.
        for (int i = 0; i < results.adapter.getItemCount(); i++) {
            titles.add(((EventDiscoveryListItem) results.adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /**
     * Settles first so pending fragment transactions are committed; returns null when no fragment
     * of the type is attached, which the callers use to check that a dialog closed.
     */
    private static <T extends DialogFragment> T shownDialog(FragmentActivity activity, Class<T> type) {
        AppHost.settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String headerText(SearchActivity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Child 0 is taken to be the header row; the list must have at least one attached child.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    /** Opens the search screen with the search item of another screen's action bar. */
    private SearchActivity openSearchFromMenuItem() throws Exception {
        FragmentActivity settings = (FragmentActivity) AppHost.start(new Intent(app, SettingsActivity.class));
        // The menu item is fed to the handler directly, as the framework would after a tap.
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        AppHost.settle();
        Activity search = AppHost.follow(settings);
        assertTrue(search instanceof SearchActivity);
        return (SearchActivity) search;
    }

    /** Picks a day in the date dialog that the header's date control opens. */
    private static void pickDate(SearchActivity activity, Calendar day) {
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.date_wrapper).performClick();
        DatePickerDialogFragment dialog = shownDialog(activity, DatePickerDialogFragment.class);
        assertNotNull(dialog);
        ((DatePicker) dialog.getView().findViewById(R.id.datepicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getView().findViewById(R.id.apply_button).performClick();
        AppHost.settle();
        assertNull(shownDialog(activity, DatePickerDialogFragment.class));
    }

    /** Chooses "in your area" in the scope dialog that the header's scope control opens. */
    private static void chooseInYourArea(SearchActivity activity) {
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.location_address_wrapper).performClick();
        LocationDialogFragment dialog = shownDialog(activity, LocationDialogFragment.class);
        assertNotNull(dialog);
        ListView choices = (ListView) dialog.getView().findViewById(R.id.spinner);
        // Position 1 is the "in your area" entry; the click must reach the list's item listener
        // before apply is pressed.
        choices.performItemClick(choices.getChildAt(1), 1, choices.getItemIdAtPosition(1));
        dialog.getView().findViewById(R.id.apply_button).performClick();
        AppHost.settle();
        assertNull(shownDialog(activity, LocationDialogFragment.class));
    }

    /** The start of an event of the data file, as a day in the device's time zone. */
    private Calendar startDay(String eventId) throws Exception {
        // Reads the start date straight from the server's data, so the test follows whatever the
        // data file holds.
        String date = api.find("events", eventId).path("starts_at").path("date").asText();
        Calendar day = Calendar.getInstance();
        // The pattern takes milliseconds and a numeric zone offset, and the Calendar is in the
        // device's default zone, so the picked day matches what the app shows locally.
        day.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(date));
        return day;
    }

    @Test
    public void keywordSearchListsTheMatchingEventsAndATapOpensOne() throws Exception {
        SearchActivity activity = openSearchFromDrawer();
        search(activity, "talks");
        List<String> shown = resultTitles(activity);
        assertFalse(shown.isEmpty());
        // The visible titles must be the first entries of the full list, in the same order.
        assertEquals(listedTitles(activity).subList(0, shown.size()), shown);
        assertEquals("Any date", headerText(activity, R.id.search_date_button));
        assertEquals("Everywhere", headerText(activity, R.id.search_location_button));
        // Loads every page so the comparisons below see all matches, not only the first page.
        scrollToEnd(activity);
        List<String> titles = listedTitles(activity);
        assertTrue(titles.toString(), titles.containsAll(List.of("Cloud Summit Berlin", "Design Meetup Hamburg", "Product Day Cologne")));
        assertFalse(titles.contains("Startup Breakfast Frankfurt"));
        assertFalse(titles.contains("Online Security Webinar"));
        // Every match is listed, also those beyond the first page of ten.
        int matches = 0;
        for (JsonNode event : api.table("events")) {
            // Counts events whose title or description contains "talks" in any case, the same
            // match the list is expected to make.
            matches += (event.path("title").asText() + " " + event.path("description").asText()).toLowerCase(Locale.ROOT).contains("talks") ? 1 : 0;
        }
        assertEquals(matches, titles.size());

        search(activity, "Breakfast");
        assertEquals(List.of("Startup Breakfast Frankfurt"), resultTitles(activity));

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Child 1 is the first result, because child 0 is the header.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped result is passed on as a serialized item, not only its id.
        assertEquals("4105_sb", ((EventDiscoveryListItem) detail.getSerializableExtra("event_list_item")).getId());
    }

    @Test
    public void aPickedDayNarrowsTheNextSearchAndAnyDateWidensItAgain() throws Exception {
        SearchActivity activity = openSearchFromDrawer();
        search(activity, "talks");
        Calendar day = startDay("4102_dm");
        pickDate(activity, day);
        // The header shows the picked day in the medium date style of the default locale.
        String label = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(day.getTime());
        assertEquals(label, headerText(activity, R.id.search_date_button));
        // The filter applies from the next search on.
        assertTrue(listedTitles(activity).contains("Cloud Summit Berlin"));

        search(activity, "talks");
        List<String> titles = listedTitles(activity);
        assertTrue(titles.toString(), titles.contains("Design Meetup Hamburg"));
        assertFalse(titles.contains("Cloud Summit Berlin"));
        assertFalse(titles.contains("Product Day Cologne"));

        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.date_wrapper).performClick();
        DatePickerDialogFragment dialog = shownDialog(activity, DatePickerDialogFragment.class);
        // Revert clears the picked day, which restores "Any date".
        dialog.getView().findViewById(R.id.revert_button).performClick();
        AppHost.settle();
        assertEquals("Any date", headerText(activity, R.id.search_date_button));
        search(activity, "talks");
        assertTrue(listedTitles(activity).containsAll(List.of("Cloud Summit Berlin", "Design Meetup Hamburg", "Product Day Cologne")));
    }

    @Test
    public void inYourAreaSearchesAroundTheDevicePosition() throws Exception {
        // Without these permissions the app cannot read the last known position set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location hamburg = new Location(LocationManager.GPS_PROVIDER);
        hamburg.setLatitude(53.5511);
        hamburg.setLongitude(9.9937);
        hamburg.setAccuracy(10);
        hamburg.setTime(System.currentTimeMillis());
        // A recent, accurate GPS fix so the app has a position to search around.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, hamburg);

        SearchActivity activity = openSearchFromMenuItem();
        chooseInYourArea(activity);
        // The label changes right away, before any search runs.
        assertEquals("In your area", headerText(activity, R.id.search_location_button));
        search(activity, "talks");
        List<String> titles = listedTitles(activity);
        assertTrue(titles.toString(), titles.contains("Design Meetup Hamburg"));
        assertFalse(titles.contains("Cloud Summit Berlin"));
        assertFalse(titles.contains("Product Day Cologne"));
    }

    @Test
    public void inYourAreaWithoutAPositionSearchesEverywhereAndShowsTheResults() throws Exception {
        // No permission and no position here; the choice must still search and show results
        // instead of failing.
        SearchActivity activity = openSearchFromMenuItem();
        chooseInYourArea(activity);
        search(activity, "talks");
        assertTrue(activity.findViewById(R.id.recycler_view).isShown());
        assertEquals("In your area", headerText(activity, R.id.search_location_button));
        List<String> found = listedTitles(activity);
        assertTrue(found.toString(), found.containsAll(List.of("Cloud Summit Berlin", "Design Meetup Hamburg")));
    }

    @Test
    public void aSearchWithoutMatchesSaysSoAndKeepsTheFiltersAtHand() throws Exception {
        SearchActivity activity = openSearchFromDrawer();
        search(activity, "harpsichord");
        // A search without matches hides the list and shows the error view, which carries its own
        // copies of the filter controls.
        View error = activity.findViewById(R.id.error_view);
        assertTrue(error.isShown());
        assertFalse(activity.findViewById(R.id.recycler_view).isShown());
        assertEquals(app.getString(R.string.info_no_data_available), ((TextView) error.findViewById(R.id.info_text)).getText().toString());

        // The filters shown with the message work as those of the list do.
        error.findViewById(R.id.date_wrapper).performClick();
        DatePickerDialogFragment dialog = shownDialog(activity, DatePickerDialogFragment.class);
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.revert_button).performClick();
        AppHost.settle();
        assertNull(shownDialog(activity, DatePickerDialogFragment.class));

        search(activity, "breakfast");
        // A later search with matches hides the error view again and brings the list back.
        assertFalse(error.isShown());
        assertEquals(List.of("Startup Breakfast Frankfurt"), resultTitles(activity));
    }
}
