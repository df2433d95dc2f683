/*
 * Sends tracking events to the server off the calling thread. Callers pass either one DsTracking
 * or a whole DsTrackingCollection, and both paths end in sendCollection. That method hands a task
 * to BackgroundExecutor, which starts the shared SpiceManager, queues one DsTrackingRequest and
 * asks the manager to stop. setContext must be called first; until then, every send is dropped
 * without any error.
 */
package com.renbezo.mea.tracking.dstracking;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.MeaSpiceService;
import com.renbezo.mea.tracking.dstracking.models.DsTracking;
import com.renbezo.mea.tracking.dstracking.models.DsTrackingCollection;

public class DsTrackingSender {

    private static final String TAG = DsTrackingSender.class.getSimpleName();

    /**
     * Set through setContext and read on the background thread when the manager starts, so it must
     * be set before the first track call.
     */
    static Context context;

    public static void setContext(Context context) {
        DsTrackingSender.context = context;
    }

    /**
     * One manager instance is shared by every send for the life of the class.
     */
    static SpiceManager spiceManager = new SpiceManager(MeaSpiceService.class);

    /**
     * A null event is ignored. Otherwise the event is wrapped in a one-element collection and goes
     * through the same checks as trackCollection.
     */
    public static void track(DsTracking dsTracking) {
        if (dsTracking != null)
            trackCollection(new DsTrackingCollection(dsTracking));
    }

    /**
     * Nothing is sent for an empty list. For example, new DsTrackingCollection() holds zero
     * entries and stops here without a request.
     */
    public static void trackCollection(DsTrackingCollection collection) {
        if (collection.getCollection() != null && !collection.getCollection().isEmpty())
            sendCollection(collection);
    }

    /**
     * The lock only covers handing the task to the executor. The send itself runs later and holds
     * the shared manager while it starts, queues and stops it, so two sends never overlap.
     */
    private static synchronized void sendCollection(final DsTrackingCollection collection) {
        // With no context, the collection is discarded rather than kept for a later send.
        if (context != null) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (spiceManager) {
                        spiceManager.start(context);
                        spiceManager.execute(new DsTrackingRequest(collection), null);
                        spiceManager.shouldStop();
                    }
                }
            });
        }
    }
}
