/*
 * Shows a preview gallery of people the user should meet at the event. Tapping the card opens the
 * participant list on its PEOPLE_2_MEET section. The adapter is built once in onCreate and
 * attached to the grid in onCreateView. onEventDetailDataIsReady stores the response and hides the
 * card when the preview list is empty or missing. The ready callback then loads the previews into
 * the adapter and sets the summary text.
 */
package com.renbezo.mea.modules.eventdetail.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.adapter.ImageGalleryAdapter;
import com.renbezo.mea.common.ui.NoClickGridView;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;
import com.renbezo.mea.modules.eventdetail.models.RecommendedParticipantPreview;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.activities.ParticipantsActivity;

import java.util.List;

public class RecommendedParticipantsFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener {

    public static RecommendedParticipantsFragment newInstance() {
        RecommendedParticipantsFragment f = new RecommendedParticipantsFragment();
        return f;
    }

    private static final String TAG = RecommendedParticipantsFragment.class.getSimpleName();

    TextView mText;
    ImageGalleryAdapter<RecommendedParticipantPreview> mGalleryAdapter;
    View contentView;
    EventDetailResponse mEventDetailResponse;

    @Override
    public void onClick(View v) {
        // Unlike the participants card, this always passes participation_changed as true.
        Intent i = new Intent(getActivity(), ParticipantsActivity.class)
                .putExtra("event_id", currentEventId)
                .putExtra("event_title", currentEventTitle)
                .putExtra("participation_changed", true)
                .putExtra("launch_section", GuestListType.PEOPLE_2_MEET.ordinal());
        // Started from the fragment with request code 0, so any result comes back to this
        // fragment.
        startActivityForResult(i, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, which a fragment instance goes through once, so the same adapter is
        // reused whenever onCreateView builds a new view.
        mGalleryAdapter = new ImageGalleryAdapter<RecommendedParticipantPreview>(getActivity()) {
            @Override
            public String getImageUrl(RecommendedParticipantPreview model) {
                return model.getPhoto_url();
            }
        };
    }






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.eventdetail_recommendedparticipants, container, false);
        // The whole card acts as the button; the gallery grid sits inside it.
        contentView.setOnClickListener(this);
        mText = (TextView) contentView.findViewById(R.id.text);

        if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this)) {
            contentView.setVisibility(View.GONE);
        }
        viewIsReadyManager.setup(TAG, contentView, new Runnable() {
            @Override
            public void run() {
                doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(contentView, new Runnable() {
                    @Override
                    public void run() {
                        // Non-empty here, because setContentReady is only reached after the
                        // collection check in onEventDetailDataIsReady.
                        List<RecommendedParticipantPreview> peopleIShouldKnowPreview = mEventDetailResponse.getPeople_i_should_know_preview();
                        mGalleryAdapter.removeAllAndAddAllAndNotifyDataSetChanged(peopleIShouldKnowPreview);

                        // With 3 previews and a total of 12 the text shows 12. With a single
                        // preview the text keeps whatever the layout defines.
                        if (peopleIShouldKnowPreview.size() > 1) {
                            mText.setText(
                                    mText.getContext().getString(R.string.eventdetail_people2meet_text_many,
                                            mEventDetailResponse.getPeople_i_should_know_total()));
                        }

                    }
                });
            }
        });
        NoClickGridView galleryView = (NoClickGridView) contentView.findViewById(R.id.gallery);
        galleryView.setAdapter(mGalleryAdapter);
        return contentView;
    }

    @Override
    protected void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse) {
        mEventDetailResponse = eventDetailResponse;
        // A null response, a detached fragment or a preview list CommonUtils does not accept as a
        // non-empty collection all hide the card and skip setContentReady.
        if (!isAdded() || eventDetailResponse == null || !CommonUtils.isNotEmptyCollection(eventDetailResponse.getPeople_i_should_know_preview())) {
            contentView.setVisibility(View.GONE);
            return;
        }
        viewIsReadyManager.setContentReady();
        if (mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()) {
            viewIsReadyManager.setThirdConditionReady();
        }

    }

}
