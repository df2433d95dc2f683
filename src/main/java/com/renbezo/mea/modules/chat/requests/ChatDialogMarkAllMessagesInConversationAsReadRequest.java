/*
 * Marks every message in one conversation as read. It sends a PUT with no body to the
 * conversation's read URI and does not parse a reply.
 */
package com.renbezo.mea.modules.chat.requests;

import com.renbezo.mea.common.XingRequest;

public class ChatDialogMarkAllMessagesInConversationAsReadRequest extends XingRequest<String, Object> {

	private static final String TAG = ChatDialogMarkAllMessagesInConversationAsReadRequest.class.getSimpleName();

	private static final String URI = "https://api.renbezo.com/v1/users/me/conversations/{conversation_id}/read";

	private static final String VAR_CONVERSATION_ID = "conversation_id";

	public ChatDialogMarkAllMessagesInConversationAsReadRequest(String conversationId) {
		super(String.class, URI);

		addVariable(VAR_CONVERSATION_ID, conversationId);
	}

	@Override
	public String loadDataFromNetwork() {
		// The PUT has no body, and the response is not read.
		restOperations().put(getRequestUri(), null);
		// The result is always null, even on success, so listeners must not treat null as a
		// failure.
		return null;
	}

}
