/*
 * Fetches one event's agenda and returns it as a PremiumAgendaResponse. The constructor registers
 * the event id under the name of the URI template's {event_id} placeholder. loadDataFromNetwork
 * then performs a GET on the request URI and converts the body into the response class.
 */
package com.renbezo.mea.modules.premium.requests;

import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.PremiumRequest;
import com.renbezo.mea.modules.premium.models.PremiumAgendaResponse;

public class PremiumAgendaRequest extends PremiumRequest<PremiumAgendaResponse, Object> {

    private static final String TAG = PremiumAgendaRequest.class.getSimpleName();

	private static final String VAR_EVENT_ID = "event_id";
    private static final String URI = "https://eventguide.example/published/content/mandants/demo/events/{event_id}.publishedContent.agenda";

	public PremiumAgendaRequest(final String eventId) {
		super(PremiumAgendaResponse.class, URI);
		// VAR_EVENT_ID is the same name as the {event_id} placeholder in URI.
		addVariable(VAR_EVENT_ID, eventId);
	}

	@Override
	public PremiumAgendaResponse loadDataFromNetwork() {
		final PremiumAgendaResponse response = restOperations().getForObject(getRequestUri(), PremiumAgendaResponse.class);
        new StringBuilder("loadDataFromNetwork: got response=").append(CommonUtils.toStringOrNull(response));
		return response;
	}

}
