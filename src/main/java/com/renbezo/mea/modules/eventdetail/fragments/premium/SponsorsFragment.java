/*
 * Shows a premium event's sponsors as a tile of up to three logos, and opens the full sponsor list
 * activity when the tile is tapped. onCreateView inflates the tile and hands it to
 * viewIsReadyManager together with a runnable that fades it in. The tile starts GONE unless its
 * container is already visible. When the premium summary response arrives, it fills the logos,
 * stores the agenda and sponsor publish timestamps, registers the click listener and marks the
 * content ready. onClick reads those stored timestamps, so it always forwards the values of the
 * latest response.
 */
package com.renbezo.mea.modules.eventdetail.fragments.premium;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.eventdetail.fragments.AbstractEventDetailBaseFragment;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSponsor;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSummeryResponse;
import com.renbezo.mea.modules.premium.activities.PremiumEventSponsorListActivity;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SponsorsFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener {


    private TextView sponsorTextView;
    View contentView;
    /**
     * Publish timestamps taken from the latest premium summary; onClick forwards both to the
     * sponsor list activity, and they stay 0 until a response has been received.
     */
    private long mLastPublishedAgenda;
    private long mLastPublishedSponsors;

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The tap is tracked before the list activity starts; the activity gets the event id and
        // both publish timestamps as extras.
        OmnitureTracker.trackSponsorList();
        Intent showSponsorsListIntent = new Intent(getActivity(), PremiumEventSponsorListActivity.class);
        showSponsorsListIntent.putExtra("event_id", currentEventId);
        showSponsorsListIntent.putExtra("last_published_agenda", mLastPublishedAgenda);
        showSponsorsListIntent.putExtra("last_published_sponsors", mLastPublishedSponsors);
        startActivity(showSponsorsListIntent);
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public SponsorsFragment(){}

    private String TAG = SponsorsFragment.class.getSimpleName() ;

    private ImageLoader mImgLoader = ImageLoader.getInstance();

    /**
     * One slot per sponsor image in the tile layout; the fill loop in onEventDetailDataIsReady
     * runs over indexes 0 to 2 and relies on this length.
     */
    private ImageView[] imageViews = new ImageView[3] ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.eventdetail_premium_sponsor_tile, container, false);

        imageViews[0] = (ImageView) contentView.findViewById(R.id.sponsor_image_1);
        imageViews[1] = (ImageView) contentView.findViewById(R.id.sponsor_image_2);
        imageViews[2] = (ImageView) contentView.findViewById(R.id.sponsor_image_3);

        sponsorTextView = (TextView) contentView.findViewById(R.id.text);

        if(!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this)){
            /*
             * contentView is initially invisible and is faded in once the view is ready.
             */
            contentView.setVisibility(View.GONE);
        }
        // The runnable fades contentView in with a null callback argument; setContentReady and
        // setThirdConditionReady, called when sponsor data arrives, report to this same manager.
        viewIsReadyManager.setup(TAG, contentView, new Runnable() {
            @Override
            public void run() {
                doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(contentView,null) ;
            }
        });

        return contentView ;

    }

    @Override
    protected void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse) {
        if(eventDetailResponse == null){
            Log.e(TAG, "eventDetailResponse null") ;
        } else {
            // nothing to do. only interested in eventDetailPremiumEventSummeryResponse
        }
    }

    @Override
    protected void onEventDetailDataIsReady(EventDetailPremiumSummeryResponse eventDetailPremiumEventSummeryResponse) {
        new StringBuilder("onEventDetailDataIsReady: eventDetailPremiumEventSummeryResponse=").append(CommonUtils.toStringOrNull(eventDetailPremiumEventSummeryResponse)) ;
        // The listener is removed first, so the tile is clickable only after a sponsoring response
        // sets it again below; a null or non-sponsoring response leaves it unclickable.
        contentView.setOnClickListener(null);

        if(eventDetailPremiumEventSummeryResponse == null) {
            // nothing to do.
        } else {

            List <EventDetailPremiumSponsor> list  = eventDetailPremiumEventSummeryResponse.getPremiumSponsors() ;

            mLastPublishedAgenda = eventDetailPremiumEventSummeryResponse.getLastPublishedForAgenda() ;
            mLastPublishedSponsors = eventDetailPremiumEventSummeryResponse.getLastPublishedForSponsors() ;


            if(eventDetailPremiumEventSummeryResponse.isSponsoring()) {

            	// The fallback text shows only when the sponsor list is empty; it is hidden as
            	// soon as at least one sponsor logo can be shown.
            	sponsorTextView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);

                //set images
                for(int i = 0 ; i<= 2 ; i++){
                    // Slot i shows sponsor i when the list is long enough and is hidden otherwise:
                    // with two sponsors, slots 0 and 1 show logos and slot 2 is GONE; with five
                    // sponsors, only the first three are shown.
                    if (i <= list.size()-1) {
                        EventDetailPremiumSponsor eventDetailPremiumSponsor = list.get(i);
                        imageViews[i].setVisibility(View.VISIBLE);
                        // A logo with a URL gets a white background behind it; a sponsor without a
                        // URL gets a transparent slot.
                        if(StringUtils.isNotEmpty(eventDetailPremiumSponsor.getFullImageUrl())){
                            imageViews[i].setBackgroundColor(getResources().getColor(R.color.white));
                        }else{
                            imageViews[i].setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                        mImgLoader.displayImage(eventDetailPremiumSponsor.getFullImageUrl(), imageViews[i],
                                CommonUtils.sponsorOptions);
                    }else{
                        imageViews[i].setVisibility(View.GONE);
                    }
                }

                //set onclicklistener to show the sponsors list
                contentView.setOnClickListener(this);

                // This is reached only for sponsoring responses, so a null or non-sponsoring
                // response never marks the content ready.
                viewIsReadyManager.setContentReady();

                // now is the right time to check if there is already any header tile visible.
                if(mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()){
                    // The third readiness condition is set here only if a header tile is already
                    // visible at this moment.
                    viewIsReadyManager.setThirdConditionReady() ;
                }

            } else {
                // Nothing to do. Don't show this tile .
            }
        }
    }

}
