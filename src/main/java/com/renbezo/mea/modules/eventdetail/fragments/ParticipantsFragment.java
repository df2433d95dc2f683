/*
 * Shows the participant summary card on the event detail screen. onEventDetailDataIsReady stores
 * the response and either hides the card or marks content ready on viewIsReadyManager. Once the
 * manager's conditions are met, the Runnable given in onCreateView fades the card in and fills the
 * title, description and buttons. Logged-in users with participants get a clickable card that
 * opens the participant list; logged-out users get login and registration buttons. The forceReload
 * flag is set by those buttons, by a data refresh and by a phase change, and is passed to the list
 * activity as participation_changed.
 */
package com.renbezo.mea.modules.eventdetail.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.activities.ParticipantsActivity;
import com.renbezo.mea.modules.onboarding.activities.XingWebOAuthActivity;

public class ParticipantsFragment extends AbstractEventDetailBaseFragment {

    private static final String TAG = ParticipantsFragment.class.getSimpleName();

    TextView mTitle;

    TextView mDescription;

    View mLoginButton;

    View mRegistrationButton;

    View mContentView;

    View mDisclosure;

    EventDetailResponse mEventDetailResponse = null;

    /**
     * Set by login or registration clicks, onRefreshData and phase changes; cleared once the
     * participant list has been opened with it.
     */
    boolean forceReload;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.eventdetail_participants, container, false);

        mTitle = ((TextView) mContentView.findViewById(R.id.title));
        mTitle.setText("");
        mDescription = ((TextView) mContentView.findViewById(R.id.view));
        mLoginButton = mContentView.findViewById(R.id.login_button);
        mRegistrationButton = mContentView.findViewById(R.id.register_button);
        mDisclosure = mContentView.findViewById(R.id.disclosure);

        // The card starts hidden when its container is not yet visible; the ready callback below
        // is what reveals it.
        if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this)) {
            mContentView.setVisibility(View.GONE);
        }
        // setContentReady is only called after a non-null response has been stored, which this
        // callback relies on when it dereferences mEventDetailResponse.
        viewIsReadyManager.setup(TAG, mContentView, new Runnable() {
            @Override
            public void run() {
                doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(mContentView, new Runnable() {

                    @Override
                    public void run() {
                        // getString needs an attached fragment, so nothing is filled in once the
                        // fragment has been removed.
                        if (isAdded()) {
                            // A total of 4 formats the title with 4; a total of 0 uses the
                            // separate empty-title string.
                            if (mEventDetailResponse.getParticipants_total() > 0) {
                                mTitle.setText(getString(R.string.eventdetail_participants_title, mEventDetailResponse.getParticipants_total()));
                            } else {
                                mTitle.setText(getString(R.string.eventdetail_participants_title_empty));
                            }
                            if (isLoggedIn()) {
                                mDescription.setText(R.string.eventdetail_participants_logged_in_description);
                                if (mEventDetailResponse.getParticipants_total() > 0) {
                                    mContentView.findViewById(R.id.disclosure).setVisibility(View.VISIBLE);
                                    mContentView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Checked again at click time because a later data
                                            // delivery may have replaced mEventDetailResponse with
                                            // one that has no participants.
                                            if (mEventDetailResponse.getParticipants_total() > 0) {
                                                // Opens the list on the ALL_CONTACTS section, passed
                                                // as its ordinal, and tells it whether participation
                                                // may have changed since the last visit.
                                                Intent i = new Intent(getActivity(), ParticipantsActivity.class)
                                                        .putExtra("event_id", currentEventId)
                                                        .putExtra("event_title", currentEventTitle)
                                                        .putExtra("launch_section", GuestListType.ALL_CONTACTS.ordinal())
                                                        .putExtra("participation_changed", forceReload);
                                                startActivity(i);
                                                // Reset so that later openings only ask for a reload
                                                // if something sets the flag again.
                                                forceReload = false;
                                            }
                                        }
                                    });
                                } else {
                                    mContentView.findViewById(R.id.disclosure).setVisibility(View.GONE);
                                }
                                mLoginButton.setVisibility(View.GONE);
                                mRegistrationButton.setVisibility(View.GONE);
                            } else {
                                mDescription.setText(R.string.eventdetail_participants_logged_out_description);
                                mDisclosure.setVisibility(View.GONE);

                                mLoginButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent loginIntent = new Intent(getActivity(), XingWebOAuthActivity.class);
                                        // Started from the activity, so the result goes to the
                                        // activity's onActivityResult, not to this fragment.
                                        getActivity().startActivityForResult(loginIntent, 54652);
                                        // After a login attempt the next list opening passes
                                        // participation_changed as true.
                                        forceReload = true;
                                    }
                                });
                                mLoginButton.setVisibility(View.VISIBLE);

                                mRegistrationButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent registerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.network.example/app/signup"));
                                        getActivity().startActivity(registerIntent);
                                        forceReload = true;
                                    }
                                });
                                mRegistrationButton.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });
            }
        });
        return mContentView;
    }

    @Override
    protected void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse) {
        mEventDetailResponse = eventDetailResponse;
        // Only a non-null response can pass the check below, so the card is only set up with data
        // present.
        final boolean response = (eventDetailResponse != null);
        // Shown when logged out with data, or when logged in with participants to preview
        if (!(isAdded() && response && isLoggedIn() && eventDetailResponse.getParticipants_total() > 0
                && eventDetailResponse.getParticipants_preview().size() > 0 || response && !isLoggedIn())) {
            new StringBuilder("onEventDetailDataIsReady: isAdded()=").append(isAdded()).append(", mEventDetailResponse.getParticipants_total()=").append(eventDetailResponse != null ? eventDetailResponse.getParticipants_total() : 0);
            // Because && binds tighter than ||, a logged-out user only reaches this branch without data.
            // Logged-in users with no participants or an empty preview do.
            mContentView.setVisibility(View.GONE);
            return;
        }
        // A logged-out user with data, or a logged-in user with participants and a non-empty
        // preview, gets here.
        viewIsReadyManager.setContentReady();
        // The third condition is only satisfied here when the header container is already visible.
        if (mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()) {
            viewIsReadyManager.setThirdConditionReady();
        }
    }

    @Override
    public void onRefreshData() {
        forceReload = true;
    }

    @Override
    public void updateViewAfterEventPhaseChange() {
        super.updateViewAfterEventPhaseChange();
        forceReload = true;
    }

}
