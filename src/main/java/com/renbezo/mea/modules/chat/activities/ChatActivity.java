/*
 * Shows the user's chat conversations in a list, loading them through the spice manager each time
 * the activity resumes or the user swipes to refresh. Once the list arrives, one event-detail
 * request starts for each distinct non-empty event id. This activity is the listener for those
 * requests: it caches each title by event id in a shared map and rewrites every row's description
 * from that map. Tapping a row reads the conversation data from the row's view holder and opens
 * ChatDialogActivity with it, plus the cached title. The selected event id is kept across
 * recreation through the saved instance state and is passed to the conversation grouping.
 */
package com.renbezo.mea.modules.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.chat.adapter.ConversationAdapter;
import com.renbezo.mea.modules.chat.adapter.ConversationViewHolder;
import com.renbezo.mea.modules.chat.models.ChatListResponse;
import com.renbezo.mea.modules.chat.models.ConversationItem;
import com.renbezo.mea.modules.chat.requests.ChatListRequest;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;
import com.renbezo.mea.modules.eventdetail.requests.EventDetailRequest;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends MeaBaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, RequestListener {
    static final String TAG = ChatActivity.class.getSimpleName();
    ConversationAdapter adapter;
    String selectedEventId;
    private ListView listView;
    private final PauseOnScrollListener imageLoader = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
    /**
     * Event id to title cache, filled only by event-detail responses and never cleared, so titles
     * from earlier loads stay available after a refresh and when opening a conversation.
     */
    private Map<String, String> eventTitles = new LinkedHashMap<>();

    /**
     * Loads the chatList
     */
    private void loadChatList() {

        // The chat list gets its own anonymous listener so its results stay apart from the
        // event-detail results, which go to the activity's own onRequestSuccess and
        // onRequestFailure.
        spiceManager.execute(new ChatListRequest(), new RequestListener() {

            @Override
            public void onRequestFailure(SpiceException speiceException) {
                Log.e(TAG, "onRequestFailure: Error=" + speiceException.getMessage());

                // A NoNetworkException selects the no-connection text; any other failure gets the
                // generic loading error.
                final int errorMessageId = speiceException instanceof NoNetworkException ? R.string.error_no_internet_connection : R.string.error_on_loading;

                // When rows are already shown, a short toast leaves the stale list usable; only an
                // empty list gets the full error view with retry.
                if (adapter.getCount() > 0) {
                    // already have data in list so just show a toast with error message
                    Toast.makeText(ChatActivity.this, getString(errorMessageId), Toast.LENGTH_SHORT).show();
                } else {
                    // no data in list so show big error message with retry option
                    showErrorWithRetry(errorMessageId, ChatActivity.this);
                }
            }

            @Override
            public void onRequestSuccess(final Object result) {


                final ChatListResponse chatListResponse = (ChatListResponse) result;
                final String tag = TAG;

                // debug message, built but not logged
                new StringBuilder("onRequestSuccess: got response:").append(CommonUtils.toStringOrNull(chatListResponse));


                if (chatListResponse != null && chatListResponse.getConversations() != null) {

                    // The grouped items fully replace the adapter's content below; selectedEventId
                    // is handed to the grouping unchanged.
                    final List<ConversationItem> items = CommonUtils.groupConversationItems(chatListResponse.getConversations().getItems(), selectedEventId);

                    // With an empty result the adapter is not cleared, so any earlier rows stay in
                    // it while the empty message is shown.
                    if (items.size() > 0) {
                        // add all chats to adapter
                        adapter.removeAllAndAddAllAndNotifyDataSetChanged(items);
                    } else {
                        // list is empty so show empty message with retry option
                        showErrorWithRetry(R.string.messages_empty, ChatActivity.this);
                    }

                    // start requests for each unique eventid
                    final HashSet<String> eventIds = new HashSet<>();
                    // The set removes duplicates, so for example five conversations on two events
                    // start only two detail requests.
                    for (final ConversationItem conversationItem : items) {
                        eventIds.add(conversationItem.getEventId());
                    }

                    // Responses may come back in any order; each one re-applies all cached titles,
                    // so the order does not matter.
                    for (final String eventId : eventIds) {
                        // Ids that fail CommonUtils.isNotEmptyString get no detail request, so their
                        // items never get a title.
                        if (CommonUtils.isNotEmptyString(eventId)) {
                            // start event detail request
                            spiceManager.execute(new EventDetailRequest(eventId), ChatActivity.this);
                        }
                    }
                } else if (adapter.getCount() == 0) {
                    // response was null, data was null or empty --> show message with retry option!
                    showErrorWithRetry(R.string.messages_empty, ChatActivity.this);
                }
            }
        });
    }

    /**
     * Sets every adapter row's description from the cache; a row whose event id is not cached yet
     * gets null, and a later response fills it in.
     */
    private void applyEventTitles() {
        for (int i = 0; i < adapter.getCount(); i++) {
            final ConversationItem item = adapter.getItem(i);
            item.setDescription(eventTitles.get(item.getEventId()));
        }

        // Without this call the list would keep drawing the old descriptions until the next
        // redraw.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_main);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // Starts empty; rows come only from loadChatList, which onResume runs after creation.
        adapter = new ConversationAdapter(this, new ArrayList<ConversationItem>(), getMeaApplication().profileData.xingUserId);

        listView.setAdapter(adapter);
        setActionBarTitle(R.string.mymessages_title);

        // set swipe refresh layout
        setSwipeRefreshLayout(R.id.ptr_layout);

        OmnitureTracker.trackChatListIndex();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        // Row data comes from the view's tag, so a row view without a ConversationViewHolder tag
        // only shows the toast below.
        final ConversationViewHolder holder = (ConversationViewHolder) view.getTag();

        if (holder != null) {
            final String conversationId = holder.conversationId;
            final String otherParticipantDisplayName = holder.otherUserName;
            final String currentSelectedEventId = holder.eventId;
            final Date updatedAt = holder.updatedAt;

            // debug message, built but not logged
            new StringBuilder("onItemClick: conversation id=").append(conversationId).append(", otherParticipantDisplayName=")
                    .append(otherParticipantDisplayName).append(", currentSelectedEventId=").append(currentSelectedEventId)
                    .append(", updated at=").append(CommonUtils.toStringOrNull(updatedAt));

            final Intent intent = new Intent(this, ChatDialogActivity.class);

            intent.putExtra("conversationId", conversationId);
            intent.putExtra("recipientDisplayName", otherParticipantDisplayName);
            intent.putExtra("eventId", currentSelectedEventId);
            // Null when that event's detail request has not returned yet or has failed.
            intent.putExtra("eventTitle", eventTitles.get(currentSelectedEventId));
            // A missing date is sent as 0L so the extra is always a long.
            intent.putExtra("conversationUpdatedAt", updatedAt == null ? 0L : updatedAt.getTime());

            startActivity(intent);
        } else {
            Toast.makeText(this, "Keine Nachrichten vorhanden", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the new intent so that later calls to getIntent() return it.
     *
     * @param intent the new intent delivered to this activity
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // reload the chat list
        loadChatList();
    }

    @Override
    public void onRequestFailure(final SpiceException e) {
        // A failed detail request is only logged, so rows for that event keep their current
        // description.
        Log.e(TAG, "onRequestFailure: Error=" + e.getMessage());
    }

    @Override
    public void onRequestSuccess(final Object result) {
        final EventDetailResponse response = (EventDetailResponse) result;

        // debug message, built but not logged
        new StringBuilder("onRequestSuccess: got event detail with id=")
                .append(response == null ? "" : response.getId());

        if (response != null) {
            // Stored before applying, so a later response for the same id replaces the earlier
            // title.
            eventTitles.put(response.getId(), response.getTitle());
            applyEventTitles();
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Restored before onResume runs, so the next loadChatList groups with the saved id.
            selectedEventId = savedInstanceState.getString("currentSelectedEventId");
        }

        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();

        loadChatList();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {

        // Written under the same key that onRestoreInstanceState reads.
        outState.putString("currentSelectedEventId", selectedEventId);

        super.onSaveInstanceState(outState);
    }
}
