// Part of the stand-in API server (see ApiServer): the routes for event search.
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class SearchRoutes {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS][XXX][XX]");
    private static final double EARTH_RADIUS_KM = 6371.0;

    private SearchRoutes() {
    }

    static void register(ApiServer api) {
        // Events whose title or description holds every keyword, that take place within
        // time_from..time_until and lie within event_geo's radius; ordered by start, paged.
        api.route("GET", ApiServer.PREFIX + "/events/search", call -> {
            String[] words = call.param("keywords", "").trim().toLowerCase(Locale.ROOT).split("\\s+");
            long from = call.params.containsKey("time_from") ? millis(call.param("time_from", null)) : Long.MIN_VALUE;
            long until = call.params.containsKey("time_until") ? millis(call.param("time_until", null)) : Long.MAX_VALUE;
            String[] geo = call.param("event_geo", "").isEmpty() ? null : call.param("event_geo", "").split(",");
            List<ObjectNode> found = new ArrayList<>();
            for (ObjectNode event : Events.all(api, call)) {
                String text = (event.path("title").asText("") + " " + event.path("description").asText("")).toLowerCase(Locale.ROOT);
                boolean matches = true;
                for (String word : words) {
                    matches &= text.contains(word);
                }
                long starts = millis(event.path("starts_at").path("date").asText());
                long ends = event.path("ends_at").path("date").isTextual() ? millis(event.path("ends_at").path("date").asText()) : starts;
                matches &= starts <= until && ends >= from;
                if (geo != null) {
                    JsonNode location = event.path("location");
                    matches &= location.path("latitude").isNumber() && location.path("longitude").isNumber()
                            && distanceKm(Double.parseDouble(geo[0]), Double.parseDouble(geo[1]),
                            location.path("latitude").asDouble(), location.path("longitude").asDouble())
                            <= Double.parseDouble(geo[2]);
                }
                if (matches) {
                    found.add(event);
                }
            }
            return ApiServer.ok(api.page(found, call, "collection"));
        });
    }

    static long millis(String date) {
        return OffsetDateTime.parse(date, DATE).toInstant().toEpochMilli();
    }

    /** Great-circle distance (haversine). */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }
}
