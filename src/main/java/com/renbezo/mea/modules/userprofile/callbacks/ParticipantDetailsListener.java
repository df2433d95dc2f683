/*
 * Handles the participant-details response. On failure it drops the stored commonalities, hides
 * the root and resets readiness, so the next onResume fetches again. On success it stores the
 * commonalities and marks content ready only when there is something to show.
 */
package com.renbezo.mea.modules.userprofile.callbacks;

import android.util.Log;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.userprofile.models.ParticipantDetailsResponse;

final class ParticipantDetailsListener implements RequestListener {
    final CommonalitiesFragment fragment;

    ParticipantDetailsListener(CommonalitiesFragment commonalitiesFragment) {
        this.fragment = commonalitiesFragment;
    }

    public final void onRequestFailure(SpiceException spiceException) {
        Log.e(CommonalitiesFragment.TAG, new StringBuilder("onRequestFailure: Get participant details Error=").append(spiceException.getMessage()).
                toString());
        // Clearing the data makes onResume refetch instead of rebuilding from stale data.
        this.fragment.commonalities = null;
        this.fragment.rootView.setVisibility(View.GONE);
        this.fragment.loadingController.resetContentReady();
    }

    public final void onRequestSuccess(Object obj) {
        ParticipantDetailsResponse participantDetailsResponse = (ParticipantDetailsResponse) obj;
        String str = CommonalitiesFragment.TAG;
        new StringBuilder("onRequestSuccess: ParticipantDetails response=").append(CommonUtils.toStringOrNull(participantDetailsResponse));
        // A null response leaves the stored commonalities untouched and marks nothing ready.
        if (participantDetailsResponse != null) {
            this.fragment.commonalities = participantDetailsResponse.getCommonalities();
            // Ready when the commonalities are non-empty, or when they are present but empty and
            // at least one reason exists. For example, empty commonalities with 2 reasons still
            // render, because the reasons drive default sections.
            if (this.fragment.commonalities != null
                    && (!this.fragment.commonalities.isEmpty() || (this.fragment.reasonsWrapper != null && this.fragment.
                    reasonsWrapper.getReasons() != null && this.fragment.reasonsWrapper.getReasons().size() > 0))) {
                this.fragment.loadingController.setContentReady();
            }
        }
    }
}
