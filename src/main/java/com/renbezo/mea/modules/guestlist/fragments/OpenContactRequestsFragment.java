/*
 * Lists the open contact requests of one event, reusing the parent's layout, swipe refresh and
 * error handling but swapping in a ContactRequestsAdapter. The adapter gets this fragment as its
 * OpenContactRequestsView, so its accept and decline buttons call acceptRequest and
 * declineRequest. Both actions run through one ContactRequestManager, re-enable the buttons in
 * either callback, and reload the list in the second. Loaded pages go to
 * onOpenContactRequestsLoaded instead of handleLoadSuccess, while errors still use the inherited
 * handleLoadError.
 */
package com.renbezo.mea.modules.guestlist.fragments;

import android.os.Bundle;
import android.view.View;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ContactRequestManager;
import com.renbezo.mea.common.ResultHolder;
import com.renbezo.mea.modules.eventdetail.models.ContactRequest;
import com.renbezo.mea.modules.eventdetail.models.OpenContactRequestsResponse;
import com.renbezo.mea.modules.guestlist.adapters.ContactRequestsAdapter;
import com.renbezo.mea.modules.guestlist.adapters.GuestListAdapter;
import com.renbezo.mea.modules.guestlist.adapters.OpenContactRequestsView;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.requests.OpenContactRequestWrapper;

import java.util.List;

/**
 * Shows open contact requests through its own contactRequestWrapper. reload, onEndOfDataSetRequested, refreshIfEmpty
 * and onDetach here act on that wrapper, never on the inherited requestWrapper.
 */
public class OpenContactRequestsFragment extends GuestListFragment implements OpenContactRequestsView {

    private final static String LOG_TAG = OpenContactRequestsFragment.class.getSimpleName();

    private OpenContactRequestWrapper contactRequestWrapper;
    /**
     * One manager per fragment. While its inProgress flag is set, a tap on accept or decline does
     * nothing.
     */
    private final ContactRequestManager contactRequestActions = new ContactRequestManager();

    /**
     * The list type is fixed to OPEN_CONTACT_REQUESTS instead of being passed in. The keys match
     * those GuestListFragment.onCreate reads.
     */
    public static OpenContactRequestsFragment newOpenContactRequests(final String eventId, final boolean participationChanged) {
        OpenContactRequestsFragment openContactRequestsFragment = new OpenContactRequestsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("eventId", eventId);
        bundle.putSerializable("param.type", GuestListType.OPEN_CONTACT_REQUESTS);
        bundle.putBoolean("participation.changed", participationChanged);
        openContactRequestsFragment.setArguments(bundle);
        return openContactRequestsFragment;
    }

    /**
     * Shows the loaded contact requests, replacing the current ones if clearAdapter is set.
     */
    private void onOpenContactRequestsLoaded(OpenContactRequestsResponse response, boolean clearAdapter) {
        // Unlike handleLoadSuccess, this neither stores the response nor updates the action bar
        // title. A null response raises the no-data error only when the list is empty.
        if (response != null) {
            final List<ContactRequest> collection = response.getCollection();
            if (clearAdapter) {
                adapter.removeAllAndAddAllAndNotifyDataSetChanged(collection);
            } else {
                adapter.addAllAndNotifyDataSetChanged(collection);
            }
        } else if (adapter.getCount() == 0) {
            mOnShowRefreshViewWithTextDelegate.showErrorWithRetry(R.string.info_no_data_available, OpenContactRequestsFragment.this);
        }
    }

    @Override
    public final void onEndOfDataSetRequested() {
        new StringBuilder("endOfDataSetRequested: current page=").append(contactRequestWrapper.getCurrentPage());
        // As in the parent, paging is skipped while contactRequestWrapper has a request in flight.
        // false makes the page append to the requests already shown.
        if (!contactRequestWrapper.isRequestPending()) {
            contactRequestWrapper.triggerNextPageIfNoRequestIsPending(new ResultHolder() {
                @Override
                public void run() {
                    handleLoadError(getException());
                }
            }, new ResultHolder() {
                @Override
                public void run() {
                    onOpenContactRequestsLoaded((OpenContactRequestsResponse) getResponse(), false);
                }
            });
        }
    }

    @Override
    public final void acceptRequest(final View acceptButton, final View declineButton, String contactRequestId) {
        // Both buttons are disabled before the call so the row cannot start a second action. Both
        // callbacks re-enable them, and only the second also reloads the first page to show the
        // change.
        if (!this.contactRequestActions.inProgress) {
            CommonUtils.setEnabledAndClickable(acceptButton, false);
            CommonUtils.setEnabledAndClickable(declineButton, false);
            this.contactRequestActions.acceptRequest(getMeaBaseActivity(), contactRequestId,
                    new ResultHolder() {
                        @Override
                        public void run() {
                            CommonUtils.setEnabledAndClickable(acceptButton, true);
                            CommonUtils.setEnabledAndClickable(declineButton, true);
                        }
                    },
                    new ResultHolder() {
                        @Override
                        public void run() {
                            CommonUtils.setEnabledAndClickable(acceptButton, true);
                            CommonUtils.setEnabledAndClickable(declineButton, true);
                            reload();
                        }
                    });
        }
    }

    @Override
    protected final GuestListAdapter createAdapter() {
        // INITIAL_ITEMS seeds the adapter. Setting contactRequestsView routes its button presses
        // back to acceptRequest and declineRequest.
        ContactRequestsAdapter contactRequestsAdapter = new ContactRequestsAdapter(this, this, ContactRequestsAdapter.INITIAL_ITEMS, listType);
        contactRequestsAdapter.contactRequestsView = this;
        return contactRequestsAdapter;
    }

    @Override
    public final void declineRequest(final View acceptButton, final View declineButton, final String requestId) {
        // Same flow as acceptRequest but through denyRequest. It shares the same inProgress guard,
        // so accept and decline cannot overlap.
        if (!this.contactRequestActions.inProgress) {
            CommonUtils.setEnabledAndClickable(acceptButton, false);
            CommonUtils.setEnabledAndClickable(declineButton, false);
            contactRequestActions.denyRequest(getMeaBaseActivity(), requestId,
                    new ResultHolder() {
                        @Override
                        public void run() {
                            CommonUtils.setEnabledAndClickable(acceptButton, true);
                            CommonUtils.setEnabledAndClickable(declineButton, true);
                        }
                    },
                    new ResultHolder() {
                        @Override
                        public void run() {
                            CommonUtils.setEnabledAndClickable(acceptButton, true);
                            CommonUtils.setEnabledAndClickable(declineButton, true);
                            reload();
                        }
                    });
        }
    }

    @Override
    protected final void reload() {
        mOnShowRefreshViewWithTextDelegate.hideErrorView();
        if (contactRequestWrapper != null) {
            contactRequestWrapper.removeAllCallbacks();
        }
        // Unlike the parent's reload, this does not start the swipe animation itself, though both
        // callbacks hide it. A new wrapper restarts paging at the first page, whose response
        // replaces all shown requests.
        contactRequestWrapper = new OpenContactRequestWrapper(getSpiceManager(), eventId);
        contactRequestWrapper.triggerFetching(new ResultHolder() {
            @Override
            public void run() {
                handleLoadError(getException());
                hideSwipeRefreshAnimation();
            }
        }, new ResultHolder() {
            @Override
            public void run() {
                onOpenContactRequestsLoaded((OpenContactRequestsResponse) getResponse(), true);
                hideSwipeRefreshAnimation();
            }
        });
    }

    @Override
    public final void refreshIfEmpty() {
        // Same guard as the parent, applied to contactRequestWrapper, which is null until the
        // first reload.
        if (adapter.isEmpty() && (contactRequestWrapper == null || contactRequestWrapper != null && !contactRequestWrapper.isRequestPending())) {
            reload();
        }
    }

    @Override
    public void onDetach() {
        if (contactRequestWrapper != null) {
            contactRequestWrapper.removeAllCallbacks();
        }
        // super.onDetach then checks the inherited requestWrapper. This class never assigns it,
        // because reload and onEndOfDataSetRequested are overridden, so it stays null here.
        super.onDetach();
    }
}
