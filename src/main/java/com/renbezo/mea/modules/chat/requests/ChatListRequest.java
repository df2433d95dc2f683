/*
 * Fetches the current user's conversation list in one GET. It requests at most 100 conversations,
 * each with the users' display names and photo URLs, and parses the result into ChatListResponse.
 */
package com.renbezo.mea.modules.chat.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.chat.models.ChatListResponse;

public class ChatListRequest extends XingRequest<ChatListResponse, Object> {

	private static final String TAG = ChatListRequest.class.getSimpleName();

	/**
	 * No offset is sent, so this single request returns at most 100 conversations.
	 */
	private static final int LIMIT = 100;

	private static final String PARAM_LIMIT = "limit";
	private static final String PARAM_USER_FIELDS = "user_fields";
	private static final String USER_FIELDS = "display_name,photo_urls";

	private static final String URI = "https://api.renbezo.com/v1/users/me/conversations";

	public ChatListRequest() {
		super(ChatListResponse.class, URI);

		addParameter(PARAM_LIMIT, String.valueOf(LIMIT));
		addParameter(PARAM_USER_FIELDS, USER_FIELDS);
	}

	@Override
	public ChatListResponse loadDataFromNetwork() {
		return restOperations().getForObject(getRequestUri(), ChatListResponse.class);
	}

}
