/*
 * Shows the user's invitations in a paged, swipe-to-refresh RecyclerView and sends the server
 * requests for each user action. Loading starts from onResume when the list is empty and from
 * onRefresh. Further pages are loaded when the adapter reports the last item. Swiping a row away
 * or tapping not-interested deletes the invitation remotely and removes it locally at once.
 * Expanding a message or opening the event marks the invitation read. The event screen is started
 * for a result so that the invitation can be dropped when that screen reports it.
 */
package com.renbezo.mea.modules.invitations.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.RecyclerViewFragment;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.common.ui.DismissCallback;
import com.renbezo.mea.common.ui.ScrollStateListener;
import com.renbezo.mea.common.ui.SwipeDismissTouchListener;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;
import com.renbezo.mea.modules.invitations.adapters.InvitationViewHolder;
import com.renbezo.mea.modules.invitations.adapters.InvitationsAdapter;
import com.renbezo.mea.modules.invitations.models.Invitation;
import com.renbezo.mea.modules.invitations.models.InvitationsResponse;
import com.renbezo.mea.modules.invitations.models.Message;
import com.renbezo.mea.modules.invitations.requests.DeleteInvitationRequest;
import com.renbezo.mea.modules.invitations.requests.InvitationsRequest;
import com.renbezo.mea.modules.invitations.requests.PostParticipationStatusNoRequest;
import com.renbezo.mea.modules.invitations.requests.PutInvitationMarkAsRead;

public class InvitationsListFragment extends RecyclerViewFragment<InvitationsAdapter> implements ItemClickListener {
    /**
     * Total number of invitations reported by the last successful load, used to decide whether
     * another page exists.
     */
    int totalCount;
    private static final String TAG = InvitationsListFragment.class.getSimpleName();
    private InvitationsAdapter adapter;
    /**
     * The invitation whose event screen was opened last. onActivityResult removes it when that
     * screen returns the matching result code.
     */
    private Invitation pendingInvitation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity mActivity = getActivity();
        // Assumes the hosting activity has an action bar. getActionBar returning null would throw
        // here.
        mActivity.getActionBar().setDisplayShowTitleEnabled(true);
        mActivity.getActionBar().setTitle(R.string.invitations_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.invitations_list, container, false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // This fragment is passed as both the last-item listener and the item click listener.
        adapter = new InvitationsAdapter(getActivity(), this, this);
        setRecyclerViewLayout(mView, R.id.recyclerView, mLayoutManager, adapter);

        // Swiping an invitation away deletes it.
        SwipeDismissTouchListener swipeListener = new SwipeDismissTouchListener(getRecyclerView(), new DismissCallback() {
            @Override
            public void onDismiss(int position) {
                // Reads the item before removing it, because the position is only valid against
                // the list as it stands at dismissal.
                Invitation mInvitation = (Invitation) ((InvitationsAdapter) getRecyclerViewAdapter()).getItem(position);
                deleteInvitation(mInvitation);
                ((InvitationsAdapter) getRecyclerViewAdapter()).removeItem(mInvitation);
            }
        });
        getRecyclerView().addOnItemTouchListener(swipeListener);
        // Lets the swipe listener react to the list's scroll state through ScrollStateListener.
        getRecyclerView().addOnScrollListener(new ScrollStateListener(swipeListener));

        setSwipeRefreshLayout(mView, R.id.swipeRefreshLayout);
        return mView;
    }


    @Override
    public void onItemClick(ClickableViewHolder viewHolder, View child, int position) {
        final InvitationViewHolder mInvitationViewHolder = (InvitationViewHolder) viewHolder;
        final Invitation mInvitation = (Invitation) adapter.getItem(position);

        switch (child.getId()) {
            // Expand collapse an invitation
            case R.id.message:
            case R.id.expand_collapse:
                // The expand flag is stored on the model after updating the view, so bindItem
                // restores the same state when the row is rebound.
                Message mInvitationMessage = mInvitation.getMessage();
                if (mInvitationMessage.isExpand()) {
                    mInvitationViewHolder.collapseMessage(mInvitationMessage);
                    mInvitationMessage.setExpand(false);
                } else {
                    mInvitationViewHolder.expandMessage(mInvitationMessage);
                    mInvitationMessage.setExpand(true);
                    // Only expanding marks the invitation read. Collapsing never sends a request.
                    markAsRead(mInvitation);
                }
                break;

            // Delete invitation
            case R.id.not_interessed:
                SpiceManager mSpiceManager = getSpiceManager();
                // Sets the participation status to "no" for the event. A failure is ignored, and a
                // success only refreshes the menu.
                PostParticipationStatusNoRequest mRequest = new PostParticipationStatusNoRequest(mInvitation.getEvent()
                        .getId());
                mSpiceManager.execute(mRequest, new RequestListener() {

                    @Override
                    public void onRequestFailure(SpiceException paramSpiceException) {
                    }

                    @Override
                    public void onRequestSuccess(Object paramObject) {
                        mCallback.updateMenu();
                    }
                });

                // Deleting and removing the row does not wait for the status request above. The
                // two requests run independently.
                deleteInvitation(mInvitation);
                ((InvitationsAdapter) getRecyclerViewAdapter()).removeItem(mInvitation);
                break;

            // By clicking on the event
            case R.id.navigate_to_event:
            case R.id.title:
                // Remembered so onActivityResult can remove this row if the event screen reports
                // the matching result.
                pendingInvitation = mInvitation;
                markAsRead(mInvitation);
                // Request code 0. onActivityResult decides only on the result code.
                startActivityForResult(new Intent(getActivity(), EventDetailActivity.class).putExtra("event_list_item",
                        mInvitation.getEvent()), 0);

                break;
        }

    }

    private void markAsRead(Invitation mInvitation) {
        // Skips the request and the row refresh when isUnread() is false.
        if (!mInvitation.isUnread()) {
            return;
        }

        PutInvitationMarkAsRead mRequest = new PutInvitationMarkAsRead(mInvitation.getId());
        getSpiceManager().execute(mRequest, new RequestListener() {

            @Override
            public void onRequestFailure(SpiceException paramSpiceException) {
            }

            @Override
            public void onRequestSuccess(Object paramObject) {
                mCallback.updateMenu();
            }
        });

        mInvitation.setRead(true);
        InvitationsAdapter mRecyclerViewAdapter = (InvitationsAdapter) getRecyclerViewAdapter();
        // Synchronizes on the adapter's lock because items may be changed by load callbacks.
        // indexOf gives -1 when the row is already gone, and no refresh is sent then.
        synchronized (mRecyclerViewAdapter.lock) {
            int position = mRecyclerViewAdapter.items.indexOf(mInvitation);
            if (position >= 0) {
                mRecyclerViewAdapter.notifyItemChanged(position);
            }
        }
    }

    final void deleteInvitation(Invitation mInvitation) {
        // Only sends the delete request. Callers remove the row themselves; a failure reloads the list.
        DeleteInvitationRequest mDeleteRequest = new DeleteInvitationRequest(mInvitation.getId());
        SpiceManager mSpiceManager = getSpiceManager();
        mSpiceManager.execute(mDeleteRequest, new RequestListener() {

            @Override
            public void onRequestFailure(SpiceException paramSpiceException) {
                // The row was already removed locally, so report the error and reload to restore it.
                handleFailure(true, paramSpiceException, InvitationsListFragment.this);
                loadInvitations(0);
            }

            @Override
            public void onRequestSuccess(Object paramObject) {
                mCallback.updateMenu();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            // When the event screen returns this result code, the remembered invitation's row is
            // removed. If none is remembered, the first page is reloaded instead.
            case 812734908:
                if (pendingInvitation != null) {
                    ((InvitationsAdapter) getRecyclerViewAdapter()).removeItem(pendingInvitation);
                } else {
                    loadInvitations(0);
                }
                break;
        }

    }

    @Override
    public void onLastItemReached(int position) {
        // Loads more only while rows remain. With totalCount 25, reaching position 9 loads from
        // offset 10, while reaching position 24 loads nothing.
        if (position < totalCount - 1) {
            loadInvitations(position);
        }
    }

    @Override
    public void onRefresh() {
        loadInvitations(0);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loads the first page only when the list is empty, so returning to the screen keeps rows
        // already loaded.
        if (((InvitationsAdapter) getRecyclerViewAdapter()).isEmpty()) {
            loadInvitations(0);
        }
    }

    /**
     * Load invitations from network.
     *
     * @param position Position to load at.
     */
    private void loadInvitations(final int position) {
        showSwipeRefreshAnimation();
        SpiceManager mSpiceManager = getSpiceManager();
        // Position 0 is a fresh load from offset 0. Any other position is the last visible index,
        // so the next offset is one past it: position 9 requests offset 10.
        InvitationsRequest mRequest = new InvitationsRequest(position == 0 ? position : position + 1);
        mSpiceManager.execute(mRequest, new RequestListener() {

            @Override
            public void onRequestFailure(SpiceException paramSpiceException) {
                // When rows are already shown, handleFailure is told the list is not empty.
                handleFailure(((InvitationsAdapter) getRecyclerViewAdapter()).isNotEmpty(), paramSpiceException, InvitationsListFragment.this);
                hideSwipeRefreshAnimation();
            }

            @Override
            public void onRequestSuccess(Object paramObject) {

                InvitationsResponse mInvitationsResponse = (InvitationsResponse) paramObject;
                totalCount = mInvitationsResponse.getTotal();

                // A first-page load replaces the list, while later pages are appended.
                if (position == 0) {
                    ((InvitationsAdapter) getRecyclerViewAdapter()).clear();
                }
                ((InvitationsAdapter) getRecyclerViewAdapter()).addItems(mInvitationsResponse.getCollection());

                // An empty result still clears the list above and then shows the no-data message.
                if (mInvitationsResponse.getTotal() == 0) {
                    showMessage(R.string.info_no_data_available, InvitationsListFragment.this);
                }
                hideSwipeRefreshAnimation();
            }
        });
    }
}
