/*
 * Shows a paged guest list for one event, loading pages through a GuestListRequestWrapper and
 * feeding them into a GuestListAdapter. The event id and list type come from the arguments written
 * by newInstance and read in onCreate, and onCreateView then builds the list view and its adapter.
 * reload fetches the first page after a replacement wrapper is made, and onEndOfDataSetRequested
 * appends further pages; it runs from onResume when the list is empty and from the swipe gesture.
 * Both paths end in handleLoadSuccess or handleLoadError, and each successful update recomputes
 * the action bar title from the sections the adapter holds.
 */
package com.renbezo.mea.modules.guestlist.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseFragment;
import com.renbezo.mea.common.EndOfDataSetListener;
import com.renbezo.mea.common.ResultHolder;
import com.renbezo.mea.common.models.SectionMarker;
import com.renbezo.mea.modules.guestlist.adapters.GuestListAdapter;
import com.renbezo.mea.modules.guestlist.adapters.GuestListView;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.models.GuestListItem;
import com.renbezo.mea.modules.guestlist.models.GuestListResponse;
import com.renbezo.mea.modules.guestlist.requests.GuestListRequestWrapper;
import com.renbezo.mea.modules.userprofile.activities.XingUserProfileActivity;
import com.renbezo.mea.tracking.VisitTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a list of guests or of participants.
 */
public class GuestListFragment extends MeaBaseFragment implements SwipeRefreshLayout.OnRefreshListener, EndOfDataSetListener, GuestListView {

    private final static String LOG_TAG = GuestListFragment.class.getSimpleName();
    /**
     * Created anew in each onCreateView through createAdapter, which subclasses override. The load
     * handlers read its count to choose between a toast and the full-screen error view.
     */
    protected GuestListAdapter adapter;
    protected String eventId;
    protected GuestListType listType;
    /**
     * Most recent non-null page passed to handleLoadSuccess.
     */
    protected GuestListResponse response;
    protected boolean participationChanged;
    protected ListView listView;
    /**
     * Null until the first reload. Each reload replaces it, so paging continues from the wrapper
     * of the latest reload.
     */
    protected GuestListRequestWrapper requestWrapper;

    /**
     * Built once per fragment instance and reused by every view onCreateView creates.
     */
    private final com.nostra13.universalimageloader.core.listener.PauseOnScrollListener scrollListener;

    public GuestListFragment() {
        // With both flags true, the image loader pauses while the list is scrolled and while it is
        // flung, so image work does not compete with scrolling.
        scrollListener = new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), true, true);
    }

    /**
     * These argument keys must match those read in onCreate. Arguments survive fragment recreation
     * by the framework, unlike constructor parameters.
     */
    public static GuestListFragment newInstance(String eventId, GuestListType type, boolean participationChanged) {
        GuestListFragment guestListFragment = new GuestListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("eventId", eventId);
        bundle.putSerializable("param.type", type);
        bundle.putBoolean("participation.changed", participationChanged);
        guestListFragment.setArguments(bundle);
        return guestListFragment;
    }

    /**
     * Loads the next page when the end of the list is reached, unless a request is pending.
     */
    @Override
    public void onEndOfDataSetRequested() {

        new StringBuilder("endOfDataSetRequested: current page=").append(requestWrapper.getCurrentPage());
        // This check makes a scroll to the end do nothing while a page is still loading. false is
        // passed on success so the new page is appended instead of replacing the list.
        if (!requestWrapper.isRequestPending()) {
            requestWrapper.triggerNextPageIfNoRequestIsPending(new ResultHolder() {
                @Override
                public void run() {
                    handleLoadError(getException());
                }
            }, new ResultHolder() {
                @Override
                public void run() {
                    handleLoadSuccess((GuestListResponse) getResponse(), false);
                }
            });
        }

    }

    /**
     * Opens the user profile of the guest list item at the given position.
     */
    @Override
    public void openUserProfile(View view, int position) {
        // Positions can hold section markers as well as guests. Only GuestListItem entries open a
        // profile; other entries are ignored.
        SectionMarker sectionOrUserBadge = (SectionMarker) adapter.getItem(position);
        if (sectionOrUserBadge != null && sectionOrUserBadge instanceof GuestListItem) {
            Intent intent = new Intent(getActivity(), XingUserProfileActivity.class);
            intent.putExtra("guestListItem", (GuestListItem) sectionOrUserBadge);
            intent.putExtra("eventId", eventId);
            // The title is read from the hosting activity's own intent extras under event_title,
            // not from this fragment's arguments.
            intent.putExtra("event.title", getActivity().getIntent().getExtras().getString("event_title"));
            // The list type is sent as its ordinal, so reordering GuestListType changes the value
            // the profile screen receives.
            intent.putExtra("guest_list_type", listType.ordinal());
            // PEOPLE_2_MEET labels the shared details as reasons; every other type labels them as
            // commonalities.
            intent
                    .putExtra(
                            "communalities.label",
                            GuestListType.PEOPLE_2_MEET.equals(listType) ?
                                    getString(R.string.xinguserprofil_detail_reasons)
                                    : getString(R.string.xinguserprofil_detail_commonalities));
            startActivity(intent);
            VisitTracker.trackVisit(((GuestListItem) sectionOrUserBadge).getXingUserId());
        }
    }

    /**
     * Final, so subclasses reuse it. A NoNetworkException selects the no-connection message and
     * any other error selects the generic one. If the list already shows items, the error is a
     * short toast and the items stay; otherwise the empty screen becomes an error view with this
     * fragment registered for retry.
     */
    public final void handleLoadError(SpiceException error) {
        Log.e(LOG_TAG, "onGuestListRequestFailure: Error:" + error);
        int errorId = R.string.error_on_loading;
        if (error instanceof NoNetworkException) {
            errorId = R.string.error_no_internet_connection;

        }
        if (adapter.getCount() > 0) {
            Toast.makeText(getActivity(), getString(errorId), Toast.LENGTH_SHORT).show();
        } else {
            mOnShowRefreshViewWithTextDelegate.showErrorWithRetry(errorId, GuestListFragment.this);
        }
    }

    /**
     * clearAdapter is true for the first page coming from reload and false for later pages. A null
     * response shows the no-data error only when nothing is displayed yet; if items are already
     * shown, it is ignored.
     */
    public void handleLoadSuccess(GuestListResponse response, boolean clearAdapter) {
        if (response != null) {
            new StringBuilder("onGuestListRequestSuccess: got response=").append(response).append(", total=")
                    .append(response.getTotal()).append(", clearAdapter=").append(clearAdapter);
            new StringBuilder("onGuestListRequestSuccess: total=").append(response.getTotal()).append(", clearAdapter=")
                    .append(clearAdapter);
            this.response = response;
            final List<GuestListItem> collection = response.getCollection();
            if (clearAdapter) {
                // updateTitle is passed to the adapter as a callback instead of being called
                // directly, so the title is computed from the sections after the adapter has
                // applied the new items.
                adapter.replaceItems(collection, new Runnable() {
                    @Override
                    public void run() {
                        updateTitle();
                    }
                });
            } else {
                adapter.appendItems(collection, new Runnable() {
                    @Override
                    public void run() {
                        updateTitle();
                    }
                });
            }

        } else if (adapter.getCount() == 0) {
            mOnShowRefreshViewWithTextDelegate.showErrorWithRetry(R.string.info_no_data_available, this);
        }
    }

    /**
     * Called from onCreateView before listView.setAdapter. Subclasses override it to supply a
     * different adapter.
     */
    protected GuestListAdapter createAdapter() {
        return new GuestListAdapter<GuestListItem>(this, this, new ArrayList<GuestListItem>(), listType);
    }

    /**
     * Load the first page from server
     */
    protected void reload() {
        mOnShowRefreshViewWithTextDelegate.hideErrorView();
        if (requestWrapper != null) {
            // Detaches this fragment's callbacks from the wrapper being replaced before a new
            // wrapper, starting again at the first page, takes its place.
            requestWrapper.removeAllCallbacks();
        }
        requestWrapper = new GuestListRequestWrapper(getSpiceManager(), listType, eventId);
        // The animation is stopped in both callbacks, so it ends whether the fetch succeeds or
        // fails.
        showSwipeRefreshAnimation();
        requestWrapper.triggerFetching(new ResultHolder() {
            @Override
            public void run() {
                handleLoadError(getException());
                hideSwipeRefreshAnimation();
            }
        }, new ResultHolder() {
            @Override
            public void run() {
                handleLoadSuccess((GuestListResponse) getResponse(), true);
                hideSwipeRefreshAnimation();
            }
        });
    }

    /**
     * Fetches the first page from server if no data is shown and no request is pending
     */
    protected void refreshIfEmpty() {
        // A list that already has items, or one whose request is still in flight, is left alone.
        // This keeps onResume from refetching data on every return.
        if (adapter.isEmpty() && (requestWrapper == null || requestWrapper != null && !requestWrapper.isRequestPending())) {
            reload();
        }
    }

    /**
     * Set the title according to the content type found
     */
    protected final void updateTitle() {
        // Starts from the people-to-meet title. For example, PEOPLE_2_MEET with a contacts section
        // and no other-guests section switches to the kurzlich title. ALL_CONTACTS with only other
        // guests shows the all-other-participants title, and with both sections it shows the plain
        // guest-list title. Any other type sets -1, which leaves the action bar title unchanged.
        int titleId = R.string.guestlist_navigation_title_people2meet;
        if (adapter != null) {
            boolean contactsPresent = adapter.hasContactsSection();
            boolean otherGuestsPresent = adapter.hasOtherGuestsSection();
            new StringBuilder("updateTitleAccordingToData: firstSectionPresent=").append(contactsPresent)
                    .append(", lastSectionPresent=").append(otherGuestsPresent);
            if (GuestListType.PEOPLE_2_MEET.equals(listType)) {
                if (contactsPresent && !otherGuestsPresent) {
                    titleId = R.string.guestlist_navigation_title_kurzlich;
                }
            } else if (GuestListType.ALL_CONTACTS.equals(listType)) {
                titleId = R.string.guestlist_navigation_title_guest_list;
                if (contactsPresent && !otherGuestsPresent) {
                    titleId = R.string.guestlist_detail_my_contacts_as_title;
                } else if (!contactsPresent && otherGuestsPresent) {
                    titleId = R.string.guestlist_detail_all_other_participants_as_title;
                }
            } else {
                titleId = -1;
            }
            if (titleId != -1) {
                mCallback.setActionBarTitle(titleId);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the keys written by newInstance or by
        // OpenContactRequestsFragment.newOpenContactRequests.
        eventId = getArguments().getString("eventId");
        listType = (GuestListType) getArguments().getSerializable("param.type");
        participationChanged = getArguments().getBoolean("participation.changed");
        new StringBuilder("onCreate: eventId=").append(eventId).append(", type=").append(listType).append(", forceReload=").append(participationChanged);
        getActivity().getActionBar().setIcon(R.drawable.actionbar_logo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guestlist_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnScrollListener(scrollListener);

        adapter = createAdapter();

        // Registers this fragment for end-of-list notifications, which drive paging through
        // onEndOfDataSetRequested.
        adapter.listener = this;
        listView.setAdapter(adapter);
        setSwipeRefreshLayout(view, R.id.ptr_layout);
        return view;
    }

    @Override
    public void onDetach() {
        // Callbacks are removed before detaching because the load handlers use getActivity() and
        // getString, which need an attached fragment.
        if (requestWrapper != null) {
            requestWrapper.removeAllCallbacks();
        }
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The swipe gesture restarts at the first page, and its response replaces all appended
        // pages.
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list is refetched on resume, so loaded pages survive leaving and
        // returning.
        refreshIfEmpty();
    }
}
