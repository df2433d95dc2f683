/*
 * Holds the DBService obtained by binding and holds back work until that service arrives.
 * onServiceConnected stores the binder's service, sets the activity's serviceBound flag and posts
 * every queued task to the main thread, while runWhenConnected either runs a task at once or
 * queues it. Both methods lock pendingRunnables, and dbService is written before the drain takes
 * the lock, so no task can be queued after the drain has run.
 */
package com.renbezo.mea.modules.premium.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.DBService;
import com.renbezo.mea.db.DBServiceBinder;

import java.util.ArrayList;
import java.util.List;

final class PremiumServiceConnection implements ServiceConnection {

    final PremiumBaseActivity activity;
    /**
     * The DBService which handles the database access for this activity.
     */
    volatile DBService dbService;
    /**
     * Holds the tasks waiting for the service, and is also the lock that both methods share.
     */
    private List<Runnable> pendingRunnables;

    PremiumServiceConnection(final PremiumBaseActivity activity) {
        this.activity = activity;
        pendingRunnables = new ArrayList<Runnable>();
    }

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
        dbService = ((DBServiceBinder)service).service;
        activity.serviceBound = true;
        synchronized (pendingRunnables) {
            for (final Runnable runnable : pendingRunnables) {
                CommonUtils.runOnMainThread(runnable);
            }
            pendingRunnables.clear();
        }
    }

    /**
     * Runs the task at once when the DBService is connected, else keeps it until
     * onServiceConnected posts it.
     */
    final void runWhenConnected(final Runnable runnable) {
        synchronized (pendingRunnables) {
            if (dbService == null) {
                pendingRunnables.add(runnable);
            } else {
                // Runs on the caller's thread while the lock is held; only queued tasks are posted
                // to the main thread.
                runnable.run();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName arg0) {
        activity.serviceBound = false;
    }
}
