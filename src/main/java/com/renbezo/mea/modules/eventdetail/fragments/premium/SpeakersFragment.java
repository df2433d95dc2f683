/*
 * Shows a tile with a title that counts the event's speakers and a grid of their images, and opens
 * the speaker list on tap. onCreateView wires a gallery adapter that loads each speaker's full
 * image URL. It also registers a fade-in whose callback reloads the adapter from mSpeakerList. The
 * summary overload of onEventDetailDataIsReady fills the list, title and publish stamps, then
 * reports or resets content readiness depending on whether the list is empty. The other overload
 * only stores the event title used by onClick.
 */
package com.renbezo.mea.modules.eventdetail.fragments.premium;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.adapter.ImageGalleryAdapter;
import com.renbezo.mea.common.ui.NoClickGridView;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.eventdetail.fragments.AbstractEventDetailBaseFragment;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSpeaker;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSummeryResponse;
import com.renbezo.mea.modules.premium.activities.PremiumEventSpeakerActivity;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.util.List;

public class SpeakersFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener {

    private static final String TAG = SpeakersFragment.class.getSimpleName();

    private long mLastPublishedSponsors;
    private long mLastPublishedAgenda;

    /**
     * Speaker list from the latest summary. Both the data callback and the fade-in callback load
     * it into the adapter.
     */
    List<EventDetailPremiumSpeaker> mSpeakerList;

    ImageGalleryAdapter mGridViewGalleryAdapter;
    private TextView mTitle;
    private String mEventTitle;

    View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.eventdetail_premium_speakerlist_tile, container, false);

        mTitle = (TextView) contentView.findViewById(R.id.title);

        if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this)) {

            //
            // Make fragment container invisible at the beginning and view is ready
            // will do the fade in animation
            //
            contentView.setVisibility(View.GONE);
        }

        NoClickGridView speakerGallery = (NoClickGridView) contentView.findViewById(R.id.gallery);
        // The anonymous subclass only tells the adapter which image URL to use for each speaker.
        mGridViewGalleryAdapter = new ImageGalleryAdapter<EventDetailPremiumSpeaker>(getActivity()) {
            @Override
            public String getImageUrl(EventDetailPremiumSpeaker item) {
                return item.getFullImageUrl();
            }
        };
        speakerGallery.setAdapter(mGridViewGalleryAdapter);

        viewIsReadyManager.setup(TAG, contentView, new Runnable() {
            @Override
            public void run() {
                doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(contentView, new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            // The list is loaded into the adapter again after the fade-in, and
                            // only while the fragment is attached.
                            mGridViewGalleryAdapter.removeAllAndAddAllAndNotifyDataSetChanged(mSpeakerList);
                        }
                    }
                });
            }
        });

        mTitle.setText("");

        return contentView;

    }

    @Override
    protected void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse) {
        // A null response is only logged, and mEventTitle keeps its earlier value.
        if (eventDetailResponse == null) {
            Log.e(TAG, "eventDetailResponse null");
        } else {
            mEventTitle = eventDetailResponse.getTitle();
        }
    }

    @Override
    protected void onEventDetailDataIsReady(EventDetailPremiumSummeryResponse eventDetailPremiumEventSummeryResponse) {
        new StringBuilder("onEventDetailDataIsReady: eventDetailPremiumEventSummeryResponse=").append(CommonUtils.toStringOrNull(eventDetailPremiumEventSummeryResponse));
        if (eventDetailPremiumEventSummeryResponse != null) {
            mSpeakerList = eventDetailPremiumEventSummeryResponse.getSpeakers();
            mLastPublishedAgenda = eventDetailPremiumEventSummeryResponse.getLastPublishedForAgenda();
            mLastPublishedSponsors = eventDetailPremiumEventSummeryResponse.getLastPublishedForSponsors();
            // A null speaker list changes nothing: the title, click listener and readiness all
            // stay as they were.
            if (mSpeakerList != null) {
                mGridViewGalleryAdapter.removeAllAndAddAllAndNotifyDataSetChanged(mSpeakerList);
                // The count comes from the list size, so 5 speakers inserts 5. An empty list still
                // gets a title, with 0.
                mTitle.setText(getString(R.string.eventdetail_premium_speakers_title, mSpeakerList.size()));
                if (!mSpeakerList.isEmpty()) {
                    //
                    // success with speaker tile
                    //
                    contentView.setOnClickListener(this);

                    //
                    // everything is fine
                    //
                    viewIsReadyManager.setContentReady();
                    if (mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()) {
                        viewIsReadyManager.setThirdConditionReady();
                    }
                } else {
                    // An empty list removes the click action and resets content readiness that an
                    // earlier non-empty summary may have set.
                    contentView.setOnClickListener(null);

                    //
                    // don't display
                    //
                    viewIsReadyManager.resetContentReady();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        OmnitureTracker.trackSpeakerList();
        // After the tap is recorded, the speaker activity gets the event id, the stored event
        // title and both publish stamps.
        Intent i = new Intent(getActivity(), PremiumEventSpeakerActivity.class);
        i.putExtra("event_id", currentEventId);
        i.putExtra("event_title", mEventTitle);
        i.putExtra("last_published_agenda", mLastPublishedAgenda);
        i.putExtra("last_published_sponsors", mLastPublishedSponsors);
        startActivity(i);
    }
}
