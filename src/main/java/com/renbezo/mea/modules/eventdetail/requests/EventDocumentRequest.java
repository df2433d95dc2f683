package com.renbezo.mea.modules.eventdetail.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.eventdetail.models.EventBox;

/**
 * Loads the event box of an event: its note and its documents, the same object as "event_box" in
 * the event detail.
 */
public class EventDocumentRequest extends XingRequest<EventBox, Object> {

    private static final String TAG = EventDocumentRequest.class.getSimpleName();

    private static final String URI = "https://api.events.example/vendor/events/mea/events/{event_id}/event_box";

    private static final String VAR_EVENT_ID = "event_id";

    public EventDocumentRequest(String eventId) {
        super(EventBox.class, URI);

        addVariable(VAR_EVENT_ID, eventId);
    }

    @Override
    public EventBox loadDataFromNetwork() {
        return restOperations().getForObject(getRequestUri(), EventBox.class);
    }
}
