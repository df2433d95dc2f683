/*
 * Receives the tradefair request result for one event and persists it. A failure is only logged. A
 * non-null response puts its last-published time, in epoch millis, into the activity intent's
 * last_published_tradefair extra. The matching write runnable from DBService is then passed to
 * BackgroundExecutor once the service is bound.
 */
package com.renbezo.mea.modules.premium.activities;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.DBService;
import com.renbezo.mea.modules.premium.models.PremiumTradefairResponse;

final class TradefairRequestCallback implements RequestListener<PremiumTradefairResponse> {
    final PremiumBaseActivity activity;
    final String eventId;

    /**
     * eventId is kept so the write stores the response under the event that was requested.
     */
    TradefairRequestCallback(final PremiumBaseActivity activity, final String eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public final void onRequestFailure(final SpiceException spiceException) {
        // Nothing is retried, and the extra keeps any earlier value.
        Log.e(PremiumBaseActivity.TAG, "launchPremiumTradefairRequest: onRequestFailure: Error=" + spiceException.getMessage());
    }

    @Override
    public final void onRequestSuccess(final PremiumTradefairResponse premiumTradefairResponse) {
        Log.d(PremiumBaseActivity.TAG, "launchPremiumTradefairRequest: success. PremiumTradefairResponse="
                + CommonUtils.toStringOrNull(premiumTradefairResponse));
        if (premiumTradefairResponse == null) {
            // Nothing to store without a response.
        } else {
            activity.getIntent().putExtra(
                    "last_published_tradefair",
                    premiumTradefairResponse.getLastPublished().getTime());
            // Uses the DBService of the activity's connection; a response that arrives before the
            // bind has completed waits for it.
            activity.serviceConnection.runWhenConnected(new Runnable() {
                @Override
                public void run() {
            // Fetched inside the task; runWhenConnected runs the task only once dbService has been
            // set.
            DBService service = activity.serviceConnection.dbService;
            BackgroundExecutor.execute(service.getWriteTradefairRunnable(premiumTradefairResponse,
                    eventId));
                }
            });
        }
    }
}
