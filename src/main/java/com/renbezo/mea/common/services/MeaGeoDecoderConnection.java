package com.renbezo.mea.common.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection to the {@link MeaGeoDecoderService}. Work that arrives before the service is bound
 * waits in pendingTasks and runs once it is connected.
 */
public class MeaGeoDecoderConnection implements ServiceConnection {

    /**
     * Null until the service is connected, and again after it disconnects.
     */
    public MeaGeoDecoderService service;

    /**
     * Callers lock the list itself while they add to it.
     */
    public final List<Runnable> pendingTasks = new ArrayList<Runnable>();

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((MeaGeoDecoderService.LocalBinder) binder).getService();
        final List<Runnable> tasks;
        synchronized (pendingTasks) {
            tasks = new ArrayList<Runnable>(pendingTasks);
            pendingTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
