package com.renbezo.mea.modules.premium.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.db.DBService;
import com.renbezo.mea.db.PremiumEventDatabaseHelper;
import com.renbezo.mea.modules.premium.models.PremiumAgendaResponse;
import com.renbezo.mea.modules.premium.requests.PremiumAgendaRequest;

import java.util.List;

/**
 * Base Activity for all premium activities.
 */
public abstract class PremiumBaseActivity extends MeaBaseActivity {

    /**
     * Package-private so the callback classes in this package log under the same tag.
     */
    static final String TAG = PremiumBaseActivity.class.getSimpleName();

    /**
     * Helper for viewFinding views.
     */
    protected ViewCache viewFinder = new ViewCache();

    /**
     * DatabaseHelper for accessing the database.
     */
    protected PremiumEventDatabaseHelper databaseHelper;

    /**
     * Holds this activity so onServiceConnected can set serviceBound. The request callbacks read
     * dbService through this field.
     */
    PremiumServiceConnection serviceConnection = new PremiumServiceConnection(this);

    /**
     * Boolean indicating if the service is currently bound to this activity.
     */
    boolean serviceBound = false;

    /**
     * Storage holding views.
     */
    protected List<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes the single ORMLite helper reference. ORMLite counts getHelper calls, so every
        // acquire needs exactly one releaseHelper. The null check in getDatabaseHelper keeps a
        // later initializeScreen from taking a second one.
        getDatabaseHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getScreenId must return the same id the screen was registered under, or the entry stays
        // in the registry.
        getSupportLoaderManager().destroyLoader(getScreenId());

        // Releases only if a helper was taken. Nulling the field prevents a second release, which
        // would unbalance ORMLite's count.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        // Also runs if onStop was skipped. After onStop, serviceBound is already false, so this
        // call does nothing.
        this.unbindDBService();
    }

    /**
     * Helper method to retrieve the screen id.
     *
     * @return The screen id.
     */
    protected abstract int getScreenId();

    @Override
    protected void onResume() {
        super.onResume();
        // Rows disabled while their action started are tappable again.
        CommonUtils.setViewsEnabledAndClickable(views, true);

        // Each return to the foreground redraws from current data.
        refreshData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with the unbind in onStop. serviceBound turns true only once onServiceConnected
        // fires, so an unbind that comes earlier is skipped.
        this.bindService(new Intent(PremiumBaseActivity.this, DBService.class), serviceConnection,
                BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.unbindDBService();
    }

    /**
     * Helper method to unbind the DBService.
     */
    private void unbindDBService() {
        // unbindService throws IllegalArgumentException for a connection that is not bound, so the
        // flag guards it.
        if (serviceBound) {
            this.unbindService(serviceConnection);
            serviceBound = false;
            serviceConnection.dbService = null;
        }
    }

    /**
     * Fetches the agenda for eventId. On success it stores the last-published time as epoch
     * millis in the intent extra "last_published_agenda". The database write is handed to
     * BackgroundExecutor, keeping it off the main thread.
     */
    protected final void launchAgendaRequest(final String eventId) {
        PremiumAgendaRequest premiumAgendaRequest = new PremiumAgendaRequest(eventId);
        spiceManager
                .execute(premiumAgendaRequest, new RequestListener<PremiumAgendaResponse>() {

                    @Override
                    public final void onRequestFailure(final SpiceException spiceException) {
                        Log.e(TAG, "launchPremiumAgendaDataRequest: onRequestFailure: Error=" + spiceException.getMessage());
                    }

                    @Override
                    public final void onRequestSuccess(final PremiumAgendaResponse premiumAgendaResponse) {
                        Log.d(TAG, "launchPremiumAgendaDataRequest: success. EventDetailPremiumEventAgendaResponse="
                                + CommonUtils.toStringOrNull(premiumAgendaResponse));
                        // A null response leaves both the intent and the database unchanged.
                        if (premiumAgendaResponse == null) {
                            // Nothing to store without a response.
                        } else {
                            getIntent().putExtra(
                                    "last_published_agenda",
                                    premiumAgendaResponse.getLastPublished().getTime());
                            // Waits for the DBService connection when the response arrives before
                            // it has been delivered.
                            serviceConnection.runWhenConnected(new Runnable() {
                                @Override
                                public void run() {
                            DBService service = serviceConnection
                                    .dbService;
                            BackgroundExecutor.execute(service.getWriteAgendaRunnable(
                                    premiumAgendaResponse, eventId));
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Gets the database helper, loads the data, prepares the query, sets up views and then calls {@code refreshData}.
     */
    protected final void initializeScreen() {
        // The order is the contract for subclasses: data before the query, the query before views,
        // and the refresh last.
        getDatabaseHelper();
        loadData();
        setupPreparedQuery();
        setupViews();
        refreshData();
    }

    /**
     * Loads the data of the screen.
     */
    protected abstract void loadData();

    /**
     * Refreshes the displayed data.
     */
    protected abstract void refreshData();

    /**
     * Builds the screen's PreparedQuery.
     */
    protected abstract void setupPreparedQuery();

    /**
     * Sets up views.
     */
    protected abstract void setupViews();

    /**
     * Sets up listeners.
     */
    protected abstract void setupListeners();

    /**
     * Helper method to get the database helper.
     *
     * @return The database helper.
     */
    private PremiumEventDatabaseHelper getDatabaseHelper() {
        // Lazy, so onCreate and initializeScreen share one helper reference.
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(
                    this, PremiumEventDatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * Binds the screen's content; subclasses call it after each load.
     */
    protected abstract void bindContent();
}
