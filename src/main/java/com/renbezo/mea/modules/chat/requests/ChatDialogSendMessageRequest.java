/*
 * Posts one message into an existing conversation. The conversation ID fills the URI placeholder,
 * the text goes into the post body under "content", and the reply is parsed into
 * ChatDialogSendMessageResponse.
 */
package com.renbezo.mea.modules.chat.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.chat.models.ChatDialogListResponse;
import com.renbezo.mea.modules.chat.models.ChatDialogSendMessageResponse;

public class ChatDialogSendMessageRequest extends XingRequest<ChatDialogSendMessageResponse, String> {

	private static final String TAG = ChatDialogSendMessageRequest.class.getSimpleName();

	private static final String URI = "https://api.renbezo.com/v1/users/me/conversations/{conversation_id}/messages";

	/**
	 * These constants are public, so other classes can reference the same variable and body key
	 * names.
	 */
	public static final String VAR_CONVERSATION_ID = "conversation_id";
	public static final String BODY_MESSAGE_CONTENT = "content";

	public ChatDialogSendMessageRequest(String conversationId, String messageText) {
		super(ChatDialogSendMessageResponse.class, URI);

		addVariable(VAR_CONVERSATION_ID, conversationId);
		// The message text is the only body field; the conversation is chosen only through the
		// URI.
		addBody(BODY_MESSAGE_CONTENT, messageText);
	}

	@Override
	public ChatDialogSendMessageResponse loadDataFromNetwork() {
		return restOperations().postForObject(getRequestUri(), getPostBody(), ChatDialogSendMessageResponse.class);
	}

}
