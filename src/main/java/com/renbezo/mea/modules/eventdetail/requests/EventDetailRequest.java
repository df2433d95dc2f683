/*
 * Fetches the detail of one event. The constructor registers the event id under the name of the
 * {event_id} placeholder, and loadDataFromNetwork later requests the URI built from it.
 */
package com.renbezo.mea.modules.eventdetail.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;

/**
 * Loads the full detail of one event.
 */
public class EventDetailRequest extends XingRequest<EventDetailResponse, Object> {

    private static final String TAG = EventDetailRequest.class.getSimpleName();

    private static final String URI = "https://api.events.example/vendor/events/mea/events/{event_id}";

    private static final String VAR_EVENT_ID = "event_id";

    public EventDetailRequest(String eventId) {
        // The response class given here matches the type that loadDataFromNetwork maps the body
        // onto.
        super(EventDetailResponse.class, URI);

        addVariable(VAR_EVENT_ID, eventId);
    }

    @Override
    public EventDetailResponse loadDataFromNetwork() {
        // A GET that maps the body onto EventDetailResponse.
        return restOperations().getForObject(getRequestUri(), EventDetailResponse.class);
    }
}
