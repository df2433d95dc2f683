package com.renbezo.mea.modules.eventdetail.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.EventPhase;
import com.renbezo.mea.common.EventPhaseHelper;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.common.models.Participation;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.eventdetail.helpers.DetailContent;
import com.renbezo.mea.modules.eventdetail.helpers.EventDetailUpdate;
import com.renbezo.mea.modules.eventdetail.helpers.RequestResult;
import com.renbezo.mea.modules.eventdetail.helpers.RequestState;
import com.renbezo.mea.modules.eventdetail.fragments.AbstractEventDetailBaseFragment;
import com.renbezo.mea.modules.eventdetail.fragments.HeaderFragment;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSummeryResponse;
import com.renbezo.mea.modules.eventdetail.requests.EventDetailRequest;
import com.renbezo.mea.modules.eventdetail.requests.PostParticipationChangeRequest;
import com.renbezo.mea.modules.eventdetail.requests.premium.EventDetailSummeryRequest;
import com.renbezo.mea.modules.onboarding.activities.AppUpdateNecessaryActivity;
import com.renbezo.mea.tracking.dstracking.models.DsTracking;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import java.util.Date;

public class EventDetailActivity extends MeaBaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AbstractEventDetailBaseFragment.CurrentEventDetails,
        AbstractEventDetailBaseFragment.FragmentVisibilityDelegate,
        AbstractEventDetailBaseFragment.OnMyParticipationChanged {
    static final String TAG = EventDetailActivity.class.getSimpleName();
    //arguments
    private static final String ARG_EVENT_LIST_ITEM_DATA = "event_list_item";

    EventDiscoveryListItem eventListItem;
    String currentEventId;
    String currentEventTitle;
    private String cacheKey;
    private DsTracking dsTracking;
    private long updatedAtMillis;

    EventDetailResponse eventDetailResponse;
    Participation currentParticipation;
    Participation lastParticipation;

    RequestState requestState;
    PostParticipationChangeRequest participationRequest;

    EventDetailPremiumSummeryResponse premiumSummary;

    private EventPhase currentEventPhase;
    private EventPhase lastEventPhase;
    private Date currentEventUpdatedAt;



    private final EventPhaseHelper phaseResolver = EventPhaseHelper.getInstance();
    private boolean activityIsStopping = false;

    ViewGroup fragmentWrapper;

    // Tracks the last update of the fragments to display the event detail data.
    // False means the data is more recent than the layout.
    // True means the layout is updated to the latest available data.
    boolean uiReady = false;
    /**
     * True from the completion of the latest request until the next load or participation change
     * starts. While it is true and uiReady is true, updateFragmentsWithData passes
     * eventDetailResponse and premiumSummary to every tagged fragment.
     */
    boolean dataRefreshPending = false;

    // eventListItem - the data object in selection list that comes from discovery and other
    // event list screens; this object is sent to start this activity


    /**
     * Tries to find the position of the fragment container that has a specified tag.
     * @param fragmentTag the tag of the fragment
     * @param startDiffPosition the position that is skipped by the search
     * @return the position of the fragment container, or null if not found
     */
    private Integer findChildPositionByTag(String fragmentTag, int startDiffPosition) {

        Integer position = null;
        // Returns the first container with the tag, skipping the one at startDiffPosition. It
        // returns null when no other container matches.
        for(int i = 0; i < fragmentWrapper.getChildCount(); i++) {
            if(i != startDiffPosition) {
                String containerTag = (String) fragmentWrapper.getChildAt(i).getTag();
                if(CommonUtils.equalsNullSafe(fragmentTag, containerTag)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Tries to find fragment container from view that has a specified container tag.
     * @param containerTag the tag of the container
     * @return the found container or null
     */
    final ViewGroup findFragmentContainer(String containerTag) {

        ViewGroup foundContainer = null;
        // Returns the first match. Tags are kept unique by updateViewsForEventPhase, and every
        // child is cast to ViewGroup.
        for(int i = 0; i < fragmentWrapper.getChildCount(); i++) {
            View childAtPosition = fragmentWrapper.getChildAt(i);
            String containerTagAtPosition = (String) childAtPosition.getTag();
            if(CommonUtils.equalsNullSafe(containerTag, containerTagAtPosition)) {
                foundContainer = (ViewGroup)childAtPosition;
                break;
            }
        }
        return foundContainer;
    }

    /**
     * Initializes internal data, which is usually generated data that can be used by
     * different portions of the code.
     */
    private void setupInternalData() {
        // The intent must carry the list item. A missing extra makes the next line throw a
        // NullPointerException.
        eventListItem = (EventDiscoveryListItem) this.getIntent().getSerializableExtra(ARG_EVENT_LIST_ITEM_DATA);

        currentEventId = eventListItem.getId();
        currentEventTitle = eventListItem.getTitle();
        currentEventUpdatedAt = eventListItem.getUpdated_at();

        // A missing updated_at counts as 0 ms.
        updatedAtMillis = currentEventUpdatedAt != null ? currentEventUpdatedAt.getTime() : 0;
        // The key changes whenever updated_at changes, so an edited event gets a new cache entry.
        // For example, id 42 with no updated_at gives "EventDetailRequest_event_id_42_0".
        cacheKey = EventDetailRequest.class.getSimpleName() + "_event_id_" + currentEventId + "_" + updatedAtMillis;
        dsTracking = eventListItem.getTracking();

        Log.d(TAG, "setupInternalData: values from event discovery item"
                + "EventDetailActivity{, mCurrentEventId='" + currentEventId + '\''
                + ", currentEventPhase=" + currentEventPhase
                + ", mCurrentEventTitle='" + currentEventTitle + '\''
                + ", mLastEventPhase=" + lastEventPhase
                + ", mCurrentEventUpdatedAt=" + (currentEventUpdatedAt == null ? null : currentEventUpdatedAt.toString())
                + ", mCurrentEventUpdatedAtMillies=" + updatedAtMillis
                + '}');
    }


    /**
     * Gets current event phase and if it changed compared to the previous one,
     * update event phase accordingly.
     */
    final void updateEventPhase() {


        // While the activity is stopped the phase is not recomputed and no views change. onResume
        // calls this again if the phase differs by then.
        if(activityIsStopping) {
                Log.d(TAG, "updateEventPhase: mActivityIsStopping==TRUE; mLastEventPhase=" + lastEventPhase
                        + ", currentEventPhase=" + currentEventPhase );

        }
        else {

            // The previous phase is kept so that fragments can compare it through
            // getLastEventPhase.
            lastEventPhase = currentEventPhase;
            currentEventPhase = EventPhaseHelper.getCurrentEventPhase(eventListItem);

            Log.d(TAG, "updateEventPhase: mLastEventPhase=" + lastEventPhase
                    + ", currentEventPhase=" + currentEventPhase
                    + ", mLastParticipation=" + lastParticipation
                    + ", mCurrentParticipation=" + currentParticipation);


            // Something changed compared to the last time we parsed current time and data.
            if( !currentEventPhase.equals(lastEventPhase)
                    || !CommonUtils.equalsNullSafe(lastParticipation, currentParticipation)) {

                Log.d(TAG, "updateEventPhase: phase changed -> call to updateViewAfterEventPhaseChange fragments: mLastEventPhase=" + EventPhase.labelOf(lastEventPhase)
                        + ", currentEventPhase=" + EventPhase.labelOf(currentEventPhase));
                // The layout is rebuilt when the phase changes and also when only the
                // participation changed under the same phase. The tracking call fires only in that
                // case.
                updateViewsForEventPhase();
                OmnitureTracker.trackEventPhase(currentEventPhase, eventListItem.getId());
            }
        }
    }

    /**
     * Updates the UI module orchestrating the fragments following an event phase or an
     * event property change.
     */
    private void updateViewsForEventPhase() {

        // Premium means only that a summary response is currently held.
        boolean isPremiumEvent = premiumSummary != null;

        Log.d(TAG, "updateUIAccordingToCurrentEventPhase: phase=" + currentEventPhase.label
                + ", isPremiumEvent=" + isPremiumEvent
        );

        // uiReady stays false while containers are rebuilt, so that no data update reaches the
        // fragments halfway through. It is set back to true only after the last position has been
        // handled.
        uiReady = false;
        SparseArray<Class<? extends AbstractEventDetailBaseFragment>> fragmentClasses =
                EventPhaseHelper.getFragmentClasses(currentEventPhase);

        // The loop runs over the larger of the current children and the phase's positions, so it
        // fills new positions and clears positions the phase no longer uses. For example, 5
        // containers and a phase with 3 positions give 5 passes, and passes 3 and 4 only remove
        // fragments.
        int iterateUntilPosition = Math.max(fragmentWrapper.getChildCount(), fragmentClasses.size());

        for(int i = 0; i < iterateUntilPosition; i++) {

            // SparseArray.get returns null for a position the current phase does not map, and null
            // sends that position to the removal branch.
            Class<? extends AbstractEventDetailBaseFragment> fragmentClassToInstantiate
                = fragmentClasses.get(i);

            ViewGroup fragmentContainer = null;
            // Child at position might have been not found if the collection is iterated until its size.
            try {
                // getChildAt yields null past the last child, so a position beyond the current
                // children goes to the branch that creates a container.
                fragmentContainer = (ViewGroup)fragmentWrapper.getChildAt(i);
            } catch(Exception e) {
            }
            String priorFragmentContainerTag = fragmentContainer != null
                    ? (String)fragmentContainer.getTag()
                    : null;

            Log.d(TAG, "updateUIAccordingToCurrentEventPhase: phase=" + currentEventPhase.label
                    + ", position=" + i + ", fragmentClassToInstantiate=" + fragmentClassToInstantiate
                    + ", fragmentContainer=" + fragmentContainer
                    + ", priorFragmentContainerTag=" + priorFragmentContainerTag);


            // Remove past fragment when not needed.
            if(fragmentClassToInstantiate == null) {

                if(CommonUtils.isNotEmptyString(priorFragmentContainerTag)) {

                    Log.d(TAG, "updateUIAccordingToCurrentEventPhase: phase=" + currentEventPhase.label
                            + ", there is a prior added fragment with tag=" + priorFragmentContainerTag
                            + ". Removing..."
                    );
                    removeFragment(priorFragmentContainerTag);
                    if(fragmentContainer != null) {
                        fragmentContainer.setTag(null);
                    }
                }
            }
            // Maybe add new fragment when needed.
            else {

                String fragmentTag = fragmentClassToInstantiate.getSimpleName();

                try {

                    if(fragmentContainer == null) {

                        // There is nothing on the position except the wrapper.
                        // The container gets an id and a tag that identifies the fragment.
                        fragmentContainer = new FrameLayout(this);
                        // The container gets a generated non-zero id, and fragments are placed
                        // into the container by this id.
                        fragmentContainer.setId(View.generateViewId());
                        fragmentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        fragmentWrapper.addView(fragmentContainer);
                        Log.i(TAG, "updateUIAccordingToCurrentEventPhase: phase=" + currentEventPhase.label
                                + ", created new fragment container for position=" + i);

                        // The container tag is the fragment class's simple name. A null tag marks
                        // an empty container, and the lookups by tag rely on this rule.
                        fragmentContainer.setTag(fragmentTag);

                        Log.i(TAG, "updateUIAccordingToCurrentEventPhase: phase=" + currentEventPhase.label
                                + ", creating new fragment of class=" + fragmentTag
                                + ", for position=" + i
                        );
                        AbstractEventDetailBaseFragment fragmentObject = (AbstractEventDetailBaseFragment) fragmentClassToInstantiate.newInstance();
                        getSupportFragmentManager().beginTransaction().replace(fragmentContainer.getId(), fragmentObject, fragmentTag).commitAllowingStateLoss();
                        // New containers start hidden. fragmentWillAppear makes one visible once
                        // its fragment reports that it will appear.
                        fragmentContainer.setVisibility(View.GONE);
                    } else {
                        // There is already a fragment container but we need to see what is inside of it.

                        Log.d(TAG, "updateUIAccordingToCurrentEventPhase: phase=" + currentEventPhase.label
                                + ", fragment tag="+priorFragmentContainerTag
                                + " found at position=" + i
                        );

                        // The same tag means the same fragment class is already in place. Then
                        // nothing is replaced, and the existing fragment is only told that the
                        // phase changed.
                        boolean priorTagIsSameAsRequired = CommonUtils.equalsNullSafe(priorFragmentContainerTag, fragmentTag);

                        // We have already a fragment in the same fragment container but it is not the one
                        // currently necessary.
                        boolean shouldRemovePriorFragment = CommonUtils.isNotEmptyString(priorFragmentContainerTag) && ! priorTagIsSameAsRequired;
                        // The old tag is cleared only when a fragment with that tag is actually
                        // found.
                        if(shouldRemovePriorFragment) {

                            AbstractEventDetailBaseFragment priorFragment = (AbstractEventDetailBaseFragment) getSupportFragmentManager().findFragmentByTag(priorFragmentContainerTag);
                            if(priorFragment != null) {

                                Log.d(TAG, "updateUIAccordingToCurrentEventPhase: phase=" + currentEventPhase.label
                                        + ", there is a prior added fragment for class=" + fragmentClassToInstantiate.getSimpleName()
                                        + ", on position=" + i
                                        + ",  with tag=" + priorFragmentContainerTag
                                        + ". Removing..."
                                );
                                removeFragment(priorFragmentContainerTag);
                                fragmentContainer.setTag(null);
                            }
                        }

                        // When there is inside the current fragment container a fragment of a different
                        // class than the required one, add the required one.
                        if( ! priorTagIsSameAsRequired) {

                            // Add fragment of different class
                            int fragmentContainerId = fragmentContainer.getId();
                            Log.d(TAG, "updateUIAccordingToCurrentEventPhase: phase=" + currentEventPhase.label
                                            + ", adding fragment of class=" + fragmentClassToInstantiate.getSimpleName()
                                            + ", to position=" + i
                                            + ", fragmentContainerId=" + fragmentContainerId
                            );

                            // Search the view to see if a fragment with the desired fragment tag was
                            // instantiated earlier on another container.
                            Integer containerPositionWithTagExpected = findChildPositionByTag(fragmentTag, i);
                            // A fragment of the required class may still sit in another container.
                            // It is removed and that container's tag is cleared, so each tag is on
                            // at most one container and every lookup by tag finds one fragment.
                            if(containerPositionWithTagExpected != null) {

                                Log.d(TAG, "updateUIAccordingToCurrentEventPhase: phase=" + currentEventPhase.label
                                        + ", there is a prior added fragment in view group with tag=" + fragmentTag
                                        + ". Removing..."
                                );

                                removeFragment(fragmentTag);

                                View containerWithTagExpected = fragmentWrapper.getChildAt(containerPositionWithTagExpected);
                                containerWithTagExpected.setTag(null);
                            }

                            fragmentContainer.setTag(fragmentTag);
                            Log.i(TAG, "updateUIAccordingToCurrentEventPhase: phase=" + currentEventPhase.label
                                    + ", creating new fragment of class=" + fragmentClassToInstantiate.getSimpleName()
                                    + ", for position=" + i
                            );
                            AbstractEventDetailBaseFragment fragmentObject;
                            fragmentObject = (AbstractEventDetailBaseFragment) fragmentClassToInstantiate.newInstance();
                            getSupportFragmentManager().beginTransaction().replace(fragmentContainerId, fragmentObject, fragmentTag).commitAllowingStateLoss();
                            fragmentContainer.setVisibility(View.GONE);

                        } else {
                            // Inform the fragment that is search for data update that it is time
                            // to show new data.
                            AbstractEventDetailBaseFragment fragmentObject
                                    = (AbstractEventDetailBaseFragment) getSupportFragmentManager().findFragmentByTag(priorFragmentContainerTag);
                            if(fragmentObject != null) {
                                fragmentObject.updateViewAfterEventPhaseChange();
                            }
                        }
                    }

                } catch (InstantiationException e) {
                    Log.e(TAG, "updateUIAccordingToCurrentEventPhase: phase=" + currentEventPhase.label
                            + ", fragment could not be instantiated for position=" + i
                            + ", error=" + e.getMessage());
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "updateUIAccordingToCurrentEventPhase: phase=" + currentEventPhase.label
                            + ", fragment could not be instantiated for position=" + i
                            + ", error=" + e.getMessage());
                }
            }
        }

        // Just to be sure that no fragment should be added to the transaction after
        // the view structure of the fragments is ready.
        getSupportFragmentManager().executePendingTransactions();

        // Everything must be in place before data is pushed. If a request has already completed,
        // the call below delivers its data at once.
        uiReady = true;

        // Updates UI.
        updateFragmentsWithData();
    }

    final void updateFragmentsWithData() {

        // Data reaches the fragments only when both flags hold, so whichever finishes last
        // delivers it: the request completing or the layout rebuild.
        if(dataRefreshPending && uiReady && eventDetailResponse != null) {

            for(int i = 0; i < fragmentWrapper.getChildCount(); i++) {

                ViewGroup container = null;
                try {
                    container = (ViewGroup)fragmentWrapper.getChildAt(i);
                } catch(Exception e) {
                }
                String fragmentTag = container != null
                        ? (String)container.getTag()
                        : null;

                AbstractEventDetailBaseFragment fragmentObject
                        = (AbstractEventDetailBaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if(fragmentObject != null) {

                    fragmentObject.onUpdateData(
                            new EventDetailUpdate(eventDetailResponse, premiumSummary));
                }
            }
        }
    }

    private void refreshFragments() {

        // Nothing is refreshed before the layout has been built once. Only containers whose tag
        // resolves to a fragment are called.
        if(uiReady) {

            for (int i = 0; i < fragmentWrapper.getChildCount(); i++) {

                ViewGroup container = null;
                try {
                    container = (ViewGroup) fragmentWrapper.getChildAt(i);
                } catch (Exception e) {
                }
                String fragmentTag = container != null
                        ? (String) container.getTag()
                        : null;

                AbstractEventDetailBaseFragment fragmentObject
                        = (AbstractEventDetailBaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if(fragmentObject != null) {

                    fragmentObject.onRefreshData();
                }
            }
        }
    }

    /**
     * Requests the premium summary of the current event.
     */
    private void launchEventSummeryDataRequest() {
        spiceManager.execute(new EventDetailSummeryRequest(currentEventId), new RequestListener<EventDetailPremiumSummeryResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Log.d(TAG, "launchEventSummeryDataRequest: error=" + spiceException.getMessage());
                int stringId;
                if (spiceException.getCause() instanceof HttpClientErrorException) {
                    HttpClientErrorException httpClientErrorException =
                            (HttpClientErrorException) spiceException.getCause();
                    // HTTP 410 marks the version as updated, then starts the update activity in a
                    // cleared task and finishes this one.
                    if (httpClientErrorException.getStatusCode().equals(HttpStatus.GONE)) {
                        CommonUtils.markVersionUpdated(getMeaApplication());
                        Intent intent = new Intent();
                        intent.setClass(getMeaApplication(), AppUpdateNecessaryActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                    stringId = R.string.error_on_loading;
                } else if(spiceException instanceof NoNetworkException) {
                    stringId = R.string.error_no_internet_connection;
                } else {
                    stringId = R.string.error_on_loading;
                    if(spiceException instanceof NetworkException) {
                        CommonUtils.handleInvalidTokenError(EventDetailActivity.this, spiceManager, spiceException);
                    }
                }
                // When other requests are still pending, only a short toast is shown. When this is
                // the last one, the full error view with retry appears, and its retry calls
                // onRefresh.
                if (spiceManager.getPendingRequestCount() > 1) {
                    Toast.makeText(EventDetailActivity.this, getString(stringId), Toast.LENGTH_SHORT).show();
                } else {
                    showErrorWithRetry(stringId, EventDetailActivity.this);
                }

                // After a failure the summary is null, so fragments get updates without premium
                // data, and the next rebuild treats the event as not premium.
                premiumSummary = null;

                requestState.onSummaryFinished(RequestResult.FAILURE);
            }

            @Override
            public void onRequestSuccess(EventDetailPremiumSummeryResponse result) {
                Log.d(TAG, "launchEventSummeryDataRequest: success. mEventDetailPremiumEventSummeryResponse=" + CommonUtils.toStringOrNull(result));
                premiumSummary = result;
                if(premiumSummary == null) {
                    Log.d(TAG, "launchEventSummeryDataRequest: mEventDetailPremiumEventSummeryResponse is null.");

                    requestState.onSummaryFinished(RequestResult.FAILURE);
                    showErrorWithRetry(R.string.info_no_data_available, new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            loadEventDetails();
                        }
                    });
                }
                else {
                    requestState.onSummaryFinished(RequestResult.SUCCESS);
                }
            }
        });
    }


    final void loadEventDetails() {

        // New data is not yet available, so fragments get no update until this request's
        // completion step sets the flag again.
        dataRefreshPending = false;

        if(requestState != null) {
            requestState.reset();
        }

        // Do not launch another request while this one is not finished yet.
        if(requestState == null
                || ! requestState.isPending()
        ) {

            // The animation is hidden only in the completion step, or in the participation failure
            // listener.
            showRefreshAnimation();

            EventDetailRequest request = new EventDetailRequest(currentEventId);
            spiceManager.execute(request, new RequestListener<EventDetailResponse>() {

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    requestState.onEventDetailFinished(RequestResult.FAILURE, DetailContent.NONE);
                    int stringResId;
                    if(spiceException instanceof NoNetworkException) {
                        stringResId = R.string.error_no_internet_connection;
                    } else {
                        stringResId = R.string.error_on_loading;
                        if(spiceException instanceof NetworkException) {
                            CommonUtils.handleInvalidTokenError(EventDetailActivity.this, spiceManager, spiceException);
                        }
                    }
                    if(spiceManager.getPendingRequestCount() > 1) {
                        Toast.makeText(EventDetailActivity.this, getString(stringResId), Toast.LENGTH_SHORT).show();
                    } else {
                        showErrorWithRetry(stringResId, EventDetailActivity.this);
                    }
                }

                @Override
                public void onRequestSuccess(EventDetailResponse result) {
                    Log.d(TAG, "onRequestSuccess: mEventDetailResponse=" + CommonUtils.toStringOrNull(result));
                    if(result == null) {
                        showErrorWithRetry(R.string.info_no_data_available, new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                loadEventDetails();
                            }
                        });
                        requestState.onEventDetailFinished(RequestResult.FAILURE, DetailContent.NONE);
                    } else {

                        // The title from the response is used only when the list item brought
                        // none.
                        if(TextUtils.isEmpty(currentEventTitle)) {
                            currentEventTitle = result.getTitle();
                        }
                        boolean hasEventGuide = result.getHas_event_guide();

                        // Update data in the activity for the UI to change.
                        eventDetailResponse = result;

                        requestState.onEventDetailFinished(RequestResult.SUCCESS, hasEventGuide ? DetailContent.EVENT_GUIDE : DetailContent.STANDARD);

                        // Request EventDetailSummeryResponse
                        if(result.getHas_event_guide()) {
                            launchEventSummeryDataRequest();
                        }
                    }
                }
            });

            // The listeners above read the requestState field when they run, so they report to
            // this instance. The runnable is the completion step given to RequestState.
            requestState = new RequestState(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "update mShowRefreshAnimation with false::run");
                    hideRefreshAnimation();

                    dataRefreshPending = true;
                    // Updates UI.
                    updateFragmentsWithData();

                    // Check that the event phase was changed in case the update UI where not
                    // there in order to detect it.
                    if(! uiReady) {
                        // On the first load no container exists yet. updateEventPhase builds the
                        // layout, and the rebuild then delivers the data.
                        updateEventPhase();
                    }
                }
            });
        }
    }

    @Override
    public void changeParticipationStatus(final Participation participation, final HeaderFragment headerFragment) {
        dataRefreshPending = false;

        if(requestState != null) {
            requestState.reset();
        }

        // Do not launch another request while this one is not finished yet.
        if(
                (
                        requestState == null
                        || ! requestState.isPending()
                )

                && participationRequest == null

            ) {

            showRefreshAnimation();

            Log.d(TAG, "changeParticipationTo: participation=" + CommonUtils.toStringOrNull(participation));
            // The change is always posted for the current user, given as "me".
            participationRequest = new PostParticipationChangeRequest(currentEventId, "me", participation.getValue());
            spiceManager.execute(participationRequest, new RequestListener<EventDetailResponse>() {

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    Log.e(TAG, "changeParticipationTo: error=" + spiceException.getMessage());

                    // A conflict shows the sold-out message. It and a cancellation skip the error
                    // display, and neither calls requestState.
                    if(CommonUtils.isConflictError(spiceException)) {
                        Toast.makeText(EventDetailActivity.this,getString(R.string.eventdetail_header_soldout_over), Toast.LENGTH_LONG).show();
                    } else if (spiceException instanceof RequestCancelledException) {
                        // A cancelled request shows no error.
                    } else {
                        requestState.onEventDetailFinished(RequestResult.FAILURE, DetailContent.NONE);
                        int stringResId;
                        if (spiceException instanceof NoNetworkException) {
                            stringResId = R.string.error_no_internet_connection;
                        } else {
                            stringResId = R.string.error_on_loading;
                            if (spiceException instanceof NetworkException) {
                                CommonUtils.handleInvalidTokenError(EventDetailActivity.this, spiceManager, spiceException);
                            }
                        }
                        if (spiceManager.getPendingRequestCount() > 1) {
                            Toast.makeText(EventDetailActivity.this, getString(stringResId), Toast.LENGTH_SHORT).show();
                        } else {
                            showErrorWithRetry(stringResId, EventDetailActivity.this);
                        }
                    }
                    // On failure the header is told here with true. On success it is told in the
                    // completion step with false.
                    headerFragment.onParticipationRequestFinished(true);
                    participationRequest = null;
                    hideRefreshAnimation();
                }

                @Override
                public void onRequestSuccess(EventDetailResponse result) {
                    Log.d(TAG, "onRequestSuccess: mEventDetailResponse=" + CommonUtils.toStringOrNull(result));

                    if(result == null) {
                        showErrorWithRetry(R.string.info_no_data_available, new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                loadEventDetails();
                            }
                        });
                        requestState.onEventDetailFinished(RequestResult.FAILURE, DetailContent.NONE);
                    } else {


                        if (TextUtils.isEmpty(currentEventTitle)) {
                            currentEventTitle = result.getTitle();
                        }
                        boolean hasEventGuide = result.getHas_event_guide();

                        // Update data in the activity for the UI to change.
                        eventDetailResponse = result;

                        // The list item is updated because the phase is computed from it, and it
                        // is the object saved in the instance state.
                        eventListItem.setMy_participation(result.getMy_participation());
                        eventListItem.setSeats_available(result.getSeats_available());

                        // Both participation fields are set before the completion step calls
                        // updateEventPhase, so a changed participation causes a rebuild even if
                        // the phase stays the same.
                        lastParticipation = currentParticipation;
                        currentParticipation = result.getMyParticipation();
                        // A caller waiting for a result (the invitations list) learns of the change.
                        setResult(812734908);

                        requestState.onEventDetailFinished(RequestResult.SUCCESS, hasEventGuide ? DetailContent.EVENT_GUIDE : DetailContent.STANDARD);

                        // Request EventDetailSummeryResponse
                        if(result.getHas_event_guide()) {
                            launchEventSummeryDataRequest();
                        }
                    }
                    participationRequest = null;
                }
            });
            OmnitureTracker.trackParticipation(participation);
            requestState = new RequestState(new Runnable() {

                @Override
                public void run() {
                    Log.d(TAG, "changeParticipationTo: update mShowRefreshAnimation with false::run");
                    hideRefreshAnimation();

                    headerFragment.onParticipationRequestFinished(false);

                    dataRefreshPending = true;
                    // Updates UI.
                    updateFragmentsWithData();

                    // Unlike loadEventDetails, this always re-evaluates the phase, because a
                    // participation change can alter the layout.
                    updateEventPhase();

                    // Notifies listeners that the list of my events has changed and data needs refresh.
                    Intent localIntent = new Intent("update_my_events");
                    // The sender extra carries this class's simple name, so receivers can tell
                    // where the update came from.
                    localIntent.putExtra("MeaBaseActivity.sender", EventDetailActivity.this.getClass().getSimpleName());
                    LocalBroadcastManager.getInstance(EventDetailActivity.this).sendBroadcast(localIntent);
                }
            });
        }
    }

    /**
     * Process result of starting other activities and reloads the event details
     * when the participation or the event data may have changed.
     * @param requestCode sent to the activity
     * @param resultCode the result code of the corresponding activity
     * @param data the result of the activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // && binds tighter than ||. The details reload for result code 812734908 from any request,
        // or for request 54652 only when it returned RESULT_OK.
        if(resultCode == 812734908
                || requestCode == 54652 && resultCode == RESULT_OK) {

            loadEventDetails();
            refreshFragments();
        }
    }

    /**
     * Interception of back button in order to cancel any running request for
     * set event's participation status.
     */
    @Override
    public void onBackPressed() {
        // Cancelling makes the failure listener receive RequestCancelledException, which shows no
        // error.
        if(participationRequest != null)
            participationRequest.cancel();

        super.onBackPressed();
    }

    /**
     * Preparation of the event detail activity by retrieving information about the event
     * to be displayed, and calculation of information about date to be used
     * for cache key generation.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.eventdetail_menutitle);
            getActionBar().setDisplayShowTitleEnabled(true);
        }
        setContentView(R.layout.eventdetail_main);
        setSwipeRefreshLayout(R.id.ptr_layout);

        setupInternalData();
        fragmentWrapper = (ViewGroup)findViewById(R.id.fragment_wrapper);
    }

    /**
     * Initialize activity with new Intent data.
     *
     * @param intent defining the new activity and the new event to be displayed
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        EventDiscoveryListItem eventListItem = (EventDiscoveryListItem) this.getIntent().getSerializableExtra(ARG_EVENT_LIST_ITEM_DATA);
        String idToDisplay = eventListItem==null?null:eventListItem.getId();
        Log.d(TAG, "onNewIntent: intent=" + CommonUtils.toStringOrNull(intent) + ", event to display id=" + idToDisplay );

        // An intent without an event id, or for the event already shown, changes nothing.
        if(CommonUtils.isNotEmptyString(idToDisplay)) {

            // Compare if the event id to be shown is actually a different one from
            // the one that is currently shown.
            if( ! CommonUtils.equalsNullSafe(idToDisplay, currentEventId)) {

                // Clear view of all fragments
                currentEventPhase = EventPhase.NONE;
                // Phase NONE clears the fragments before the id changes. The containers stay in
                // place with their tags cleared.
                updateViewsForEventPhase();

                // Request data again
                setupInternalData();
                // Runs after setupInternalData, so the request uses the new event id.
                loadEventDetails();
            }
        }
    }


    /**
     * Handles manual refresh by reloading the event details and refreshing the fragments.
     */
    @Override
    public void onRefresh() {

        super.onRefresh();
        loadEventDetails();
        refreshFragments();

    }


    /**
     * Restores the most relevant field data about the event from the Save state of the activity.
     * This technique is used to preserve view state.
     *
     * @param savedInstanceState Save state of the activity.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // The restored item is saved before super restores the view state.
            getIntent().putExtra(ARG_EVENT_LIST_ITEM_DATA, savedInstanceState.getSerializable(ARG_EVENT_LIST_ITEM_DATA));
            setupInternalData();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Loads the event details the first time, otherwise updates the views
     * when the phase of the event has changed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        activityIsStopping = false;
        EventPhase newEventPhase = EventPhaseHelper.getCurrentEventPhase(eventListItem);
        Log.d(TAG, "onResume: currentEventPhase=" + currentEventPhase + ", newEventPhase=" + newEventPhase);
        // A null phase means no load has happened yet. Later resumes only rebuild when time has
        // moved the event into another phase.
        if (currentEventPhase == null) {
            loadEventDetails();
        } else {
            if (!EventPhase.isSamePhase(currentEventPhase, newEventPhase)) {
                updateEventPhase();
            }
        }
    }

    /**
     * Saves the most relevant field data about the event.
     * This technique is used to preserve view state.
     *
     * @param outState Bundle where to save the data of the Save state of the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The list item is the only state saved. Everything else is derived again from it or
        // loaded again.
        outState.putSerializable(ARG_EVENT_LIST_ITEM_DATA, eventListItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marked after super.onStop, so updateEventPhase is blocked from here until the next
        // onResume.
        activityIsStopping = true;
    }

    @Override
    public EventPhase getCurrentEventPhase() {
        return currentEventPhase;
    }

    @Override
    public EventPhase getLastEventPhase() {
        return lastEventPhase;
    }

    @Override
    public String getCurrentEventTitle() {
        return currentEventTitle;
    }

    @Override
    public String getCurrentEventId() {
        return currentEventId;
    }

    @Override
    public Date getCurrentEventUpdatedAt() {
        return currentEventUpdatedAt;
    }

    @Override
    public long getCurrentEventUpdatedAtMillies() {
        return updatedAtMillis;
    }

    @Override
    public String getCacheKeyEventDetails() {
        return cacheKey;
    }

    /**
     * Get event picture URL.
     * @return the photo URL of the event
     */
    @Override
    public String getCurrentEventPhotoUrl() {

        return eventListItem.getPhoto_url();
    }

    /**
     * Get event location.
     * @return the place of the event
     */
    @Override
    public String getCurrentEventPlace() {

        return eventListItem.getPlace();
    }

    @Override
    public String getCurrentWidePhotoUrl() {

        return eventListItem.getWide_photo_url();
    }

    /**
     * Get data structure that contains tracking information for discovery and its
     * different information structures depending on type of source.
     *
     * @return  storage information about source of information about the Event
     */
    @Override
    public DsTracking getCurrentDsTracking() {

        return dsTracking;
    }

    @Override
    public void fragmentWillAppear(final AbstractEventDetailBaseFragment thisFragment) {

        // Important: the method must finish as fast as possible.
        if(thisFragment != null) {


            // The container lookup and the visibility change are posted to the main thread.
            CommonUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    final String fragmentTag = thisFragment.getClass().getSimpleName();
                    final ViewGroup fragmentContainer = findFragmentContainer(fragmentTag);
                    if(fragmentContainer == null) {
                        Log.e(TAG, "fragmentWillAppear: no fragment container found for fragment tag=" + fragmentTag
                        );
                    } else {
                        CommonUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                fragmentContainer.setVisibility(View.VISIBLE);
                            }
                        });

                        // When the header appears, the other fragments are notified one after
                        // another with an increasing delay.
                        if(thisFragment instanceof HeaderFragment) {
                            // Each fragment found is told with a delay 100 ms longer than the one
                            // before, for example 10, 110, 210 ms, so the calls never arrive
                            // together.
                            long delayToEmulateIndividualCallingForDuplicatedContainers = 10;
                            for(int i = 0; i < fragmentWrapper.getChildCount(); i++) {
                                ViewGroup currentContainer = (ViewGroup) fragmentWrapper.getChildAt(i);
                                String currentFragmentTag = (String)currentContainer.getTag();
                                Log.d(TAG, "fragmentWillAppear: position=" + i + ", currentFragmentTag=" + currentFragmentTag);

                                if(! StringUtils.equals(fragmentTag, currentFragmentTag)) {

                                    final AbstractEventDetailBaseFragment
                                            headerChildFragment
                                            = (AbstractEventDetailBaseFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
                                    if (headerChildFragment != null) {

                                        CommonUtils.runOnMainThreadDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                headerChildFragment.headerFragmentCalledWillAppear();
                                            }
                                        }, delayToEmulateIndividualCallingForDuplicatedContainers);
                                        // The delay grows only for fragments actually found, so
                                        // empty containers leave no gap.
                                        delayToEmulateIndividualCallingForDuplicatedContainers += 100;
                                    }
                                }
                            }
                        }

                    }
                }
            });
        }
    }

    @Override
    public boolean fragmentContainerIsAlreadyVisible(AbstractEventDetailBaseFragment thisFragment) {
        // False for a null fragment or when no container carries its tag.
        boolean result = false;
        if(thisFragment != null) {
            final String fragmentTag = thisFragment.getClass().getSimpleName();
            ViewGroup fragmentContainer = findFragmentContainer(fragmentTag);
            if(fragmentContainer == null) {
                Log.e(TAG, "fragmentContainerIsAlreadyVisible: no fragment container found for fragment tag=" + fragmentTag
                );
            } else {
                result = fragmentContainer.getVisibility() == View.VISIBLE;
                Log.d(TAG, "fragmentContainerIsAlreadyVisible: fragment tag=" + fragmentTag
                        + ", alreadyVisible=" + result);

            }
        }
        return result;
    }

    @Override
    public boolean headerFragmentContainerIsAlreadyVisible() {
        // False until a container tagged for the header exists.
        boolean result = false;
        {
            final String fragmentTag = HeaderFragment.class.getSimpleName();
            ViewGroup fragmentContainer = findFragmentContainer(fragmentTag);
            if(fragmentContainer == null) {
                Log.e(TAG, "headerFragmentContainerIsAlreadyVisible: no fragment container found for fragment tag=null"
                );
            } else {
                result = fragmentContainer.getVisibility() == View.VISIBLE;
                Log.d(TAG, "headerFragmentContainerIsAlreadyVisible: fragment tag=" + fragmentContainer
                        + ", alreadyVisible=" + result);

            }
        }
        return result;
    }
}
