/*
 * Fetches one event's published event-guide summary: the constructor fills the event id into the
 * URI template, and loadDataFromNetwork sends a GET through the base class's rest operations and
 * maps the reply to EventDetailPremiumSummeryResponse.
 */
package com.renbezo.mea.modules.eventdetail.requests.premium;

import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.PremiumRequest;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSummeryResponse;

/**
 * Loads the published summary of an event's event guide. 410 means this app version can no longer
 * show it.
 */
public class EventDetailSummeryRequest extends PremiumRequest<EventDetailPremiumSummeryResponse, Object> {

    private static final String TAG = EventDetailSummeryRequest.class.getSimpleName();

    private static final String VAR_EVENT_ID = "event_id";

    private static final String URI = "https://eventguide.example/published/content/mandants/demo/events/{event_id}.publishedContent.summary";

    public EventDetailSummeryRequest(final String eventId) {
        super(EventDetailPremiumSummeryResponse.class, URI);
        // The key equals the {event_id} placeholder in URI, so an id such as 42 fills it to
        // .../events/42.publishedContent.summary.
        addVariable(VAR_EVENT_ID, eventId);
    }

    @Override
    public EventDetailPremiumSummeryResponse loadDataFromNetwork() {
        // getForObject maps the body to the response class; an empty body comes back as null, and
        // that null is returned to the caller as is.
        final EventDetailPremiumSummeryResponse response = restOperations().getForObject(getRequestUri(), EventDetailPremiumSummeryResponse.class);
        new StringBuilder("loadDataFromNetwork: got response=").append(CommonUtils.toStringOrNull(response));
        return response;
    }
}
