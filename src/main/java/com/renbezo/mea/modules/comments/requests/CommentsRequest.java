/*
 * Builds a GET request for one page of an event's comments. The constructor fills the event id
 * into the URI template and adds a fixed page size plus the caller's offset as query parameters.
 * loadDataFromNetwork then fetches the reply and maps it to CommentsResponse.
 */
package com.renbezo.mea.modules.comments.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.comments.models.CommentsResponse;

public class CommentsRequest extends XingRequest<CommentsResponse, Object> {

    private static final String TAG = CommentsRequest.class.getSimpleName();

    private static final String URI = "https://api.social.example/vendor/events/mea/events/{event_id}/comments";

    private static final String VAR_EVENT_ID = "event_id";

    private static final String PARAM_LIMIT = "limit";
    private static final String PARAM_OFFSET = "offset";

    /**
     * Sent as the limit parameter, so a request built with offset 20 asks for up to 10 comments
     * starting at offset 20.
     */
    private static final int LIMIT = 10;

    public CommentsRequest(String eventId, int offset) {
        super(CommentsResponse.class, URI);

        addVariable(VAR_EVENT_ID, eventId);
        addParameter(PARAM_LIMIT, String.valueOf(LIMIT));
        addParameter(PARAM_OFFSET, String.valueOf(offset));
    }

    @Override
    public CommentsResponse loadDataFromNetwork() {
        return restOperations().getForObject(getRequestUri(), CommentsResponse.class);
    }
}
