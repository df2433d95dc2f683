package com.renbezo.mea.modules.eventdetail.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;

/**
 * Changes the participation of a participant (rid, "me" for the signed-in user) in an event. The
 * server answers with the updated event detail, or with 409 when no seats are left.
 */
public class PostParticipationChangeRequest extends XingRequest<EventDetailResponse, Object> {

    private static final String TAG = PostParticipationChangeRequest.class.getSimpleName();

    private static final String URI = "https://api.events.example/vendor/events/mea/events/{event_id}/participants";

    private static final String VAR_EVENT_ID = "event_id";
    private static final String PARAM_RID = "rid";
    private static final String PARAM_PARTICIPATION = "participation";

    /**
     * @param participation the new value, e.g. "yes", "maybe" or "no"
     */
    public PostParticipationChangeRequest(String eventId, String rid, String participation) {
        super(EventDetailResponse.class, URI);

        addVariable(VAR_EVENT_ID, eventId);
        // The change is sent through query parameters, not a body.
        addParameter(PARAM_RID, rid);
        addParameter(PARAM_PARTICIPATION, participation);
    }

    @Override
    public EventDetailResponse loadDataFromNetwork() {
        return restOperations().postForObject(getRequestUri(), null, EventDetailResponse.class);
    }
}
