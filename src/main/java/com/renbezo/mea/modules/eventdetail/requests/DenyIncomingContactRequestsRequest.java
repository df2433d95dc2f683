package com.renbezo.mea.modules.eventdetail.requests;

import com.renbezo.mea.common.XingRequest;

/**
 * Denies the contact request that the given user sent to the current user.
 */
public class DenyIncomingContactRequestsRequest extends XingRequest<String, Object> {

    private static final String TAG = DenyIncomingContactRequestsRequest.class.getSimpleName();

    private static final String URI = "https://api.renbezo.com/v1/users/me/contact_requests/{user_id}";

    private static final String VAR_USER_ID = "user_id";

    /**
     * @param userId the id of the user who sent the request; fills {user_id}.
     */
    public DenyIncomingContactRequestsRequest(String userId) {
        super(String.class, URI);

        addVariable(VAR_USER_ID, userId);
    }

    @Override
    public String loadDataFromNetwork() {
        // DELETE without a body. Callers get null when the call succeeds.
        restOperations().delete(getRequestUri());
        return null;
    }
}
