/*
 * Lists the locations of one premium event from the local database and fills in missing
 * coordinates through a bound geo decoder service. Support loader 33 feeds a cursor for the
 * "event_id" extra into LocationAdapter, and each finished load runs startLocationCheck. That
 * check queries the same prepared query on a background thread and, if any row lacks a coordinate,
 * calls geocodeLocationsWithoutCoordinates. The result is handed to the UI thread, which either
 * starts decode tasks at once or queues them on the connection's pendingTasks until the service is
 * bound. A content observer on SessionDao.uri repeats the check on every change, and the list
 * footer shows a progress bar and opens the map screen when tapped.
 */
package com.renbezo.mea.modules.premium.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.R;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.services.MeaGeoDecoderConnection;
import com.renbezo.mea.common.services.MeaGeoDecoderService;
import com.renbezo.mea.common.ui.OrmLiteCursorLoader;
import com.renbezo.mea.db.dao.LocationDao;
import com.renbezo.mea.db.dao.SessionDao;
import com.renbezo.mea.db.models.PremiumEventLocation;
import com.renbezo.mea.modules.premium.adapters.LocationAdapter;
import com.renbezo.mea.modules.premium.adapters.LocationViewHolder;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PremiumEventSessionLocationListActivity
        extends PremiumBaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    //region Static Vars

    static final String TAG = PremiumEventSessionLocationListActivity.class.getSimpleName();

    //endregion


    //region class members
    MeaGeoDecoderConnection geoDecoderConnection = new MeaGeoDecoderConnection();
    /**
     * Monitor for contentObserver and observerRegistered, which onCreate and onDestroy both touch.
     */
    private final Object observerLock = new Object();
    private String eventId;
    private boolean observerRegistered;
    private boolean geoDecoderBound;

    private ContentObserver contentObserver;

    private View footerView;
    private ListView listView;
    ProgressBar footerProgress;
    private LocationAdapter adapter;
    LocationDao locationDao;
    PreparedQuery<PremiumEventLocation> preparedQuery;
    /**
     * Scratch buffer used only inside the synchronized geocode method; it is copied and cleared in
     * the same call, so it is empty between calls.
     */
    private final List<PremiumEventLocation> pendingLocations = new ArrayList<PremiumEventLocation>();

    //endregion

    /**
     * Collects the locations that still lack coordinates and hands them to the geo decoder.
     */
    final synchronized void geocodeLocationsWithoutCoordinates() {
        // Runs on a background thread: from BackgroundExecutor in setupPreparedQuery and
        // startLocationCheck.
        List<PremiumEventLocation> locations = locationDao.query(preparedQuery);
        for (final PremiumEventLocation location : locations) {
            // A row counts as missing when either coordinate fails isNonZeroFloat: lat 48.1 with
            // lng 0 is queued, and so is lat 0 with lng 0.
            if(!CommonUtils.isNonZeroFloat(location.getLat()) || !CommonUtils.isNonZeroFloat(location.getLng())) {
                pendingLocations.add(location);
            }
        }

        if (pendingLocations.size() > 0) {
            // The copy is taken before the clear below, so the UI-thread task still sees every
            // queued row after the shared buffer is emptied.
            final Collection<PremiumEventLocation> collection =
                    Collections.unmodifiableCollection(new ArrayList<PremiumEventLocation>(pendingLocations));
            pendingLocations.clear();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread, so the service field is read there rather than on the
                    // background thread that built the batch.
                    if (geoDecoderConnection.service == null) {
                        // service not bound yet: queue the work for later
                        final MeaGeoDecoderConnection connection = geoDecoderConnection;
                        final Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                startWorkWithLocations(collection);
                            }
                        };
                        synchronized (connection.pendingTasks) {
                            connection.pendingTasks.add(task);
                        }
                    } else {
                        startWorkWithLocations(collection);
                    }
                }
            });
        }
    }

    //region Helper Methods

    private void startWorkWithLocations(Collection<PremiumEventLocation> locations) {
        // Requires a bound service: the direct caller checks service for null first, and queued
        // tasks reach here only through pendingTasks.
        final MeaGeoDecoderService service = geoDecoderConnection.service;
        // While the service reports any running task, the whole batch is dropped, not retried; a
        // later startLocationCheck finds the same rows still missing and tries again.
        final boolean running = service.runningTasks.get() != 0;
        new StringBuilder("startWorkWithLocations: # locations=").append(CommonUtils.sizeOf(locations))
                .append(", running=").append(running);
        if (!running && CommonUtils.isNotEmptyCollection(locations)) {
            long delay = 0L;
            for (final PremiumEventLocation location : locations) {
                // Rows that already have both coordinates are skipped and do not advance the
                // delay.
                if (CommonUtils.isNonZeroFloat(location.getLat()) && CommonUtils.isNonZeroFloat(location.getLng())) {
                    continue;
                }
                new StringBuilder("startWorkWithLocations: processing location with id=").append(location.getId());
                // stagger the decode requests 50 ms apart
                CommonUtils.runOnMainThreadDelayed(service.createDecodeTask(location), delay);
                // Each decode is posted 50 ms after the previous one: three missing rows start at
                // 0, 50 and 100 ms.
                delay = 50L + delay;
            }
        }
    }

    /**
     * Called from onLoadFinished and from the content observer, so it may run many times; each run
     * re-reads the database instead of using the adapter's cursor.
     */
    final void startLocationCheck() {
        // Both are set only after loadData and setupPreparedQuery. Until then there is nothing to
        // query.
        if (locationDao == null || preparedQuery == null) {
            return;
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<PremiumEventLocation> locations = locationDao.query(preparedQuery);

                // Ends true only when the list is non-empty and every row has both coordinates; it
                // then hides the footer progress bar.
                boolean canSkip = true;
                if(CommonUtils.isNotEmptyCollection(locations)) {
                    for(final PremiumEventLocation location : locations) {
                        if(!CommonUtils.isNonZeroFloat(location.getLat()) || !CommonUtils.isNonZeroFloat(location.getLng())) {
                            canSkip = false;
                            break;
                        }
                    }

                    if (!canSkip) {
                        // Runs on this same background thread; the geocode method queries the
                        // database again rather than reusing this list.
                        geocodeLocationsWithoutCoordinates();
                    }
                } else {
                    // IMPORTANT: if we don't have any locations to compute, set this to false!
                    canSkip = false;
                }

                final boolean finalCanSkip = canSkip;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress bar stays visible while any row still lacks coordinates or
                        // while the list is empty.
                        CommonUtils.setVisibleOrGone(footerProgress, !finalCanSkip);
                    }
                });
            }
        });
    }

    //endregion

    //region Bindings

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Uses locationDao and preparedQuery as they are when the loader is created, and watches
        // LocationDao.uri for changes.
        return new OrmLiteCursorLoader<PremiumEventLocation>(this, locationDao, preparedQuery, LocationDao.uri);
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets.
        adapter.changeCursor(null);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);

        // Every new cursor starts a coordinate check, so freshly loaded rows without coordinates
        // are picked up.
        startLocationCheck();
    }

    //endregion

    //region Setup methods

    @Override
    protected final void loadData () {
        locationDao = databaseHelper.getLocationDao();
    }

    @Override
    protected final void setupListeners () {
        // Called from onCreate before initializeScreen, so listView is set before setupViews uses
        // it.
        listView = (ListView) getWindow().getDecorView().findViewById(R.id.listView);
        setSwipeRefreshLayout(R.id.swipeRefreshLayout);
    }

    @Override
    protected final void setupViews() {
        // The footer is added only when none exists, so calling setupViews again does not stack
        // footers; footerView and footerProgress are set only here.
        if(listView.getFooterViewsCount() == 0) {
            final View footerView = LayoutInflater.from(this).inflate(R.layout.premium_location_list_listfooter, listView, false);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.progressBar);
            this.footerView = footerView;
            listView.addFooterView(footerView);
        }

        // The adapter is created once; later setup calls pass it the current query.
        if (adapter == null) {
            adapter = new LocationAdapter(this, preparedQuery);
        } else {
            adapter.setPreparedQuery(preparedQuery);
        }

        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }

        if (listView.getOnItemClickListener() == null) {
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    protected final void bindContent() {

    }

    @Override
    protected final void setupPreparedQuery() {

        // Compile the location query once
        try {
            // Sorts default_location descending, then name ascending, and keeps only rows for this
            // eventId. If prepare throws, preparedQuery keeps its old value, which is null on the
            // first call.
            preparedQuery = locationDao.queryBuilder()
                    .orderBy("default_location", false)
                    .orderBy("name", true)
                    .where()
                    .eq("xing_event_id", eventId)
                    .prepare();
        } catch (SQLException e) {
            Log.e(TAG, "setupPreparedQuery: error=" + e.getMessage());
        }

        // Look for locations without coordinates on a background thread
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                geocodeLocationsWithoutCoordinates();
            }
        });

    }
    //endregion

    //region Overrides

    @Override
    protected final int getScreenId() {
        return 33;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.premium_location_list_main);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.premium_event_location_list_title));
            actionBar.setDisplayShowTitleEnabled(true);
        }

        final Bundle extras = getIntent().getExtras();
        // The event id must be read before setupListeners and initializeScreen, since the prepared
        // query filters on it.
        eventId = extras.getString("event_id");

        new StringBuilder("startMeaGeoDecoderService: started=").append(geoDecoderConnection.service == null);
        // geoDecoderBound stores the result of bindService, so onDestroy unbinds only a connection
        // that was bound.
        if (geoDecoderConnection.service == null) {

            geoDecoderBound = bindService(
                    new Intent(this, MeaGeoDecoderService.class),
                    geoDecoderConnection,
                    Context.BIND_AUTO_CREATE
            );
        }

        setupListeners();

        initializeScreen();

        synchronized (observerLock) {
            // Any earlier observer is unregistered before a new one is made, so notifications are
            // never delivered twice.
            if (contentObserver != null) {
                getContentResolver().unregisterContentObserver(contentObserver);
            }

            // With a null Handler, onChange runs on whatever thread delivers the notification;
            // startLocationCheck moves its work to BackgroundExecutor.
            contentObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    // The one-argument overload forwards to the two-argument one, so both delivery
                    // paths do the same work.
                    onChange(selfChange, null);
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    startLocationCheck();
                }
            };

            // The true argument also reports changes to URIs below SessionDao.uri.
            getContentResolver().registerContentObserver(
                    SessionDao.uri, true, contentObserver
            );

            observerRegistered = true;
        }

    }

    @Override
    public void onDestroy () {
        synchronized (observerLock) {
            // The observer is unregistered only when it exists and registration was recorded.
            if (contentObserver != null && observerRegistered) {
                getContentResolver().unregisterContentObserver(contentObserver);
            }
        }

        // The flag is reset after unbinding, so a second pass through this method does not unbind
        // again.
        if (geoDecoderBound) {
            unbindService(geoDecoderConnection);
            geoDecoderBound = false;
        }

        super.onDestroy();
    }

    //endregion

    //region Activity Overrides

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (view != null) {
            // Footer tap: opens the map screen, but only when the Play Services check passes. The
            // event id goes in the "session_id" extra, which that screen reads.
            if (view == footerView) {
                OmnitureTracker.trackLocationShowOnMap();
                if (CommonUtils.checkGooglePlayServices(this)) {
                    Intent intent = new Intent(this, PremiumEventSessionLocationsOnMapActivity.class);
                    intent.putExtra("session_id", eventId);
                    startActivity(intent);
                }
            } else if (view.getTag() != null) {
                OmnitureTracker.trackLocationDetail();

                // Rows with a tag hold a LocationViewHolder, whose location is opened as an
                // address on a map.
                final LocationViewHolder viewHolder = (LocationViewHolder) view.getTag();
                CommonUtils.openAddressOnMap(this, viewHolder.location);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Intent intent = getIntent();
        // A missing extra gives 0, which becomes the epoch as the last-published date.
        long endAgendaDate = intent.getLongExtra("last_published_agenda", 0L);
        Date lastPublished = new Date(endAgendaDate);
        String eventId = intent.getStringExtra("event_id");
        // The event id here is re-read into a local that hides the field; an agenda request starts
        // when the last-published DAO reports that an update is needed.
        if (databaseHelper.getLastPublishedDao().needsUpdateType1(eventId, lastPublished)) {
            launchAgendaRequest(eventId);
        }
    }

    @Override
    protected final void refreshData() {

        // Registers this activity under id 33 only when getLoader(33) returns null, so a repeated
        // refresh does not register it again. 33 is also getScreenId.
        final Loader<Cursor> loader = getSupportLoaderManager().getLoader(33);
        if(loader == null) {
            // only to get callbacks in the activity
            getSupportLoaderManager().initLoader(33, null, PremiumEventSessionLocationListActivity.this);
        }
    }

    //endregion

}
