/*
 * Receives the sponsors request result for one event. A failure is only logged. On success with a
 * response, it records the last-published time in epoch millis under the intent extra
 * last_published_sponsors. It then hands the DBService's sponsors write runnable for eventId to
 * BackgroundExecutor once the activity's connection has the service.
 */
package com.renbezo.mea.modules.premium.activities;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.DBService;
import com.renbezo.mea.modules.premium.models.PremiumSponsorsResponse;

final class SponsorsRequestCallback implements RequestListener<PremiumSponsorsResponse> {
    final PremiumBaseActivity activity;
    final String eventId;

    SponsorsRequestCallback(final PremiumBaseActivity activity, final String eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public final void onRequestFailure(final SpiceException spiceException) {
        // A failure leaves the intent extra and the database as they were.
        Log.e(PremiumBaseActivity.TAG, "launchPremiumSponsorDataRequest: onRequestFailure: Error=" + spiceException.getMessage());
    }

    @Override
    public final void onRequestSuccess(
            final PremiumSponsorsResponse premiumSponsoringPartnerResponse) {
        Log.d(PremiumBaseActivity.TAG, "launchPremiumSponsorDataRequest: success. PremiumSponsoringPartnerResponse="
                + CommonUtils.toStringOrNull(premiumSponsoringPartnerResponse));
        if (premiumSponsoringPartnerResponse == null) {
            // Nothing to store without a response.
        } else {
            // Stored on the activity's own intent, so later getIntent reads in that activity see
            // the new time; getLastPublished must be non-null here.
            activity.getIntent().putExtra(
                    "last_published_sponsors",
                    premiumSponsoringPartnerResponse.getLastPublished().getTime());
            // Waits for the activity's service connection when it has not delivered the DBService
            // yet.
            activity.serviceConnection.runWhenConnected(new Runnable() {
                @Override
                public void run() {
            // Read when the task runs, not when it was queued, so it sees the service that
            // onServiceConnected set.
            DBService service = activity.serviceConnection.dbService;
            BackgroundExecutor.execute(service.getWriteSponsorsRunnable(premiumSponsoringPartnerResponse,
                    eventId));
                }
            });
        }
    }
}
