package com.renbezo.mea.modules.eventdetail.requests;

import com.renbezo.mea.common.XingRequest;

/**
 * Accepts the contact request that the given user sent to the current user.
 */
public class AcceptIncomingContactRequestsRequest extends XingRequest<String, Object> {

    private static final String TAG = AcceptIncomingContactRequestsRequest.class.getSimpleName();

    private static final String URI = "https://api.renbezo.com/v1/users/{user_id}/contact_requests/me/accept";

    private static final String VAR_USER_ID = "user_id";

    /**
     * @param userId the id of the user who sent the request; fills {user_id}.
     */
    public AcceptIncomingContactRequestsRequest(String userId) {
        super(String.class, URI);

        addVariable(VAR_USER_ID, userId);
    }

    @Override
    public String loadDataFromNetwork() {
        // PUT with no body. Any server reply is dropped and null is returned.
        restOperations().put(getRequestUri(), null);
        return null;
    }
}
