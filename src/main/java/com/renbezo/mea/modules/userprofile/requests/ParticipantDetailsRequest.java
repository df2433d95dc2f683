/*
 * Loads one participant's details for an event with a GET on an endpoint keyed by event id and
 * user id. The JSON reply is parsed into ParticipantDetailsResponse, which drops any keys it does
 * not declare.
 */
package com.renbezo.mea.modules.userprofile.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.userprofile.models.ParticipantDetailsResponse;

/**
 * Load details of participant in event by event_id and user_id.
 */

public class ParticipantDetailsRequest extends XingRequest<ParticipantDetailsResponse, Object> {

    private static final String TAG = ParticipantDetailsRequest.class.getSimpleName();
    private static final String URI = "https://api.renbezo.com/vendor/events/mea/events/{event_id}/participants/{user_id}";
    private static final String VAR_EVENT_ID = "event_id";
    private static final String VAR_USER_ID = "user_id";

    /**
     * Both ids are registered under the same names as the {event_id} and {user_id} placeholders in
     * URI.
     */
    public ParticipantDetailsRequest(String eventId, String userId) {
        super(ParticipantDetailsResponse.class, URI);
        addVariable(VAR_EVENT_ID, eventId);
        addVariable(VAR_USER_ID, userId);
    }

    /**
     * Reads the reply body straight into ParticipantDetailsResponse, so parsing happens as part of
     * this call.
     */
    @Override
    public ParticipantDetailsResponse loadDataFromNetwork() {
        return restOperations().getForObject(getRequestUri(), ParticipantDetailsResponse.class);
    }
}
