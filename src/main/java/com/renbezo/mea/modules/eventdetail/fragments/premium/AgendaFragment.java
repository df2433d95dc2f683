/*
 * Shows a tile that previews the running agenda session of an event and opens the full agenda on
 * tap. onCreateView hides the three session text views and hands viewIsReadyManager a fade-in. The
 * fade-in's completion callback fills those views from mSession and mSummeryResponse. The summary
 * overload of onEventDetailDataIsReady stores the summary, the publish stamps and the running
 * session and then reports content ready, or hides the tile when no sessions exist. The other
 * overload only stores the event title for the click intent. The fields carry data from the data
 * callbacks to the fade-in callback and to onClick.
 */
package com.renbezo.mea.modules.eventdetail.fragments.premium;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.modules.eventdetail.fragments.AbstractEventDetailBaseFragment;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSession;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSummeryResponse;
import com.renbezo.mea.modules.premium.activities.PremiumEventAgendaActivity;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class AgendaFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener {

    static final String TAG = AgendaFragment.class.getSimpleName();

    View mContentView;

    TextView mSessionDateAndPlace;
    TextView mSessionTitle;
    TextView mSessionSpeaker;
    private String mEventTitle;
    /**
     * Publish stamps are copied from the summary and forwarded unchanged to the agenda activity.
     */
    private long mLastPublishedAgenda;
    private long mLastPublishedSponsors;
    /**
     * The running session taken from the summary. When it is null, the tile shows the generic
     * agenda label instead of session details.
     */
    EventDetailPremiumSession mSession;
    EventDetailPremiumSummeryResponse mSummeryResponse;

    @Override
    public void onClick(View v) {
        OmnitureTracker.trackEventSchedule();
        // The intent carries the title, event id and both publish stamps. The session id is added
        // only when a running session was found, so the agenda can preselect it.
        Intent intent = new Intent(getActivity(), PremiumEventAgendaActivity.class);
        intent.putExtra("event_title", mEventTitle);
        intent.putExtra("event_id", currentEventId);
        intent.putExtra("last_published_agenda", mLastPublishedAgenda);
        intent.putExtra("last_published_sponsors", mLastPublishedSponsors);
        if (mSession != null) {
            intent.putExtra("preselected_session_id", mSession.getUuid());
        }
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContentView = inflater.inflate(R.layout.eventdetail_premium_calendar_tile, container, false);

        // All three lines start empty and GONE. The fade-in callback makes visible only those that
        // receive non-blank text.
        mSessionDateAndPlace = (TextView) mContentView.findViewById(R.id.session_date_place);
        mSessionDateAndPlace.setText("");
        mSessionDateAndPlace.setVisibility(View.GONE);

        mSessionTitle = (TextView) mContentView.findViewById(R.id.session_title);
        mSessionTitle.setText("");
        mSessionTitle.setVisibility(View.GONE);

        mSessionSpeaker = (TextView) mContentView.findViewById(R.id.session_speaker);
        mSessionSpeaker.setText("");
        mSessionSpeaker.setVisibility(View.GONE);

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

                        //
                        // Only touch the views while the fragment is added
                        //
                        if (isAdded()) {
                            // Without a running session only the date line is used, and it shows a
                            // fixed agenda label.
                            if (mSession == null) {
                                mSessionDateAndPlace.setText(getString(R.string.eventdetail_premium_agenda_text));
                                mSessionDateAndPlace.setVisibility(View.VISIBLE);
                            } else {
                                //
                                // For a session without startdate, only the remaining information is shown.
                                //

                                Date startDate = mSession.getStartdate();
                                String time = "";
                                // A session that starts today gets only a short time, such as
                                // "14:30". A session on any other day gets a medium date plus a
                                // short time.
                                if (startDate != null) {
                                    //
                                    // use default locale for date and time format
                                    //
                                    if (DateUtils.isToday(startDate.getTime())) {
                                        time = DateFormat.getTimeInstance(DateFormat.SHORT).format(startDate);
                                    } else {
                                        time = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(startDate);
                                    }
                                }


                                String location = mSummeryResponse.getLocation(mSession);
                                if (location != null) {
                                    // The location gets a ", " prefix only after a start date, e.g.
                                    // "14:30, Hall A". Without a start date the line reads "Hall
                                    // A".
                                    if (!time.isEmpty()) {
                                        location = ", " + location;
                                    }
                                } else {
                                    location = "";
                                }


                                // Example: with no start date and no location the result is "",
                                // which is blank, so the date line stays hidden.
                                String timeAndLocation = time + location;
                                String speakers = mSummeryResponse.getSpeakers(mSession);
                                String title = mSession.getTitle();
                                //
                                // show only the views that have content
                                //
                                if (StringUtils.isNotBlank(timeAndLocation)) {
                                    mSessionDateAndPlace.setText(timeAndLocation);
                                    mSessionDateAndPlace.setVisibility(View.VISIBLE);
                                }
                                if (StringUtils.isNotBlank(title)) {
                                    mSessionTitle.setText(title);
                                    mSessionTitle.setVisibility(View.VISIBLE);
                                }
                                if (StringUtils.isNotBlank(speakers)) {
                                    mSessionSpeaker.setText(speakers);
                                    mSessionSpeaker.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });

            }
        });

        mContentView.setOnClickListener(this);

        return mContentView;

    }


    @Override
    protected void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse) {
        // A null response is only logged. mEventTitle keeps its earlier value, which is null if it
        // was never set, and onClick sends that value.
        if (eventDetailResponse == null) {
            Log.e(TAG, "onEventDetailDataIsReady: eventDetailResponse=null");
        } else {
            mEventTitle = eventDetailResponse.getTitle();
        }
    }

    @Override
    protected void onEventDetailDataIsReady(EventDetailPremiumSummeryResponse summeryResponse) {
        new StringBuilder("onEventDetailDataIsReady: summeryResponse=").append(summeryResponse);
        // The summary is stored before the checks, so even a rejected summary replaces the earlier
        // one, and the fade-in callback reads the newest one.
        mSummeryResponse = summeryResponse;
        // Content is reported ready only while the fragment is attached and the summary lists
        // sessions. Otherwise readiness is not reported and the tile is hidden.
        if (isAdded() && mSummeryResponse != null && mSummeryResponse.isSessionsAvailable()) {
            mLastPublishedAgenda = mSummeryResponse.getLastPublishedForAgenda();
            mLastPublishedSponsors = mSummeryResponse.getLastPublishedForSponsors();
            mSession = mSummeryResponse.getRunningSession();
            //
            // everything is fine
            //
            viewIsReadyManager.setContentReady();
            if (mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()) {
                viewIsReadyManager.setThirdConditionReady();
            }
        } else {
            //
            // No agenda available, hide the tile.
            //
            new StringBuilder("onEventDetailDataIsReady: isAdded()=").append(isAdded())
                    .append(", summeryResponse.isSessionsAvailable()=")
                    .append(mSummeryResponse != null && mSummeryResponse.isSessionsAvailable());
            // GONE removes the tile from the layout, not just from sight.
            mContentView.setVisibility(View.GONE);
        }
    }

}
