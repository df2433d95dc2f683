package com.renbezo.mea.modules.eventdetail.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.eventdetail.models.OpenContactRequestsResponse;

/**
 * Loads the unanswered contact requests that participants of an event sent to the current user.
 */
public class IncomingContactRequestsRequest extends XingRequest<OpenContactRequestsResponse, Object> {

    private static final String TAG = IncomingContactRequestsRequest.class.getSimpleName();

    private static final String URI = "https://api.network.example/vendor/events/mea/events/{event_id}/unanswered_contact_requests";

    private static final String VAR_EVENT_ID = "event_id";

    /**
     * Comma-separated names of the sender fields requested for each entry.
     */
    private static final String USER_FIELDS = "first_name,last_name,display_name,photo_urls";

    private static final String PARAM_USER_FIELDS = "user_fields";

    public IncomingContactRequestsRequest(String eventId) {
        super(OpenContactRequestsResponse.class, URI);

        addVariable(VAR_EVENT_ID, eventId);
        addParameter(PARAM_USER_FIELDS, USER_FIELDS);
    }

    @Override
    public OpenContactRequestsResponse loadDataFromNetwork() {
        return restOperations().getForObject(getRequestUri(), OpenContactRequestsResponse.class);
    }
}
