/*
 * Fetches one page of unanswered contact requests for an event with a GET and deserializes it into
 * OpenContactRequestsResponse. The constructor fills the event id placeholder and adds offset,
 * limit and a fixed list of user fields, so pages are 100 entries long.
 */
package com.renbezo.mea.modules.guestlist.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.eventdetail.models.OpenContactRequestsResponse;

import org.springframework.web.client.RestOperations;

public class OpenContactRequestsRequestForPaging extends XingRequest<OpenContactRequestsResponse, Object> {

    private static final String TAG = OpenContactRequestsRequestForPaging.class.getSimpleName();

    private static final String URI = "https://api.network.example/vendor/events/mea/events/{event_id}/unanswered_contact_requests";
    private static final String VAR_EVENT_ID = "event_id";

    /**
     * Comma-separated field names sent as user_fields, asking only for the name and photo data a
     * list row shows.
     */
    private static final String USER_FIELDS = "first_name,last_name,display_name,photo_urls";
    /**
     * Page size per call. An offset of 100 therefore returns the second page.
     */
    private static final int LIMIT = 100;

    private static final String PARAM_LIMIT = "limit";
    private static final String PARAM_OFFSET = "offset";
    private static final String PARAM_USER_FIELDS = "user_fields";

    public OpenContactRequestsRequestForPaging(String eventId, int offset) {
        super(OpenContactRequestsResponse.class, URI);
        addVariable(VAR_EVENT_ID, eventId);
        addParameter(PARAM_OFFSET, String.valueOf(offset));
        addParameter(PARAM_LIMIT, String.valueOf(LIMIT));
        addParameter(PARAM_USER_FIELDS, USER_FIELDS);
    }

    @Override
    public OpenContactRequestsResponse loadDataFromNetwork() {
        RestOperations mRestOperations = restOperations();
        // Passes the fully built URI with its query parameters and maps the body straight to the
        // response model.
        return mRestOperations.getForObject(getRequestUri(), OpenContactRequestsResponse.class);
    }

}
