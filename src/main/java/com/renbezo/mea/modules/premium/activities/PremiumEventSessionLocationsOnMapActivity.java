/*
 * Shows one event's locations as markers on a Google map. Loader 444 delivers the rows, and
 * onLoadFinished rebuilds every marker, maps each marker id to its location, grows a LatLngBounds
 * from the marker positions and passes the map to the info window adapter. The camera fits the
 * markers only once the map has reported loaded and markers exist, so whichever of onMapLoaded and
 * onLoadFinished comes second moves it. Tapping an info window opens driving directions to that
 * location. If the fragment yields no map, the screen shows a toast and finishes without
 * initializing.
 */
package com.renbezo.mea.modules.premium.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ui.OrmLiteCursorLoader;
import com.renbezo.mea.db.dao.LocationDao;
import com.renbezo.mea.db.models.PremiumEventLocation;
import com.renbezo.mea.modules.premium.adapters.LocationInfoWindowAdapter;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

public class PremiumEventSessionLocationsOnMapActivity
        extends PremiumBaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMarkerClickListener {

    //region Static

    private static final String TAG = PremiumEventSessionLocationsOnMapActivity.class.getSimpleName();

    //endregion

    //region Variables

    private GoogleMap googleMap;
    private String eventId;
    /**
     * Keyed by marker id in cursor order; the same map object is shared with
     * LocationInfoWindowAdapter.
     */
    private Map<String, PremiumEventLocation> markerLocations = new LinkedHashMap<String, PremiumEventLocation>();
    /**
     * Rebuilt on each non-empty load; null until the first one.
     */
    private LatLngBounds.Builder boundsBuilder;
    private LocationInfoWindowAdapter infoWindowAdapter;
    private OrmLiteCursorLoader<PremiumEventLocation> locationLoader;
    private LocationDao locationDao;
    private PreparedQuery<PremiumEventLocation> preparedQuery;
    /**
     * Set once by onMapLoaded and never reset.
     */
    private boolean mapLoaded = false;

    //endregion

    //region Private Methods

    private void moveCameraToMarkers() {
        // mapLoaded keeps the bounds update from running before the map has a size. A non-empty
        // marker map means at least one point was included, so build() has a point to work with.
        if (mapLoaded && boundsBuilder != null && CommonUtils.isNotEmptyMap(markerLocations)) {
            CameraUpdate position;
            synchronized (boundsBuilder) {
                position = CameraUpdateFactory.newLatLngBounds(
                        boundsBuilder.build(),
                        Math.round(CommonUtils.dpToPx(this, 50.0F))
                );
            }

            googleMap.animateCamera(position);
        }
    }

    //endregion

    //region Bindings

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        locationLoader = new OrmLiteCursorLoader<PremiumEventLocation>(this, locationDao, preparedQuery, LocationDao.uri);
        return locationLoader;
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Old markers are removed before repopulating, since their ids would no longer match the
        // new rows.
        googleMap.clear();
        markerLocations.clear();

        // For an empty cursor the map is left bare and the info window adapter and camera are not
        // touched.
        if(data.getCount() <= 0) {
            markerLocations.clear();
            return;
        }

        data.moveToFirst();

        new StringBuilder("updateMapData: new marker #=").append(data.getCount());

        // A fresh builder per load keeps bounds from earlier loads out of the camera fit.
        boundsBuilder = new LatLngBounds.Builder();
        PremiumEventLocation location;
        AndroidDatabaseResults results;
        Marker marker;
        LatLng latLng;
        synchronized (boundsBuilder) {
            // Every branch advances the cursor exactly once, so getCount iterations visit each row
            // once.
            for (int i = 0; i < data.getCount(); i++) {

                try {
                    // Wraps the cursor at its current position; mapRow reads that row.
                    results = new AndroidDatabaseResults(data, null);
                    location = preparedQuery.mapRow(results);

                    // Rows with a zero or missing coordinate get no marker and stay out of the
                    // bounds.
                    if (location != null && CommonUtils.isNonZeroFloat(location.getLat()) && CommonUtils.isNonZeroFloat(location.getLng())) {
                        latLng = new LatLng(location.getLat(), location.getLng());
                        boundsBuilder.include(latLng);

                        marker =
                                googleMap.addMarker(
                                        new MarkerOptions()
                                                .position(latLng)
                                                .title(location.getName())
                                                .icon(BitmapDescriptorFactory.defaultMarker(65f))
                                );

                        new StringBuilder("updateMapData: adding currentEventId=")
                                .append(eventId)
                                .append(", location id=")
                                .append(location.getId())
                                .append(", marker id=")
                                .append(marker.getId());
                        // Each put follows an include, so every entry in the map has a point in
                        // the bounds.
                        markerLocations.put(marker.getId(), location);
                        data.moveToNext();
                    }
                    else {
                        data.moveToNext();
                    }
                } catch (SQLException e) {
                    // A row that fails to map is logged and skipped; the loop goes on with the
                    // next row.
                    Log.e(TAG, "onLoadFinished: error=" + e.getMessage());
                    data.moveToNext();
                }

            }
        }

        // The adapter is created and attached once; later loads pass it the same map again.
        if(infoWindowAdapter == null) {
            infoWindowAdapter = new LocationInfoWindowAdapter(PremiumEventSessionLocationsOnMapActivity.this, markerLocations);
            googleMap.setInfoWindowAdapter(infoWindowAdapter);
        } else {
            infoWindowAdapter.updateLocations(markerLocations);
        }

        // Moves the camera now if the map is already loaded; otherwise onMapLoaded does it.
        moveCameraToMarkers();
    }

    //endregion

    //region Setup methods

    @Override
    protected final void loadData () {
        locationDao = databaseHelper.getLocationDao();
    }

    @Override
    protected final void setupListeners () {
        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view);

        // No map available: tell the user and close the screen.
        googleMap = mapFragment.getMap();
        if (googleMap == null) {
            CommonUtils.showMapNotAvailableToast(this);
            // Finishing here makes onCreate skip initializeScreen.
            finish();
        } else {
            googleMap.setOnMarkerClickListener(this);
            googleMap.setOnMapLoadedCallback(this);
            googleMap.setOnInfoWindowClickListener(this);
        }

    }

    @Override
    protected final void setupViews() {

    }

    @Override
    protected final void bindContent() {
    }

    @Override
    protected final void setupPreparedQuery() {
        // Compile the location query once
        try {
            // Filters by event only, with no ordering; marker order follows the database.
            preparedQuery = locationDao
                    .queryBuilder()
                    .where()
                    .eq("xing_event_id", eventId)
                    .prepare();

        } catch (SQLException e) {
            Log.e(TAG, "setupPreparedQuery: error=" + e.getMessage());
        }
    }

    //endregion

    //region Overrides

    @Override
    protected final int getScreenId() {
        return 444;
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.premium_location_map_main);

        getActionBar().setTitle(getString(R.string.eventorte_title));
        getActionBar().setDisplayShowTitleEnabled(true);

        final Bundle extras = getIntent().getExtras();
        // Reads the event id from the "session_id" extra, which the list screen fills.
        eventId = extras.getString("session_id");

        setupListeners();

        if (!isFinishing()) {
            initializeScreen();
        }

    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (marker != null) {
            new StringBuilder("onInfoWindowClick: marker id=")
                    .append(marker.getId());
            final PremiumEventLocation location = markerLocations.get(marker.getId());
            if (location != null) {
                // The directions URL uses the location's raw lat and lng with driving mode;
                // ACTION_VIEW lets the system choose which app opens it.
                String dirPath =
                        "http://maps.google.com/maps?daddr=" + location.getLat() + "," + location.getLng() + "&mode=driving";

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(dirPath));
                startActivity(i);
            } else {
                new StringBuilder("onInfoWindowClick: location for marker id=")
                        .append(marker.getId())
                        .append(" not found!");
            }
        }
    }

    @Override
    public void onMapLoaded() {
        mapLoaded = true;
        moveCameraToMarkers();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        new StringBuilder("onMarkerClick: marker id=").append(marker.getId());

        // Returning false keeps the map's default marker handling, so the info window still opens.
        return false;
    }

    @Override
    protected final void refreshData() {
        final Loader<Cursor> loader = getSupportLoaderManager().getLoader(444);
        if(loader == null) {
            // only to get callbacks in the activity
            getSupportLoaderManager().initLoader(444, null, PremiumEventSessionLocationsOnMapActivity.this);
        }
    }

    //endregion
}
