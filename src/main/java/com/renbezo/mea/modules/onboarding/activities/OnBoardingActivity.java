/*
 * Entry screen that chooses between the update-required screen, the onboarding pager and going
 * straight to DiscoveryActivity. The first-open flag is read and then stored as false before that
 * choice, so onboarding appears only on the first launch, even if the user leaves it unfinished.
 * DBService stays bound for the activity's whole lifetime: the event writer thread starts once the
 * binder arrives, and onDestroy unbinds. Lifecycle data collection is resumed and paused along
 * with the activity.
 */
package com.renbezo.mea.modules.onboarding.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;

import com.adobe.mobile.Config;
import com.renbezo.mea.MeaApplication;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.DBService;
import com.renbezo.mea.db.DBServiceBinder;
import com.renbezo.mea.modules.discovery.activities.DiscoveryActivity;
import com.renbezo.mea.modules.onboarding.fragments.OnBoardingActivityListener;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

public class OnBoardingActivity extends FragmentActivity implements OnBoardingActivityListener {

    static final String TAG = OnBoardingActivity.class.getSimpleName();
    /**
     * Key in the MyXingPreferences file. An absent value reads as true, meaning first launch.
     */
    private final String firstOpenKey = "app.first_open";

    DBService dbService;
    private boolean serviceBound;
    private SharedPreferences preferences;

    /*
     * service connection, needed for event writer service
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(final ComponentName className, final IBinder binder) {
            CommonUtils.debugLog(TAG, "started service");
            // The cast requires DBService to hand out a DBServiceBinder. Its service field can
            // still be null, hence the check before starting the writer thread.
            dbService = ((DBServiceBinder) binder).service;
            if (dbService != null) {
                dbService.startEventWriterThread();
            }
        }

        @Override
        public final void onServiceDisconnected(final ComponentName name) {
            CommonUtils.debugLog(TAG, "stopped service");
            // The reference is cleared; the binding itself is still released in onDestroy.
            dbService = null;
        }
    };

    @Override
    public final void onFlowFinished() {
        Intent main = new Intent(this, DiscoveryActivity.class);
        // pops back the activity stack to the initial activity, hence clearing the activity stack off the onboarding activity
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);

        // tracking
        OmnitureTracker.configure((MeaApplication) getApplicationContext());

        // Binding happens before the branch below, so it also happens when the activity finishes
        // at once. The returned flag, not the connection callback, decides whether onDestroy
        // unbinds.
        serviceBound = bindService(new Intent(this, DBService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        preferences = getSharedPreferences("MyXingPreferences", Context.MODE_PRIVATE);
        // Read before the write below, so on the first launch this local stays true while the
        // stored value already becomes false. commit writes synchronously on the main thread.
        final boolean firstOpen = preferences.getBoolean(firstOpenKey, true);

        // mark the app as already opened
        preferences.edit().putBoolean(firstOpenKey, false).commit();

        // do not initialize if the app requires an update
        if (CommonUtils.isVersionMarked(this)) {
            // The update check takes precedence over onboarding. The first-open flag is already
            // cleared by this point, so a first launch that lands here will not show onboarding
            // later.
            startActivity(new Intent(this, AppUpdateNecessaryActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else if (firstOpen) {
            setContentView(R.layout.onboarding_main);
        } else {
            onFlowFinished();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroying a loader id that was never started does nothing.
        getSupportLoaderManager().destroyLoader(777);

        if (serviceBound) {
            // Unbinds whenever the bind succeeded, connected or not.
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Config.collectLifecycleData();
    }

}
