package com.renbezo.mea.modules.search.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryResponse;

import org.joda.time.DateTime;

public class SearchEventsRequest extends XingRequest<EventDiscoveryResponse, Object> {

    private static final String TAG = SearchEventsRequest.class.getSimpleName();

    private static final String URI = "https://api.social.example/vendor/events/mea/events/search";

    private static final String PARAM_KEYWORDS = "keywords";

    private static final String PARAM_GEO = "event_geo";

    private static final String PARAM_TIME_FROM = "time_from";

    private static final String PARAM_TIME_UNTIL = "time_until";

    private static final String PARAM_OFFSET = "offset";

    private static final String PARAM_LIMIT = "limit";

    /**
     * Fixed page size, sent with every request as "limit".
     */
    private static final int LIMIT = 10;

    /**
     * Sent as the third field of the event_geo parameter.
     */
    private static final int GEO_RADIUS = 50;

    /**
     * Creates a new SearchEventsRequest
     *
     * @param offset index of the first result
     * @param keywords search keywords
     */
    public SearchEventsRequest(final int offset, final String keywords) {
        super(EventDiscoveryResponse.class, URI);
        addParameter(PARAM_KEYWORDS, keywords);
        addParameter(PARAM_LIMIT, String.valueOf(LIMIT));
        addParameter(PARAM_OFFSET, String.valueOf(offset));
    }

    /**
     * Adds date range
     *
     * @param dateTime day whose whole range is searched
     */
    public void addDate(final DateTime dateTime) {
        // Widens the given instant to its whole day in the same zone. For example, 14:30:12
        // becomes 00:00:00 and 23:59:59. Milliseconds of the start are reset; those of the end carry
        // over from the input. toString gives ISO-8601 with the zone offset.
        final String timeFrom = new DateTime(dateTime).withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0).toString();
        final String timeUntil = new DateTime(dateTime).withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).toString();

        addParameter(PARAM_TIME_FROM, timeFrom);
        addParameter(PARAM_TIME_UNTIL, timeUntil);
    }

    /**
     * Adds location for GEO search
     *
     * @param latitude latitude of the search center
     * @param longitude longitude of the search center
     */
    public void addLocation(final float latitude, final float longitude) {
        // Encoded as "lat,lon,radius", for example "52.52,13.405,50". Float.toString switches to
        // scientific notation for magnitudes below 0.001, such as "1.0E-4".
        addParameter(PARAM_GEO, String.format("%s,%s,%s", Float.toString(latitude), Float.toString(longitude),
                String.valueOf(GEO_RADIUS)));
    }

    @Override
    public EventDiscoveryResponse loadDataFromNetwork() {
        // Synchronous GET whose response body is mapped to EventDiscoveryResponse.
        return restOperations().getForObject(getRequestUri(), EventDiscoveryResponse.class);
    }
}
