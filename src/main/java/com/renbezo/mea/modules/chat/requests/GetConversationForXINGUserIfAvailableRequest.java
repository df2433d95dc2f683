/*
 * Looks for an existing conversation between two users that is tied to a given event. It returns
 * that conversation's ID, or null if none is found. The constructor stores the event ID and both
 * user IDs, and it only logs an error when the check on them fails, so construction never stops.
 * loadDataFromNetwork fetches up to 100 conversations, repeats the check together with the fetched
 * list, and scans that list for the first conversation whose event ID and other participant both
 * match.
 */
package com.renbezo.mea.modules.chat.requests;

import android.util.Log;

import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.chat.models.ChatListResponse;
import com.renbezo.mea.modules.chat.models.ConversationItem;
import com.renbezo.mea.modules.chat.models.XINGUser;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class GetConversationForXINGUserIfAvailableRequest extends XingRequest<String, Object> {

	private static final String TAG = GetConversationForXINGUserIfAvailableRequest.class.getSimpleName();

	private static final int LIMIT = 100;

	private static final String PARAM_LIMIT = "limit";
	private static final String PARAM_USER_FIELDS = "user_fields";
	private static final String USER_FIELDS = "display_name,photo_urls";

	private static final String URI = "https://api.renbezo.com/v1/users/me/conversations";

	private final String mMyXINGUserId;
	private final String mOtherXINGUserId;
	private final String mEventId;

	public GetConversationForXINGUserIfAvailableRequest(String eventIdentifier, String myXINGUserId,
			String otherXINGUserId) {
		super(String.class, URI);

		addParameter(PARAM_LIMIT, String.valueOf(LIMIT));
		addParameter(PARAM_USER_FIELDS, USER_FIELDS);

		mMyXINGUserId = myXINGUserId;
		mOtherXINGUserId = otherXINGUserId;
		mEventId = eventIdentifier;

		// A failed check only writes an error log. The object is still built, and
		// loadDataFromNetwork later returns null through its own check.
		if (!CommonUtils.isEachElementNotEmpty(Arrays.asList(myXINGUserId, otherXINGUserId, eventIdentifier))) {
			Log.e(TAG, "ChatListRequest: not all values provided otherXINGUserId, otherXINGUserId, eventId");

		}
		StringBuilder logSB = new StringBuilder();
		logSB.append("ChatListRequest: otherXINGUserId=");
		logSB.append(otherXINGUserId);
		logSB.append(", otherXINGUserId=");
		logSB.append(otherXINGUserId);
		logSB.append(", eventId=");
		logSB.append(eventIdentifier);

	}

	@Override
	public String loadDataFromNetwork() {
		ChatListResponse res = restOperations().getForObject(getRequestUri(), ChatListResponse.class);
		// A missing response or a missing conversations container yields null instead of an
		// exception.
		if (res == null || res.getConversations() == null) {
			return null;
		}
		List<ConversationItem> conversations = res.getConversations().getItems();

		// The check repeats the constructor's inputs and adds the fetched list. If any of them
		// fails the check, the search is skipped and null is returned.
		if (!CommonUtils.isEachElementNotEmpty(Arrays.asList(conversations, mEventId, mMyXINGUserId, mOtherXINGUserId))) {
			return null;
		}

		// Only the fetched conversations are searched. The first one whose event ID and other
		// participant both match wins; a conversation without another participant never matches.
		for (ConversationItem conversation : conversations) {
			// The other participant is found relative to mMyXINGUserId, and it can be null; the
			// null check below relies on that. For example, with conversations A (event E1, other
			// U2) and B (event E2, other U2), searching for event E2 and user U2 returns B's ID.
			XINGUser otherUser = conversation.getOtherParticipant(mMyXINGUserId);
			if (CommonUtils.equalsNullSafe(conversation.getEventId(), mEventId)
					&& otherUser != null && CommonUtils.equalsNullSafe(otherUser.getId(), mOtherXINGUserId)) {
				return conversation.getId();
			}
		}
		return null;
	}

}
