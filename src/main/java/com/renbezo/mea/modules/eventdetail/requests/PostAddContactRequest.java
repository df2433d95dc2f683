package com.renbezo.mea.modules.eventdetail.requests;

import com.renbezo.mea.common.XingRequest;

/**
 * Sends a contact request to a user, with or without a message.
 */
public class PostAddContactRequest extends XingRequest<String, Object> {

    private static final String TAG = PostAddContactRequest.class.getSimpleName();

    private static final String URI = "https://api.renbezo.com/v1/users/{user_id}/contact_requests";

    private static final String VAR_USER_ID = "user_id";

    private static final String PARAM_MESSAGE = "message";

    /**
     * @param userId  the id of the user who gets the request; fills {user_id}.
     * @param message the text sent with the request, or null to send none.
     */
    public PostAddContactRequest(String userId, String message) {
        super(String.class, URI);

        addVariable(VAR_USER_ID, userId);
        if (message != null) {
            addParameter(PARAM_MESSAGE, message);
        }
    }

    @Override
    public String loadDataFromNetwork() {
        // A POST with no body. The reply is read as plain text.
        return restOperations().postForObject(getRequestUri(), null, String.class);
    }
}
