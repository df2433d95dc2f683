/*
 * Fetches the sponsors of one event as a PremiumSponsorsResponse. The event id passed to the
 * constructor is registered under the name of the {event_id} placeholder in the URI template.
 * loadDataFromNetwork issues a GET on the request URI and converts the reply into the response
 * class.
 */
package com.renbezo.mea.modules.premium.requests;

import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.PremiumRequest;
import com.renbezo.mea.modules.premium.models.PremiumSponsorsResponse;

public class PremiumSponsorsRequest extends PremiumRequest<PremiumSponsorsResponse, Object> {

    private static final String TAG = PremiumSponsorsRequest.class.getSimpleName();

	private static final String VAR_EVENT_ID = "event_id";
    private static final String URI = "https://eventguide.example/published/content/mandants/demo/events/{event_id}.publishedContent.sponsors";

	public PremiumSponsorsRequest(final String eventId) {
		super(PremiumSponsorsResponse.class, URI);
		// The variable name equals the placeholder written in URI.
		addVariable(VAR_EVENT_ID, eventId);
	}

	@Override
	public PremiumSponsorsResponse loadDataFromNetwork() {
		final PremiumSponsorsResponse response = restOperations().getForObject(getRequestUri(), PremiumSponsorsResponse.class);
        new StringBuilder("loadDataFromNetwork: got response=").append(CommonUtils.toStringOrNull(response));
		return response;
	}

}
