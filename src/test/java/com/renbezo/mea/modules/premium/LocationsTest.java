/*
 * Opens the guide event's locations list from its detail tile, with the test geocoder shadow
 * installed. It checks the list order and that the app geocodes only the place stored without
 * coordinates, writing the result into the database. It then checks the maps intent a row sends,
 * the map screen's markers and directions intent when a Play services package is installed, and
 * the dialog shown in place of the map when it is not.
 */
package com.renbezo.mea.modules.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.db.PremiumEventDatabaseHelper;
import com.renbezo.mea.db.models.PremiumEventLocation;
import com.renbezo.mea.modules.premium.activities.PremiumEventSessionLocationListActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSessionLocationsOnMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.ApiServer;

/** The event's locations: list, geocoding a place without coordinates, opening maps, the map with its markers. */
@RunWith(AppHost.Runner.class)
@Config(shadows = GuideGeocoder.class)
public class LocationsTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = AppHost.prepare();
    }

    /**
     * The list fills asynchronously, so the helper waits until three location rows are laid out
     * before handing the screen on.
     */
    private Activity openLocations() throws Exception {
        Activity locations = GuideHost.openTile(GuideHost.openDetail(api, GuideHost.EVENT), "LocationsFragment");
        assertTrue(locations instanceof PremiumEventSessionLocationListActivity);
        assertTrue(AppHost.waitFor(() -> GuideHost.rows(list(locations), R.id.location_name).size() == 3, 10000));
        return locations;
    }

    private static ListView list(Activity locations) {
        return (ListView) locations.findViewById(R.id.listView);
    }

    /**
     * Each getHelper is paired with releaseHelper in finally, so the ORMLite reference count stays
     * balanced even if the query throws; the result is null when no row has that id.
     */
    private static PremiumEventLocation stored(String id) {
        PremiumEventDatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), PremiumEventDatabaseHelper.class);
        try {
            return helper.getLocationDao().queryForId(id);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    @Test
    public void locationsListTheDefaultFirstAndGeocodeThePlaceWithoutCoordinates() throws Exception {
        Activity locations = openLocations();
        assertEquals(Arrays.asList("Congress Hall", "Annex Building", "Rooftop Terrace"), GuideHost.rows(list(locations), R.id.location_name));

        // Polls with short passes of main-thread time so the background geocoding can finish and
        // be stored; a latitude that is null or zero counts as not yet geocoded.
        assertTrue(AppHost.waitFor(() -> {
            GuideHost.pass(100);
            PremiumEventLocation annex = stored("loc-annex");
            return annex != null && annex.getLat() != null && annex.getLat() != 0f;
        }, 10000));
        PremiumEventLocation annex = stored("loc-annex");
        // The stored floats must match the geocoder table's coordinates within 0.0001, the
        // precision a float keeps at these magnitudes.
        assertEquals(52.5186f, annex.getLat(), 0.0001f);
        assertEquals(13.4281f, annex.getLng(), 0.0001f);
        assertTrue(GuideGeocoder.ASKED.contains("Karl-Marx-Allee 5, 10178 Berlin"));
        // Only the place without coordinates was looked up.
        for (String asked : GuideGeocoder.ASKED) {
            // The address of a place that already has coordinates must never reach the geocoder.
            assertTrue(asked, !asked.contains("Alexanderplatz"));
        }
        // The progress bar hides once loading and geocoding are done, so the later tap acts on the
        // final rows.
        assertTrue(AppHost.waitFor(() -> locations.findViewById(R.id.progressBar).getVisibility() == View.GONE, 5000));

        GuideHost.tapRow(list(locations), R.id.location_name, "Congress Hall");
        Intent maps = shadowOf(locations).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The maps intent carries the tapped place's stored coordinates as a comma-joined pair.
        assertTrue(maps.getDataString(), maps.getDataString().contains("52.5219,13.4132"));
    }

    /**
     * Lays the list out first so its children exist; the last child is taken as the footer and
     * passed with the last adapter position and id -1, as a real tap on it would be.
     */
    private static void tapFooter(Activity locations) {
        ListView list = list(locations);
        GuideHost.rows(list, R.id.location_name);
        View footer = list.getChildAt(list.getChildCount() - 1);
        list.getOnItemClickListener().onItemClick(list, footer, list.getCount() - 1, -1);
    }

    @Test
    public void mapShowsAMarkerPerLocatedPlaceAndItsInfoWindowStartsDirections() throws Exception {
        // A package under this name makes the app treat Play services as available; the last test
        // leaves it out and gets the dialog instead.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        Activity locations = openLocations();
        // The marker check below needs the geocoded place, so the test waits for its coordinates
        // first.
        assertTrue(AppHost.waitFor(() -> {
            GuideHost.pass(100);
            PremiumEventLocation annex = stored("loc-annex");
            return annex != null && annex.getLat() != null && annex.getLat() != 0f;
        }, 10000));

        tapFooter(locations);
        Intent intent = shadowOf(locations).getNextStartedActivity();
        assertEquals(PremiumEventSessionLocationsOnMapActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is started by hand because Robolectric only records started
        // activities.
        FragmentActivity map = (FragmentActivity) AppHost.start(intent);
        GuideHost.pass(500);

        GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_view)).getMap();
        List<String> titles = new ArrayList<>();
        Marker annexMarker = null;
        for (Marker marker : googleMap.getMarkers()) {
            titles.add(marker.getTitle());
            if ("Annex Building".equals(marker.getTitle())) {
                annexMarker = marker;
            }
        }
        // Marker order is not fixed, so titles are sorted before comparing.
        titles.sort(null);
        assertEquals(Arrays.asList("Annex Building", "Congress Hall", "Rooftop Terrace"), titles);
        assertEquals(52.5186, annexMarker.getPosition().latitude, 0.0001);

        // Calls the listener directly, as a tap on the info window would.
        googleMap.getOnInfoWindowClickListener().onInfoWindowClick(annexMarker);
        Intent directions = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getDataString(), directions.getDataString().startsWith("http://maps.google.com/maps?daddr=52.518"));
    }

    @Test
    public void withoutPlayServicesTheFooterOpensNoMap() throws Exception {
        Activity locations = openLocations();
        tapFooter(locations);
        // No started activity means the footer tap opened no map.
        assertNull(shadowOf(locations).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This app needs Google Play services, which is not installed on your device.",
                shadowOf(dialog).getMessage().toString());
    }
}
