package com.renbezo.mea.tracking;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.MeaSpiceService;

import org.apache.commons.lang3.StringUtils;

/**
 * Tracks visit for specific user
 */

public class VisitTracker {
    private static final String TAG = VisitTracker.class.getSimpleName();

    static Context context;
    /**
     * One manager is shared by every call and all threads.
     */
    static SpiceManager spiceManager = new SpiceManager(MeaSpiceService.class);

    public static void setContext(Context context) {
        VisitTracker.context = context;
    }

    public static void trackVisit(final String userId) {
        // Nothing is sent until setContext has run. Before that, visits are dropped without
        // notice.
        if (!StringUtils.isBlank(userId) && context != null) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Each visit starts the shared manager, queues one request and then asks it to
                    // stop, holding the manager so that two visits never overlap.
                    synchronized (spiceManager) {
                        spiceManager.start(context);
                        spiceManager.execute(new UserVisitRequest(userId), null);
                        spiceManager.shouldStop();
                    }
                }
            });
        }
    }
}
