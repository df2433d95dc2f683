/*
 * Shows a tile with the number of exhibitors and opens the exhibitor list on tap.
 * onEventDetailDataIsReady stores the summary and its three publish stamps. Only when the count is
 * above zero does it enable the click and report content ready to viewIsReadyManager. The fade-in
 * callback registered in onCreateView then writes the count into the title, reading the stored
 * summary.
 */
package com.renbezo.mea.modules.eventdetail.fragments.premium;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.modules.eventdetail.fragments.AbstractEventDetailBaseFragment;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSummeryResponse;
import com.renbezo.mea.modules.premium.activities.PremiumEventExhibitorActivity;

public class ExhibitorsFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener {

    private static final String TAG = ExhibitorsFragment.class.getSimpleName();

    View mContentView;
    TextView mTitle;
    EventDetailPremiumSummeryResponse mSummeryResponse;

    private long mLastPublishedSponsors;
    private long mLastPublishedAgenda;
    /**
     * Publish stamps taken from the summary and passed unchanged to the exhibitor activity in
     * onClick.
     */
    private long mLastPublishedTradefair;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContentView = inflater.inflate(R.layout.eventdetail_premium_exhibitor_tile, container, false);

        mTitle = (TextView) mContentView.findViewById(R.id.title);
        mTitle.setText("");

        if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this)) {

            //
            // Make fragment container invisible at the beginning and view is ready
            // will do the fade in animation
            //

            mContentView.setVisibility(View.GONE);
        }

        viewIsReadyManager.setup(TAG, mContentView, new Runnable() {
            @Override
            public void run() {
                doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(mContentView, new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            // The count fills the title string's format argument, so 12 exhibitors
                            // gives the resource text with 12 inserted. This runs only while the
                            // fragment is attached.
                            mTitle.setText(getString(R.string.eventdetail_premium_exhibitor_title, mSummeryResponse.getExhibitorsCount()));
                        }
                    }
                });
            }
        });

        return mContentView;

    }

    @Override
    protected void onEventDetailDataIsReady(EventDetailPremiumSummeryResponse summeryResponse) {

        // The listener is cleared first, so a null summary or a count of zero leaves the tile with
        // no click action.
        mContentView.setOnClickListener(null);

        if (summeryResponse != null) {

            mSummeryResponse = summeryResponse;
            mLastPublishedAgenda = mSummeryResponse.getLastPublishedForAgenda();
            mLastPublishedSponsors = mSummeryResponse.getLastPublishedForSponsors();
            mLastPublishedTradefair = mSummeryResponse.getLastPublishedForTradefair();

            if (summeryResponse.getExhibitorsCount() > 0) {
                // we want to be able to click here
                mContentView.setOnClickListener(this);

                //
                // everything is fine
                //
                viewIsReadyManager.setContentReady();
                // The visibility check goes through the host activity cast to
                // FragmentVisibilityDelegate, so the host must implement that type.
                if (((FragmentVisibilityDelegate) getActivity()).headerFragmentContainerIsAlreadyVisible()) {
                    viewIsReadyManager.setThirdConditionReady();
                }

            }

        }
    }

    @Override
    public void onClick(View view) {
        // The exhibitor activity gets the event id and all three publish stamps stored by the last
        // non-null summary.
        Intent i = new Intent(getActivity(), PremiumEventExhibitorActivity.class);
        i.putExtra("event_id", currentEventId);
        i.putExtra("last_published_agenda", mLastPublishedAgenda);
        i.putExtra("last_published_sponsors", mLastPublishedSponsors);
        i.putExtra("last_published_tradefair", mLastPublishedTradefair);
        startActivity(i);
    }
}
