package com.renbezo.mea.modules.eventdetail.fragments;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.EventPhase;
import com.renbezo.mea.common.ConnectionManager;
import com.renbezo.mea.common.MeaBaseFragment;
import com.renbezo.mea.common.ViewUtils;
import com.renbezo.mea.common.models.Participation;
import com.renbezo.mea.common.ui.ViewIsReadyManagerThreeConditions;
import com.renbezo.mea.modules.eventdetail.helpers.EventDetailUpdate;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSummeryResponse;
import com.renbezo.mea.tracking.dstracking.models.DsTracking;

import java.util.Date;

/**
 * Base Class which contains global view functionality used by derived event
 * detail fragments.
 */
public abstract class AbstractEventDetailBaseFragment extends MeaBaseFragment {

    /**
     * The host activity must implement FragmentVisibilityDelegate, or attaching fails with a
     * ClassCastException that names the activity.
     */
    private static final String TAG = AbstractEventDetailBaseFragment.class.getSimpleName();
    public String currentEventId;
    public FragmentVisibilityDelegate mFragmentVisibilityDelegate;
    public ViewIsReadyManagerThreeConditions viewIsReadyManager = new ViewIsReadyManagerThreeConditions();
    protected String currentEventTitle;
    protected EventPhase currentEventPhase;
    protected long currentEventUpdatedAtMillies;
    protected String currentEventPlace;
    protected String currentEventPhotoUrl;
    protected String currentEventWidePhotoUrl;
    protected DsTracking currentDsTracking;
    protected String cacheKeyEventDetails;
    protected ViewGroup parent; // the parent container

    private CurrentEventDetails currentEventDetailsDelegate; // is always implemented by the parent activity

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast is rethrown with the activity in the message so a missing interface is reported
        // clearly.
        try {
            mFragmentVisibilityDelegate = (FragmentVisibilityDelegate) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentVisibilityDelegate");
        }

    }

    /**
     * This re-reads every event field from the host activity, so the fields always hold the
     * activity's latest values. getActivity() must implement CurrentEventDetails. There is no
     * catch here, so a ClassCastException or NullPointerException reaches the caller.
     */
    private void setupDataFromActivity() {

        currentEventDetailsDelegate = (CurrentEventDetails) getActivity();

        currentEventId = currentEventDetailsDelegate.getCurrentEventId();
        currentEventTitle = currentEventDetailsDelegate.getCurrentEventTitle();
        currentEventPhase = currentEventDetailsDelegate.getCurrentEventPhase();
        currentEventPlace = currentEventDetailsDelegate.getCurrentEventPlace();
        currentEventPhotoUrl = currentEventDetailsDelegate.getCurrentEventPhotoUrl();
        currentEventWidePhotoUrl = currentEventDetailsDelegate.getCurrentWidePhotoUrl();
        currentEventUpdatedAtMillies = currentEventDetailsDelegate.getCurrentEventUpdatedAtMillies();
        currentDsTracking = currentEventDetailsDelegate.getCurrentDsTracking();
        cacheKeyEventDetails = currentEventDetailsDelegate.getCacheKeyEventDetails();
    }


    /**
     * Shows the view, fading it in unless its container is already visible.
     *
     * @param view     view we want to fade in
     * @param runnable can be null
     */
    public void doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(final View view, final Runnable runnable) {

        // If the fragment is no longer added, nothing is shown and the runnable never runs.
        if (isAdded()) {

            // If the container is already on screen, the view is shown at once without a fade. The
            // runnable is still posted to the main thread, so it runs after this call returns.
            if (mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(AbstractEventDetailBaseFragment.this)) {
                view.setVisibility(View.VISIBLE);
                if (runnable != null) {
                    CommonUtils.runOnMainThread(runnable);
                }
            } else {
                // The activity is told the fragment will appear 50 ms after the fade starts, not
                // before it. The fade receives the runnable as its completion callback.
                CommonUtils.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFragmentVisibilityDelegate.fragmentWillAppear(AbstractEventDetailBaseFragment.this);
                    }
                }, 50L);
                ViewUtils.fadeIn(getActivity(), view, runnable);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so changes made in the activity while the fragment was
        // paused are picked up.
        setupDataFromActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getView() is only non-null if the subclass returned a view from onCreateView.
        parent = (ViewGroup) getView().getParent();
    }

    /**
     * Reloads the current event data from the activity after the event phase changed.
     */
    public void updateViewAfterEventPhaseChange() {
        setupDataFromActivity();
    }

    /**
     * Called when the header fragment is about to appear.
     */
    public void headerFragmentCalledWillAppear() {
        // The header appearing satisfies the third condition of viewIsReadyManager.
        viewIsReadyManager.setThirdConditionReady();
    }

    /**
     * Reloads the current event data from the activity and passes the updated event details on.
     *
     * @param eventDetailUpdate event details
     */
    public void onUpdateData(EventDetailUpdate eventDetailUpdate) {

        // Fields are refreshed before the hooks run, so overrides see the current id, title and
        // phase. eventDetailUpdate must not be null. Both overloads are always called, in this
        // order.
        setupDataFromActivity();
        onEventDetailDataIsReady(eventDetailUpdate.eventDetailResponse);
        onEventDetailDataIsReady(eventDetailUpdate.premiumSummaryResponse);

    }

    /**
     * Gives the fragments the possibility to implement their own logic, when event details are downloaded/loaded.
     *
     * @param eventDetailResponse eventDetails
     */
    protected void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse) {
        // implement in derived classes
    }

    /**
     * Gives the fragments the possibility to implement their own logic, when event details are downloaded/loaded.
     *
     * @param eventDetailPremiumSummaryResponse premium summary of the event details
     */
    protected void onEventDetailDataIsReady(EventDetailPremiumSummeryResponse eventDetailPremiumSummaryResponse) {
        // implement in derived classes
    }

    /**
     * Refreshes the data of the fragment.
     */
    public void onRefreshData() {
        // implement in derived classes
    }


    @Override
    public String toString() {
        return "AbstractEventDetailBaseFragment{" +
                "currentEventId='" + currentEventId + '\'' +
                ", currentEventTitle='" + currentEventTitle + '\'' +
                ", currentEventPhase=" + currentEventPhase +
                ", currentEventUpdatedAtMillies=" + currentEventUpdatedAtMillies +
                ", currentEventPlace='" + currentEventPlace + '\'' +
                ", currentEventPhotoUrl='" + currentEventPhotoUrl + '\'' +
                ", currentEventWidePhotoUrl='" + currentEventWidePhotoUrl + '\'' +
                ", cacheKeyEventDetails='" + cacheKeyEventDetails + '\'' +
                '}';
    }

    public boolean isLoggedIn() {
        return ConnectionManager.getInstance().isLoggedIn();
    }

    /**
     * The host activity must implement this interface. setupDataFromActivity casts to it without
     * checking.
     */
    public interface CurrentEventDetails {

        String getCurrentEventId();

        String getCurrentEventTitle();

        EventPhase getLastEventPhase();

        EventPhase getCurrentEventPhase();

        String getCurrentEventPhotoUrl();

        String getCurrentWidePhotoUrl();

        String getCurrentEventPlace();

        String getCacheKeyEventDetails();

        Date getCurrentEventUpdatedAt();

        long getCurrentEventUpdatedAtMillies();

        DsTracking getCurrentDsTracking();

    }

    /**
     * Lets the activity decide centrally when the event detail fragments are shown.
     */
    public interface FragmentVisibilityDelegate {

        void fragmentWillAppear(AbstractEventDetailBaseFragment fragment);

        boolean headerFragmentContainerIsAlreadyVisible();

        boolean fragmentContainerIsAlreadyVisible(AbstractEventDetailBaseFragment fragment);

    }

    public interface OnMyParticipationChanged {

        void changeParticipationStatus(Participation newParticipationStatus, HeaderFragment headerFragment);

    }

}
