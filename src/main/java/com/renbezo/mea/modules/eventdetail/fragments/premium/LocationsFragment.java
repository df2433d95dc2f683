/*
 * Shows a tile that opens the list of session locations on tap. The tile has no dynamic text:
 * onCreateView only inflates it, hides it unless its container is already visible, and registers a
 * fade-in with viewIsReadyManager. onEventDetailDataIsReady reads the summary and decides whether
 * the tile becomes clickable and whether content is reported ready.
 */
package com.renbezo.mea.modules.eventdetail.fragments.premium;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.eventdetail.fragments.AbstractEventDetailBaseFragment;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSummeryResponse;
import com.renbezo.mea.modules.premium.activities.PremiumEventSessionLocationListActivity;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

public class LocationsFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener {

    private static final String TAG = LocationsFragment.class.getSimpleName();

    /**
     * Publish stamps from the summary, forwarded unchanged to the location list activity.
     */
    private long mLastPublishedAgenda;
    private long mLastPublishedSponsors;

    View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.eventdetail_premium_location_tile, container, false);

        if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this)) {

            //
            // Make fragment container invisible at the beginning and view is ready
            // will do the fade in animation
            //

            contentView.setVisibility(View.GONE);
        }

        viewIsReadyManager.setup(TAG, contentView, new Runnable() {
            @Override
            public void run() {
                doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(contentView, null);
            }
        });

        return contentView;

    }


    @Override
    protected void onEventDetailDataIsReady(EventDetailPremiumSummeryResponse summeryResponse) {
        new StringBuilder("onEventDetailDataIsReady: eventDetailPremiumEventSummeryResponse=").append(CommonUtils.toStringOrNull(summeryResponse));
        // The listener is cleared first, so a null summary or one that fails the check below
        // leaves the tile without a click action.
        contentView.setOnClickListener(null);
        if (summeryResponse != null) {
            mLastPublishedAgenda = summeryResponse.getLastPublishedForAgenda();
            mLastPublishedSponsors = summeryResponse.getLastPublishedForSponsors();
            // The tile qualifies only when there is a default location and at least two locations.
            // Two locations pass the check; a single one does not.
            if (summeryResponse.getDefaultLocation() != null && summeryResponse.getLocations().size() > 1) {
                //
                // success with location tile
                //
                contentView.setOnClickListener(this);

                //
                // everything is fine
                //
                viewIsReadyManager.setContentReady();
                // The visibility check casts the host activity to FragmentVisibilityDelegate, so
                // the host must implement that type.
                if (((FragmentVisibilityDelegate) getActivity()).headerFragmentContainerIsAlreadyVisible()) {
                    viewIsReadyManager.setThirdConditionReady();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tap is recorded with the tracker before the list is launched with the event id and
        // both stamps.
        OmnitureTracker.trackLocationsList();
        Intent i = new Intent(getActivity(), PremiumEventSessionLocationListActivity.class);
        i.putExtra("event_id", currentEventId);
        i.putExtra("last_published_agenda", mLastPublishedAgenda);
        i.putExtra("last_published_sponsors", mLastPublishedSponsors);
        startActivity(i);
    }
}
