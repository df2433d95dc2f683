/*
 * Fetches one event's trade fair content, its exhibitors and locations, as a
 * PremiumTradefairResponse. The constructor stores the event id under the name of the {event_id}
 * placeholder in the URI template. loadDataFromNetwork performs a GET on the request URI and maps
 * the body onto the response class.
 */
package com.renbezo.mea.modules.premium.requests;

import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.PremiumRequest;
import com.renbezo.mea.modules.premium.models.PremiumTradefairResponse;

public class PremiumTradefairRequest extends PremiumRequest<PremiumTradefairResponse, Object> {

    private static final String TAG = PremiumTradefairRequest.class.getSimpleName();

	private static final String VAR_EVENT_ID = "event_id";
    private static final String URI = "https://eventguide.example/published/content/mandants/demo/events/{event_id}.publishedContent.tradefair";

	public PremiumTradefairRequest(final String eventId) {
		super(PremiumTradefairResponse.class, URI);
		// VAR_EVENT_ID matches the {event_id} placeholder in URI.
		addVariable(VAR_EVENT_ID, eventId);
	}

	@Override
	public PremiumTradefairResponse loadDataFromNetwork() {
		final PremiumTradefairResponse response = restOperations().getForObject(getRequestUri(), PremiumTradefairResponse.class);
        new StringBuilder("loadDataFromNetwork: got response=").append(CommonUtils.toStringOrNull(response));
		return response;
	}

}
