/*
 * Defines the network request for the single next event the user takes part in, limited to yes and
 * maybe participation. Both query parameters are added once in the constructor.
 * loadDataFromNetwork unwraps the response to its first item and returns null for an empty
 * collection, which EventAlarmListener treats as the signal to cancel both alarms.
 */
package com.renbezo.mea.modules.notifications.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryResponse;

public class NextRunningMyEventsRequest extends
        XingRequest<EventDiscoveryListItem, Object> {

    private static final String TAG = NextRunningMyEventsRequest.class
            .getSimpleName();

    private static final String URI = "https://api.business-network.example/vendor/events/mea/events/i_participate_in";
    private static final String PARAM_STATUSES = "statuses";
    private static final String PARAM_LIMIT = "limit";
    private static final String STATUSES = "yes,maybe";
    private static final int LIMIT = 1;

    public NextRunningMyEventsRequest() {
        super(EventDiscoveryListItem.class, URI);
        addParameter(PARAM_LIMIT, String.valueOf(LIMIT));
        addParameter(PARAM_STATUSES, STATUSES);
    }

    @Override
    public EventDiscoveryListItem loadDataFromNetwork() {
        EventDiscoveryResponse nextRunningMyEventsList = restOperations().getForObject(
                getRequestUri(),
                EventDiscoveryResponse.class);
        // The request asks for at most one item, so get(0) is the only candidate; an empty list
        // gives null rather than an index error.
        if (nextRunningMyEventsList.getCollection().isEmpty()) {
            return null;
        }
        return nextRunningMyEventsList.getCollection().get(0);
    }
}
