/*
 * Shows one chat conversation about an event and lets the user send messages in it. onCreate reads
 * the conversation or recipient data from the intent extras, wires the views and fetches the event
 * title if it is missing. Each resume or swipe refresh runs findExistingConversation, which reuses
 * a known conversationId or asks the server for one, then loads the first page through
 * ChatDialogListRequestWrapper. handleListResponse merges pages into the shared chatMessages set
 * on a background thread, assigns day headers, and hands the result to the adapter on the UI
 * thread. onClick either posts to the known conversation or creates a new one and then reloads it,
 * so whether conversationId is empty decides which send path runs.
 */
package com.renbezo.mea.modules.chat.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.common.EndOfDataSetListener;
import com.renbezo.mea.common.ResultHolder;
import com.renbezo.mea.common.ViewUtils;
import com.renbezo.mea.common.models.PhotoUrls;
import com.renbezo.mea.modules.chat.adapter.ChatMessageAdapter;
import com.renbezo.mea.modules.chat.models.ChatDialogCreateNewConversationAndSendMessageResponse;
import com.renbezo.mea.modules.chat.models.ChatDialogListResponse;
import com.renbezo.mea.modules.chat.models.ChatDialogSendMessageResponse;
import com.renbezo.mea.modules.chat.models.ChatListResponse;
import com.renbezo.mea.modules.chat.models.ChatMessage;
import com.renbezo.mea.modules.chat.models.ChatMessageSection;
import com.renbezo.mea.modules.chat.models.ConversationItem;
import com.renbezo.mea.modules.chat.requests.ChatDialogCreateNewConversationAndSendMessageRequest;
import com.renbezo.mea.modules.chat.requests.ChatDialogListRequestWrapper;
import com.renbezo.mea.modules.chat.requests.ChatDialogMarkAllMessagesInConversationAsReadRequest;
import com.renbezo.mea.modules.chat.requests.ChatDialogSendMessageRequest;
import com.renbezo.mea.modules.chat.requests.GetConversationForXINGUserIfAvailableRequest;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;
import com.renbezo.mea.modules.eventdetail.requests.EventDetailRequest;
import com.renbezo.mea.modules.settings.models.MyProfileResponse;
import com.renbezo.mea.modules.settings.models.XINGUser;
import com.renbezo.mea.modules.settings.requests.MyProfileRequest;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * The activity is its own listener for swipe refresh, the send button, list item clicks and
 * end-of-data-set requests, so all of these callbacks arrive here on the UI thread.
 */
public class ChatDialogActivity extends MeaBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, EndOfDataSetListener {

    static final String TAG = ChatDialogActivity.class.getSimpleName();
    /**
     * An empty conversationId means no conversation exists yet, and the next send creates one from
     * eventId, eventTitle and recipientXingUserId. cacheKey names a cached ChatListResponse that
     * is evicted once unread messages are marked as read.
     */
    String                  conversationId, recipientXingUserId, eventId, eventTitle, cacheKey;
    private String          recipientDisplayName;
    /**
     * Bundle.getLong returns 0 when the extra is absent, so after onCreate this is never null. It
     * is neither saved nor restored with the instance state.
     */
    private Long conversationUpdatedAt;
    ListView                     listView;
    TextView                     sendMessageButton;
    EditText                     messageEditText;
    ChatMessageAdapter           adapter;
    /**
     * Replaced on every loadConversation; the previous wrapper has its callbacks removed first, so
     * a late response from an older load cannot reach the handlers.
     */
    private ChatDialogListRequestWrapper listRequestWrapper;
    private TextView                     eventTitleView;

    /**
     * With these flags the image loader keeps loading during a normal scroll and pauses only while
     * the list is flung.
     */
    private final PauseOnScrollListener scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
    /**
     * Holds every loaded message in the TreeSet's compareTo order, and a message that compares
     * equal to one already held is not added again. It is read and written on the background
     * executor and the UI thread, so every access below is wrapped in synchronized on this set.
     */
    TreeSet<ChatMessage> chatMessages = new TreeSet<ChatMessage>();
    /**
     * Local midnight of today, yesterday and the day before, set by updateDayBounds and compared
     * strictly when sections are assigned.
     */
    Date todayStart, yesterdayStart, dayBeforeYesterdayStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_dialog);

        // The extras carry either an existing conversationId or the recipient, event and display
        // name needed to start a new conversation.
        Bundle intentExtras = getIntent().getExtras();
        conversationId = intentExtras.getString("conversationId");
        conversationUpdatedAt = intentExtras.getLong("conversationUpdatedAt");

        recipientXingUserId = intentExtras.getString("recipientXINGUserId");
        recipientDisplayName = intentExtras.getString("recipientDisplayName");
        cacheKey = intentExtras.getString("cacheKey");

        eventId = intentExtras.getString("eventId");
        eventTitle = intentExtras.getString("eventTitle");
        // Only logs, and only when conversationId is empty and the check on the four values needed
        // to create a conversation also fails; the activity carries on either way.
        if (!CommonUtils.isNotEmptyString(conversationId)
                && !CommonUtils.isEachElementNotEmpty(Arrays.asList(recipientXingUserId, eventId, eventTitle, recipientDisplayName)))
            Log.e(TAG, "onCreate: not all values are provided: recipientXINGUserId, eventId, eventTitle, recipientDisplayName");
        if (!CommonUtils.isNotEmptyString(eventTitle)
                && !CommonUtils.isEachElementNotEmpty(Arrays.asList(eventId, conversationUpdatedAt)))
            Log.e(TAG, "onCreate: not all values are provided: eventId, conversationUpdatedAtMillis");
        new StringBuilder("onCreate: conversationId=").append(conversationId).append(", recipientXINGUserId=")
                .append(recipientXingUserId).append(", eventId=").append(eventId).append(", eventTitle=").append(eventTitle)
                .append(", recipientDisplayName=").append(recipientDisplayName);

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        messageEditText = (EditText) findViewById(R.id.edit_message);
        sendMessageButton = (TextView) findViewById(R.id.button_send_message);
        eventTitleView = (TextView) findViewById(R.id.eventTitle);
        sendMessageButton.setOnClickListener(this);

        // The adapter starts empty and is filled from chatMessages by handleListResponse, or by
        // single adds after a send.
        adapter = new ChatMessageAdapter(this, this, new ArrayList<ChatMessage>());
        adapter.setNotifyOnChange(true);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        getActionBar().setDisplayShowTitleEnabled(true);
        // Shows the title values from the extras at once; the title is set again if the event
        // detail request below returns one.
        updateTitle();

        setSwipeRefreshLayout(R.id.ptr_layout);

        // Without a title the event detail is fetched. On success the title is also written back
        // into the intent extras, so a recreated activity reads it from the extras in onCreate
        // instead of fetching it again.
        if (!CommonUtils.isNotEmptyString(eventTitle)) {
            final SpiceRequest<EventDetailResponse> getEventDetailsRequest = new EventDetailRequest(eventId);
            spiceManager.execute(getEventDetailsRequest, new RequestListener<EventDetailResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // A failure is only logged, and the title view keeps whatever updateTitle gave
                    // it from the empty title.
                    Log.e(TAG, "launchQueryForEventDetails: onRequestFailure: Error=" + spiceException.getMessage());
                }

                @Override
                public void onRequestSuccess(EventDetailResponse eventDetailResponse) {
                    new StringBuilder("onRequestSuccess: got event detail with id=").append(eventDetailResponse == null ? "" : eventDetailResponse.getId());
                    if (eventDetailResponse != null) {
                        eventTitle = eventDetailResponse.getTitle();
                        getIntent().putExtra("eventTitle", eventTitle);
                        updateTitle();
                    }
                }
            });
        }
        // Sets the first bounds here; handleListResponse recomputes them before each sectioning
        // pass.
        updateDayBounds();
        OmnitureTracker.trackChatDialog();
    }

    /**
     * Calendar.HOUR is the 12-hour field, so HOUR 0 together with AM_PM 0, meaning AM, gives local
     * midnight. Called at Wed 15:42 this yields todayStart Wed 00:00, yesterdayStart Tue 00:00 and
     * dayBeforeYesterdayStart Mon 00:00.
     */
    private void updateDayBounds() {
        Calendar todayStartCal = Calendar.getInstance();
        todayStartCal.set(Calendar.HOUR, 0);
        todayStartCal.set(Calendar.MINUTE, 0);
        todayStartCal.set(Calendar.SECOND, 0);
        todayStartCal.set(Calendar.AM_PM, 0);
        todayStart = todayStartCal.getTime();
        // Calendar.add on DATE rolls months and years over, so on the 1st of a month
        // yesterdayStart lands on the last day of the previous month.
        todayStartCal.add(Calendar.DATE, -1);
        yesterdayStart = todayStartCal.getTime();
        todayStartCal.add(Calendar.DATE, -1);
        dayBeforeYesterdayStart = todayStartCal.getTime();
    }

    /**
     * Called from onCreate and again after the event detail arrives. The action bar shows the
     * recipient's name, and setTextOrHide gets the event title for the line under it.
     */
    final void updateTitle() {
        getActionBar().setTitle(recipientDisplayName);
        CommonUtils.setTextOrHide(eventTitleView, eventTitle);
    }

    /**
     * The platform calls this after onCreate, so the saved values overwrite the ones just read
     * from the intent extras, including a conversationId created during the earlier instance.
     * conversationUpdatedAt is not part of the saved state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            conversationId = savedInstanceState.getString("conversationId");
            recipientXingUserId = savedInstanceState.getString("recipientXINGUserId");
            recipientDisplayName = savedInstanceState.getString("recipientDisplayName");
            eventId = savedInstanceState.getString("eventId");
            eventTitle = savedInstanceState.getString("eventTitle");
            cacheKey = savedInstanceState.getString("cacheKey");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Every resume reloads the conversation from the first page, so coming back to the screen
        // shows messages that arrived meanwhile.
        super.onResume();
        findExistingConversation();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A swipe refresh runs the same lookup and load as a resume.
        findExistingConversation();
    }

    /**
     * Holds the same keys that onRestoreInstanceState reads back, so the two lists must be changed
     * together.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("conversationId", conversationId);
        outState.putString("recipientXINGUserId", recipientXingUserId);
        outState.putString("recipientDisplayName", recipientDisplayName);
        outState.putString("eventId", eventId);
        outState.putString("eventTitle", eventTitle);
        outState.putString("cacheKey", cacheKey);
        super.onSaveInstanceState(outState);
    }

    /**
     * Send stays disabled until the conversation is resolved. It is enabled again when no prior
     * conversation exists, when a list page arrives, or when a list load fails. A failure of the
     * lookup itself only reports the error and leaves the button disabled.
     */
    private void findExistingConversation() {
        CommonUtils.setEnabledAndClickable(sendMessageButton, false);
        new StringBuilder("onResume: eventId=").append(eventId);
        if (!CommonUtils.isNotEmptyString(conversationId)) {
            new StringBuilder("onResume: checking if the logged in user has an existing conversation for event id=").append(eventId);
            // The lookup uses the event id, the logged-in user's id from the application's profile
            // data and the recipient's id.
            SpiceRequest<String> getConversationForXINGUserIfAvailableRequest = new GetConversationForXINGUserIfAvailableRequest(eventId, getMeaApplication().profileData.xingUserId, recipientXingUserId);
            spiceManager.execute(getConversationForXINGUserIfAvailableRequest, new RequestListener<String>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    Log.e(TAG, "createNewConversationForEventAndSendMessage: onRequestFailure: Error=" + spiceException.getMessage());
                    // Passes whether the adapter already shows messages along with the error and
                    // the send-error text.
                    handleError(adapter.getCount() > 0, spiceException, ChatDialogActivity.this, R.string.messages_error_sending);
                }

                @Override
                public void onRequestSuccess(String existingConversationId) {
                    hideErrorView();
                    // An empty id means no conversation exists yet, so send is enabled and the
                    // first message takes the create path in onClick.
                    if (!CommonUtils.isNotEmptyString(existingConversationId)) {
                        new StringBuilder("createNewConversationForEventAndSendMessage:onRequestSuccess: There is NO prior conversation for eventId=").
                                append(eventId).append(", to other user=").append(recipientXingUserId);
                        CommonUtils.setEnabledAndClickable(sendMessageButton, true);
                    } else {
                        new StringBuilder("createNewConversationForEventAndSendMessage:onRequestSuccess: There is a prior conversation with id=").append(existingConversationId)
                                .append(", for eventId=").append(eventId).append(", to other user=").append(recipientXingUserId);
                        // Storing the id makes later sends post to this conversation, and later
                        // resumes skip the lookup.
                        conversationId = existingConversationId;
                        CommonUtils.setEnabledAndClickable(sendMessageButton, false);
                        loadConversation(existingConversationId);
                    }
                }
            });
        } else {
            loadConversation(conversationId);
        }
    }

    /**
     * Each call starts paging over from the first page. The first holder handles failure and the
     * second success; both stop the refresh animation started here.
     */
    final void loadConversation(String existingConversationId) {
        if (listRequestWrapper != null) {
            listRequestWrapper.removeAllCallbacks();
        }
        listRequestWrapper = new ChatDialogListRequestWrapper(spiceManager, existingConversationId);
        showRefreshAnimation();
        listRequestWrapper.triggerFetching(new ResultHolder() {
            @Override
            public void run() {
                handleRequestFailure(getException());
                hideRefreshAnimation();
            }
        }, new ResultHolder() {
            @Override
            public void run() {
                // true replaces the whole message set, since this is the first page of a fresh
                // load.
                handleListResponse((ChatDialogListResponse) getResponse(), true);
                hideRefreshAnimation();
            }
        });
    }

    /**
     * Called when the end of the data set is requested; loads the next page unless a request is pending.
     */
    @Override
    public final void onEndOfDataSetRequested() {
        new StringBuilder("endOfDataSetRequested: current page=").append(listRequestWrapper.getCurrentPage());
        // Skips the request while one is pending, so a fast scroll to the end cannot start two
        // page loads at once.
        if (!listRequestWrapper.isRequestPending()) {
            listRequestWrapper.triggerNextPageIfNoRequestIsPending(new ResultHolder() {
                @Override
                public void run() {
                    // No refresh animation is shown for later pages, so only the failure is
                    // handled here.
                    handleRequestFailure(getException());
                }
            }, new ResultHolder() {
                @Override
                public void run() {
                    // false merges the page into the messages already held instead of replacing
                    // them.
                    handleListResponse((ChatDialogListResponse) getResponse(), false);
                }
            });
        }
    }

    /**
     * Item clicks are accepted but do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * Re-enables send after a failed load, so the user can still post even though the list did not
     * load.
     */
    public final void handleRequestFailure(SpiceException spiceException) {
        Log.e(TAG, "onRequestFailure: Error=" + spiceException.getMessage());
        handleError(adapter.getCount() > 0, spiceException, this, R.string.messages_error_sending);

        CommonUtils.setEnabledAndClickable(sendMessageButton, true);
    }

    /**
     * The early checks run on the caller's thread; the merge and sectioning run on the background
     * executor, and the adapter update goes back to the UI thread.
     */
    public final void handleListResponse(final ChatDialogListResponse chatDialogListResponse, final boolean clearAdapter) {
        hideErrorView();
        new StringBuilder("onChatDialogListRequestSuccess: clearAdapter=").append(clearAdapter)
                .append(", all chatMessages#=").append(chatMessages.size());
        // A response without a messages object shows the retry error only when nothing is on
        // screen yet; otherwise the current list stays.
        if (chatDialogListResponse == null || chatDialogListResponse.getMessages() == null) {
            if (adapter.getCount() == 0) {
                showErrorWithRetry(R.string.info_no_data_available, ChatDialogActivity.this);
            }
            return;
        }
        final List<ChatMessage> items = chatDialogListResponse.getMessages().getItems();
        // An empty page returns before any merge, so the list and the send button keep their
        // current state.
        if (!CommonUtils.isNotEmptyCollection(items))
            return;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (chatMessages) {
                    // Recomputing the bounds here keeps the Today and Yesterday headers right when
                    // the screen stays open past midnight.
                    updateDayBounds();
                    if (clearAdapter)
                        chatMessages.clear();
                    else {
                        // On a merge the messages already held go through
                        // resetAllItemsToSectionDefault first, because the loop below assigns
                        // sections again over the whole set and an older page can change which
                        // message is first of its day.
                        ChatMessage.resetAllItemsToSectionDefault(chatMessages);
                    }
                    // Any new message that compares equal to one already in the set is dropped, so
                    // overlapping pages do not show a message twice.
                    chatMessages.addAll(items);
                    new StringBuilder("onChatDialogListRequestSuccess: after adding all chatMessages#=").append(chatMessages.size())
                            .append(", new messages# was=").append(CommonUtils.sizeOf(items));
                    boolean unreadExists = false;
                    ChatMessage prevMessage = null;

                    // Walks the set in its sorted order, comparing each message with the one
                    // before it to decide whether a date header starts here.
                    for (Iterator<ChatMessage> chatMessageIterator = chatMessages.iterator(); chatMessageIterator.hasNext(); ) {
                        ChatMessage chatMessage = chatMessageIterator.next();
                        // With no previous message the epoch stands in as the previous date, so the
                        // first message is compared against that. The whole calendar date is compared.
                        DateTime prevDate = (prevMessage != null) ? new DateTime(prevMessage.getCreated_at()) : new DateTime(0);
                        DateTime currDate = new DateTime(chatMessage.getCreated_at());
                        if (!currDate.toLocalDate().equals(prevDate.toLocalDate())) {
                            // The bounds are strict and are recomputed before each sectioning pass. With
                            // todayStart at Wed 00:00, a message at Tue 18:00 is YESTERDAY, one at Mon
                            // 09:00 is DAY_BEFORE_YESTERDAY, and one on Sunday, or at exactly a
                            // boundary instant, falls to SECTION.
                            if (chatMessage.getCreated_at().after(dayBeforeYesterdayStart) && chatMessage.getCreated_at().before(yesterdayStart)) {
                                chatMessage.setSection(ChatMessageSection.DAY_BEFORE_YESTERDAY);
                            } else if (chatMessage.getCreated_at().after(yesterdayStart) && chatMessage.getCreated_at().before(todayStart)) {
                                chatMessage.setSection(ChatMessageSection.YESTERDAY);
                            } else if (chatMessage.getCreated_at().after(todayStart)) {
                                chatMessage.setSection(ChatMessageSection.TODAY);
                                chatMessage.setToday(true);
                            } else {
                                chatMessage.setSection(ChatMessageSection.SECTION);
                            }
                        } else {
                            // A message on the same calendar date as the one before it gets no
                            // header, but it is still flagged as today when it lies after
                            // todayStart.
                            chatMessage.setSection(ChatMessageSection.NONE);
                            if (chatMessage.getCreated_at().after(todayStart)) {
                                chatMessage.setToday(true);
                            }
                        }
                        // Any message whose read flag does not unbox to true counts as unread for
                        // the whole conversation.
                        if (!CommonUtils.unboxBoolean(chatMessage.getRead()))
                            unreadExists = true;
                        prevMessage = chatMessage;
                    }
                    // A final copy is needed because the value is used inside the inner Runnable
                    // below.
                    final boolean unreadExistsFinal = unreadExists;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (chatMessages) {
                                // The adapter is refilled from the full set under the same lock,
                                // so the background thread cannot change the set while it is being
                                // copied.
                                adapter.removeAllAndAddAllAndNotifyDataSetChanged(chatMessages);
                            }
                            // Posting defers the jump until the list has taken the new data, and
                            // it moves to the last item even when an older page was just merged
                            // in.
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setSelection(adapter.getCount() - 1);
                                }
                            });
                            // Sending is re-enabled on every list load, including later pages.
                            CommonUtils.setEnabledAndClickable(sendMessageButton, true);
                            if (unreadExistsFinal) {
                                new StringBuilder("markAllMessagesInConversationAsRead: conversationId=").append(conversationId);
                                // The mark-as-read request runs with no listener, so its outcome
                                // is not checked. The cached chat list is evicted so the list
                                // screen fetches fresh unread state next time.
                                spiceManager.execute(new ChatDialogMarkAllMessagesInConversationAsReadRequest(conversationId), null);
                                if (CommonUtils.isNotEmptyString(cacheKey))
                                    spiceManager.removeDataFromCache(ChatListResponse.class, cacheKey);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == sendMessageButton) {
            ViewUtils.hideKeyboard(this, getCurrentFocus());
            // The field's text is sent as typed.
            String contentLeft = messageEditText.getText().toString();
            if (CommonUtils.isNotEmptyString(conversationId)) {
                // The id is copied into a final local so the listener below can use it.
                final String conversationIdFinal = conversationId;
                new StringBuilder("sendMessage: contentLeft=").append(contentLeft).append(", to converation with id=").append(conversationIdFinal);
                SpiceRequest<ChatDialogSendMessageResponse> sendMessageToConversationRequest = new ChatDialogSendMessageRequest(conversationIdFinal, contentLeft);
                spiceManager.execute(sendMessageToConversationRequest, new RequestListener<ChatDialogSendMessageResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        Log.e(TAG, "onRequestFailure: Error=" + spiceException.getMessage());
                        // On failure the typed text stays in the field, since it is cleared only
                        // on success.
                        showError(spiceException, R.string.messages_error_sending);
                    }

                    @Override
                    public void onRequestSuccess(ChatDialogSendMessageResponse chatDialogSendMessageResponse) {
                        new StringBuilder("sendMessageToConversationId:onRequestSuccess response=").append(CommonUtils.toStringOrNull(chatDialogSendMessageResponse));
                        if (chatDialogSendMessageResponse != null && chatDialogSendMessageResponse.getMessage() != null) {
                            final ChatMessage chatMessage = chatDialogSendMessageResponse.getMessage();
                            if (chatMessage != null) {
                                // The own photo is cached on profileData. If it is
                                // missing, the profile is fetched, the matching user's photo is
                                // cached and set on the sent message, and the adapter is refreshed
                                // when it arrives.
                                final PhotoUrls myPhotoUrls = getMeaApplication().profileData.photoUrls;
                                if (myPhotoUrls != null) {
                                    chatMessage.getSender().setPhoto_urls(myPhotoUrls);
                                } else {
                                    // The user id is read now so the profile entry can be matched
                                    // when the response arrives later.
                                    final String myXingUserId = getMeaApplication().profileData.xingUserId;
                                    SpiceRequest<MyProfileResponse> myProfileRequest = new MyProfileRequest();
                                    spiceManager.execute(myProfileRequest, new RequestListener<MyProfileResponse>() {
                                        @Override
                                        public void onRequestFailure(SpiceException e) {
                                            Log.e(TAG, "fetchProfileDataUpdateDataAndNotifyAdapter:onRequestFailure: Error=" + e.getMessage());
                                        }

                                        @Override
                                        public void onRequestSuccess(MyProfileResponse myProfileResponse) {
                                            new StringBuilder("fetchProfileDataUpdateDataAndNotifyAdapter:onRequestSuccess: response=").append(CommonUtils.toStringOrNull(myProfileResponse));
                                            if (myProfileResponse != null && CommonUtils.isNotEmptyCollection(myProfileResponse.getUsers())) {
                                                for (XINGUser xingUser : myProfileResponse.getUsers()) {
                                                    // Only the profile entry whose id equals the
                                                    // logged-in user's id supplies the photo;
                                                    // equalsNullSafe keeps a null id from throwing.
                                                    if (CommonUtils.equalsNullSafe(myXingUserId, xingUser.getId())) {
                                                        getMeaApplication().profileData.photoUrls = xingUser.getPhoto_urls();
                                                        chatMessage.getSender().setPhoto_urls(xingUser.getPhoto_urls());
                                                        // The message is already in the adapter by now, so a
                                                        // refresh is enough to show the new photo.
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                                // The sent message is shown at once, even while the photo request
                                // above is still running. It also joins chatMessages, so a later
                                // page merge keeps it.
                                synchronized (chatMessages) {
                                    chatMessages.add(chatMessage);
                                }
                                // The adapter gets the message directly rather than being rebuilt
                                // from the set, so only the new row is appended.
                                adapter.add(chatMessage);
                                // The input is cleared only after the server has accepted the
                                // message.
                                messageEditText.setText("");
                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.setSelection(adapter.getCount() - 1);
                                    }
                                });

                            }
                        }
                    }
                });
            } else {
                final String eventIdFinal = eventId;
                final String eventTitleFinal = eventTitle;
                // With no event id or title no conversation can be named, so a short error toast
                // is shown and nothing is sent.
                if ((!CommonUtils.isNotEmptyString(eventIdFinal) || !CommonUtils.isNotEmptyString(eventTitleFinal))) {
                    Toast.makeText(this, "Leider konnte die Nachricht nicht gesendet werden. Versuchen Sie es bitte noch einmal später.", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "createNewConversationForEventAndSendMessage: event id empty !");
                } else {
                    // The topic, including the "[eventId]" suffix, is capped at 32 characters, and
                    // 2 more are reserved for the ".." joined on when the title is too long. With
                    // event id "12345" the suffix "[12345]" has 7 characters, so maxTopicLength is
                    // 32 - 7 - 2 = 23. A 20-character title gives "title[12345]" at 27 characters;
                    // a 30-character title is cut to its first 22 characters, followed by "..[12345]".
                    String eventIdAppendix = "[" + eventIdFinal + "]";
                    // keep the topic short; when the title is truncated the event id suffix is still kept
                    int maxTopicLength = 32 - CommonUtils.safeLength(eventIdAppendix) - 2;
                    String newConversationTopic;
                    // The cut length is maxTopicLength - 1, so together with ".." and the suffix
                    // the topic never goes past 32 characters.
                    if (CommonUtils.safeLength(eventTitleFinal) > maxTopicLength) {
                        newConversationTopic = StringUtils.left(eventTitleFinal, maxTopicLength - 1) + ".." + eventIdAppendix;
                    } else {
                        newConversationTopic = eventTitleFinal + eventIdAppendix;
                    }
                    // The request creates the conversation with the built topic and the first
                    // message, addressed to the recipient.
                    final SpiceRequest<ChatDialogCreateNewConversationAndSendMessageResponse> createConversationAndSendMessageRequest = new ChatDialogCreateNewConversationAndSendMessageRequest(newConversationTopic, contentLeft, recipientXingUserId);
                    // Send is disabled while the create request runs, so a second tap cannot
                    // create a second conversation.
                    CommonUtils.setEnabledAndClickable(sendMessageButton, false);
                    spiceManager.execute(createConversationAndSendMessageRequest, new RequestListener<ChatDialogCreateNewConversationAndSendMessageResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            Log.e(TAG, "createNewConversationForEventAndSendMessage:onRequestFailure: Error=" + spiceException.getMessage());
                            showError(spiceException, R.string.messages_error_sending);
                            // A failed create re-enables send; the typed text is kept for another
                            // try.
                            CommonUtils.setEnabledAndClickable(sendMessageButton, true);
                        }

                        @Override
                        public void onRequestSuccess(ChatDialogCreateNewConversationAndSendMessageResponse chatDialogCreateNewConversationResponse) {
                            if (chatDialogCreateNewConversationResponse == null || chatDialogCreateNewConversationResponse.getConversation() == null) {
                                // A response without a conversation just re-enables send and keeps
                                // the typed text.
                                CommonUtils.setEnabledAndClickable(sendMessageButton, true);
                                return;
                            }
                            ConversationItem conversation = chatDialogCreateNewConversationResponse.getConversation();
                            // The new id moves later sends onto the existing-conversation path,
                            // and loadConversation then shows the first message and enables send
                            // again once the list arrives.
                            conversationId = conversation.getId();
                            messageEditText.setText("");
                            new StringBuilder("createNewConversationForEventAndSendMessage:onRequestSuccess: Created conversation with id=").append(conversationId);
                            loadConversation(conversationId);
                        }
                    });
                }
            }
            // Tracked on every tap of the send button, whatever branch was taken and before any
            // request has finished.
            OmnitureTracker.trackMessageSentDuplicate();
        }
    }

}
