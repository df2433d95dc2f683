package com.renbezo.mea.modules.comments.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.RecyclerViewFragment;
import com.renbezo.mea.common.decorations.DividerItemDecoration;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.comments.activities.WriteCommentActivity;
import com.renbezo.mea.modules.comments.adapter.CommentsAdapter;
import com.renbezo.mea.modules.comments.models.CommentsResponse;
import com.renbezo.mea.modules.comments.requests.CommentsRequest;

/**
 * Paged list of one event's comments. It reads event_id, event_title, organizer_id and
 * open_new_comment_activity from the hosting activity's intent.
 */
public class CommentsListFragment extends RecyclerViewFragment<CommentsAdapter> implements ItemClickListener {

    int totalCount;
    private View rootView;
    private CommentsAdapter commentsAdapter;
    private String eventId;
    private String eventTitle;
    private String organizerId;
    private boolean openCommentOnStart;

    private static final String TAG = CommentsListFragment.class.getSimpleName();

    /**
     * Will be called if a user clicks the menu entry "Add comment".
     */
    private void launchWriteComment() {
        // Request code 1 must match the check in onActivityResult. is_organizer is true when
        // organizerId matches a config entry, and that shows the announcement switch.
        final Intent intent = new Intent(getActivity(), WriteCommentActivity.class);
        intent.putExtra("event_id", eventId);
        intent.putExtra("is_organizer", CommonUtils.matchesConfigEntry(getActivity(), organizerId));
        startActivityForResult(intent, 1);
    }

    /**
     * Load the comments in steps.
     *
     * @param offset Amount of comments to be skipped.
     */
    private void loadComments(final int offset) {
        // Show animation.
        showSwipeRefreshAnimation();

        // Offset 0 is sent as is; any other offset is sent one higher, e.g. 20 becomes 21.
        getSpiceManager().execute(new CommentsRequest(eventId, (offset == 0) ? offset : (offset + 1)), new RequestListener() {
            @Override
            public void onRequestFailure(final SpiceException spiceException) {
                // handleFailure is told whether items are already shown.
                handleFailure(getRecyclerViewAdapter().isNotEmpty(), spiceException, CommentsListFragment.this);
                // Hide the animation.
                hideSwipeRefreshAnimation();
            }

            @Override
            public void onRequestSuccess(final Object result) {
                final CommentsResponse commentsResponse = (CommentsResponse) result;
                // Set the total count of the comment.
                totalCount = commentsResponse.getTotal();
                // Clear the list before loading the comments from the beginning.
                final boolean shouldClear = (offset == 0);

                // Offset 0 replaces the list (first load, refresh, after posting); any other
                // offset appends the next page.
                if (shouldClear) {
                    // Clear old data.
                    getRecyclerViewAdapter().clear();
                }
                // Add the comments to the adapter.
                getRecyclerViewAdapter().addItems(commentsResponse.getCollection());

                // This is checked after adding, so the no-data message appears only when the list
                // is still empty, e.g. a first page with no comments.
                if (getRecyclerViewAdapter().isEmpty()) {
                    showMessage(R.string.comments_no_data_available, CommentsListFragment.this);
                } else if (rootView.findViewById(R.id.info_text) != null) {
                    // A no-data message from an earlier load would cover the comments now shown.
                    ((ViewGroup) rootView).removeView((View) rootView.findViewById(R.id.info_text).getParent());
                    enableSwipeRefreshLayout();
                }

                // Hide the animation.
                hideSwipeRefreshAnimation();
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // After a successful post, reload from the start so the new comment shows.
                loadComments(0);
                // Tell the calling activity that a comment was added.
                getActivity().setResult(812734908);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Get the information from the Intent to run the request.
        eventId = getActivity().getIntent().getStringExtra("event_id");
        eventTitle = getActivity().getIntent().getStringExtra("event_title");
        organizerId = getActivity().getIntent().getStringExtra("organizer_id");
        openCommentOnStart = getActivity().getIntent().getBooleanExtra("open_new_comment_activity", false);

        // Set the title.
        getActivity().getActionBar().setDisplayShowTitleEnabled(true);
        getActivity().getActionBar().setTitle(R.string.comments_title);

        // The writer opens straight away; when it returns with RESULT_OK, onActivityResult reloads
        // the list.
        if(openCommentOnStart && savedInstanceState == null) {
            launchWriteComment();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.comments_list_menu, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comments_list, container, false);

        // Init the layout for the adapter.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // This fragment is passed as both listeners. eventTitle and eventId are already set here
        // because onCreate runs before onCreateView.
        commentsAdapter = new CommentsAdapter(getActivity(), this, this, eventTitle, eventId);
        setRecyclerViewLayout(rootView, R.id.my_recycler_view, layoutManager, commentsAdapter);

        // Add a divider to the list items of the RecyclerView.
        getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity()));
        // Set the scroll listener for the RecyclerView.
        getRecyclerView().addOnScrollListener(CommonUtils.createScrollListener());

        setSwipeRefreshLayout(rootView, R.id.swipe_refresh_layout);
        return rootView;
    }

    /**
     * Clicks on a comment do nothing.
     */
    @Override
    public void onItemClick(final ClickableViewHolder viewHolder, final View view, final int position) {
    }

    /**
     * Will be called if a new page is loaded.
     *
     * @param offset Offset.
     */
    @Override
    public void onLastItemReached(final int offset) {
        // Check if offset is smaller than the total count size.
        if (offset < totalCount - 1) {
            loadComments(offset);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.add_comment:
                launchWriteComment();
                handled = true;
                break;
        }
        if (handled) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Will be called if a user will use the pull to refresh option.
     */
    @Override
    public void onRefresh() {
        // A pull-to-refresh always starts again at offset 0, clearing the list.
        loadComments(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is shown, so coming back to the screen keeps the pages already
        // loaded.
        if (getRecyclerViewAdapter().isEmpty()) {
            loadComments(0);
        }
    }
}
