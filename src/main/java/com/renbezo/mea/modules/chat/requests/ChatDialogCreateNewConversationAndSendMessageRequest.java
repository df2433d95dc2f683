/*
 * Creates a new conversation and sends its first message in one POST. The request returns the
 * parsed creation response. The constructor puts the subject, the message text and the recipients
 * into the post body. loadDataFromNetwork then posts that body to the fixed conversations URI, so
 * the body must be complete before the request runs.
 */
package com.renbezo.mea.modules.chat.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.chat.models.ChatDialogCreateNewConversationAndSendMessageResponse;
import com.renbezo.mea.modules.chat.models.ChatDialogListResponse;

public class ChatDialogCreateNewConversationAndSendMessageRequest extends
		XingRequest<ChatDialogCreateNewConversationAndSendMessageResponse, String> {
	private static final String TAG = ChatDialogCreateNewConversationAndSendMessageRequest.class.getSimpleName();

	private static final String URI = "https://api.renbezo.com/v1/users/me/conversations";

	private static final String BODY_CONVERSATION_SUBJECT = "subject";
	private static final String BODY_RECIPIENT_USER_IDS = "recipient_ids";
	private static final String BODY_MESSAGE_CONTENT = "content";

	public ChatDialogCreateNewConversationAndSendMessageRequest(String conversationSubject, String messageText,
			String recipients) {
		super(ChatDialogCreateNewConversationAndSendMessageResponse.class, URI);

		addBody(BODY_CONVERSATION_SUBJECT, conversationSubject);
		addBody(BODY_MESSAGE_CONTENT, messageText);
		// Recipients arrive as a single String and are sent as given under "recipient_ids". Any
		// joining of several IDs must happen before this constructor is called.
		addBody(BODY_RECIPIENT_USER_IDS, recipients);
	}

	@Override
	public ChatDialogCreateNewConversationAndSendMessageResponse loadDataFromNetwork() {
		// Sends the body that was filled in the constructor and maps the reply onto the response
		// class.
		return restOperations().postForObject(getRequestUri(), getPostBody(),
				ChatDialogCreateNewConversationAndSendMessageResponse.class);
	}

}
