/*
 * Fetches one user's entry in an event's participant list with a GET and maps the JSON body into
 * GuestListDataForUserResponse. It uses the same endpoint template as ParticipantDetailsRequest
 * but a different result type.
 */
package com.renbezo.mea.modules.userprofile.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.userprofile.models.GuestListDataForUserResponse;

public class GuestListDataForUserRequest extends XingRequest<GuestListDataForUserResponse, Object> {

    private static final String TAG = GuestListDataForUserRequest.class.getSimpleName();
    private static final String URI = "https://api.renbezo.com/vendor/events/mea/events/{event_id}/participants/{user_id}";
    private static final String VAR_EVENT_ID = "event_id";
    private static final String VAR_USER_ID = "user_id";

    /**
     * Registers both ids under names that match the {event_id} and {user_id} placeholders in URI.
     */
    public GuestListDataForUserRequest(String eventId, String userId) {
        super(GuestListDataForUserResponse.class, URI);
        addVariable(VAR_EVENT_ID, eventId);
        addVariable(VAR_USER_ID, userId);
    }

    /**
     * Issues the GET on the request URI and returns the body parsed as the response class.
     */
    @Override
    public GuestListDataForUserResponse loadDataFromNetwork() {
        return restOperations().getForObject(getRequestUri(), GuestListDataForUserResponse.class);
    }
}
