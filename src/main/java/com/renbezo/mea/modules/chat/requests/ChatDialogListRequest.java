/*
 * Fetches one page of messages from a single conversation. It always asks for 10 items, starting
 * at the caller's offset, and requests each user's display name and photo URLs. The conversation
 * ID fills the {conversation_id} placeholder in the URI template.
 */
package com.renbezo.mea.modules.chat.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.chat.models.ChatDialogListResponse;

public class ChatDialogListRequest extends XingRequest<ChatDialogListResponse, Object> {

	private static final String TAG = ChatDialogListRequest.class.getSimpleName();

	/**
	 * Sent as the "limit" parameter, so every page requests at most 10 messages.
	 */
	private static final int PAGING_ITEMS = 10;
	private static final String PARAM_OFFSET = "offset";
	private static final String PARAM_LIMIT = "limit";
	private static final String PARAM_USER_FIELDS = "user_fields";
	private static final String USER_FIELDS = "display_name,photo_urls";

	/**
	 * The {conversation_id} placeholder is filled through addVariable with VAR_CONVERSATION_ID, so
	 * the two names must match.
	 */
	private static final String URI = "https://api.renbezo.com/v1/users/me/conversations/{conversation_id}/messages";

	private static final String VAR_CONVERSATION_ID = "conversation_id";

	public ChatDialogListRequest(String conversationId, int offset) {
		super(ChatDialogListResponse.class, URI);

		addVariable(VAR_CONVERSATION_ID, conversationId);
		// The offset is passed through unchanged as a decimal string. For example, 20 becomes
		// "20".
		addParameter(PARAM_OFFSET, String.valueOf(offset));
		addParameter(PARAM_LIMIT, String.valueOf(PAGING_ITEMS));
		addParameter(PARAM_USER_FIELDS, USER_FIELDS);
	}

	@Override
	public ChatDialogListResponse loadDataFromNetwork() {
		return restOperations().getForObject(getRequestUri(), ChatDialogListResponse.class);
	}

}
