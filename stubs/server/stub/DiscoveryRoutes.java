// Part of the stand-in API server (see ApiServer): the routes for event lists and curated lists.
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class DiscoveryRoutes {

    /** Radius of "in your area" in km, when the request names none. */
    static final double DEFAULT_RADIUS_KM = 100;

    /** How many events a curated list shows as preview. */
    static final int PREVIEW_SIZE = 4;

    private DiscoveryRoutes() {
    }

    static void register(ApiServer api) {
        String events = ApiServer.PREFIX + "/events/";

        // The signed-in user's events by participation status: upcoming and running ones by
        // start, or with past_events=true the ended ones, latest first.
        api.route("GET", events + "i_participate_in", call -> {
            if (call.userId == null) {
                return api.error(401, "UNAUTHORIZED", "login required");
            }
            List<String> statuses = Arrays.asList(call.param("statuses", "yes,maybe").split(","));
            boolean past = "true".equals(call.param("past_events", "false"));
            List<ObjectNode> rows = select(api, call, e -> statuses.contains(Events.participation(e, call.userId))
                    && ended(e) == past);
            if (past) {
                Collections.reverse(rows);
            }
            return ApiServer.ok(api.page(rows, call, "collection"));
        });

        // Upcoming events a contact of the user takes part in.
        api.route("GET", events + "my_contacts_participate_in", call -> {
            if (call.userId == null) {
                return api.error(401, "UNAUTHORIZED", "login required");
            }
            return ApiServer.ok(api.page(select(api, call, e -> !ended(e)
                    && Events.attendees(e).stream().anyMatch(id -> Events.isContact(api, call.userId, id))), call, "collection"));
        });

        // Upcoming events within the radius of the given position; without a position none.
        api.route("GET", events + "in_your_area", call -> {
            String lat = call.params.get("latitude");
            String lng = call.params.get("longitude");
            double radius = call.params.containsKey("radius") ? Double.parseDouble(call.params.get("radius")) : DEFAULT_RADIUS_KM;
            List<ObjectNode> rows = lat == null || lng == null ? new ArrayList<>()
                    : select(api, call, e -> !ended(e) && distanceKm(e, Double.parseDouble(lat), Double.parseDouble(lng)) <= radius);
            return ApiServer.ok(api.page(rows, call, "collection"));
        });

        // The lists the editors tag events for.
        for (String list : new String[]{"recommendations", "featured", "ambassador", "expert"}) {
            api.route("GET", events + list, call -> ApiServer.ok(api.page(
                    select(api, call, e -> !ended(e) && tagged(e, list)), call, "collection")));
        }

        // Curated lists: every list, with its number of upcoming events and a preview of them.
        api.route("GET", ApiServer.PREFIX + "/curated_lists", call -> {
            ObjectNode body = api.json.createObjectNode();
            ArrayNode collection = body.putArray("collection");
            for (JsonNode list : api.table("curated_lists")) {
                List<ObjectNode> rows = listEvents(api, call, list);
                ObjectNode item = ((ObjectNode) list).deepCopy();
                item.remove("event_ids");
                item.put("number_of_events", rows.size());
                ArrayNode preview = item.putArray("events_preview");
                rows.stream().limit(PREVIEW_SIZE).forEach(preview::add);
                collection.add(item);
            }
            body.put("total", collection.size());
            return ApiServer.ok(body);
        });

        api.route("GET", ApiServer.PREFIX + "/curated_lists/{id}", call -> {
            ObjectNode list = api.find("curated_lists", call.vars.get("id"));
            if (list == null) {
                return api.error(404, "CURATED_LIST_NOT_FOUND", call.vars.get("id"));
            }
            return ApiServer.ok(api.page(listEvents(api, call, list), call, "collection"));
        });
    }

    /** The events, ordered by start, that pass the test, as the signed-in user sees them. */
    static List<ObjectNode> select(ApiServer api, ApiServer.Call call, Predicate<ObjectNode> test) {
        List<ObjectNode> events = new ArrayList<>();
        for (JsonNode event : api.table("events")) {
            events.add((ObjectNode) event);
        }
        events.sort((a, b) -> Long.compare(time(a.path("starts_at")), time(b.path("starts_at"))));
        List<ObjectNode> rows = new ArrayList<>();
        for (ObjectNode event : events) {
            if (test.test(event)) {
                rows.add(Events.view(api, call, event));
            }
        }
        return rows;
    }

    /** The upcoming events of a curated list, in the list's order. */
    static List<ObjectNode> listEvents(ApiServer api, ApiServer.Call call, JsonNode list) {
        List<ObjectNode> rows = new ArrayList<>();
        for (JsonNode id : list.path("event_ids")) {
            ObjectNode event = Events.find(api, id.asText());
            if (event != null && !ended(event)) {
                rows.add(Events.view(api, call, event));
            }
        }
        return rows;
    }

    static boolean tagged(ObjectNode event, String list) {
        for (JsonNode tag : event.path("lists")) {
            if (tag.asText().equals(list)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the event is over: its end (or, without one, its start) lies in the past. */
    static boolean ended(ObjectNode event) {
        JsonNode end = event.path("ends_at").path("date").isTextual() ? event.path("ends_at") : event.path("starts_at");
        return time(end) < System.currentTimeMillis();
    }

    static long time(JsonNode eventDate) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(eventDate.path("date").asText()).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("event date " + eventDate, e);
        }
    }

    /** Great-circle distance from the event's location; events without one (online) are infinitely far. */
    static double distanceKm(ObjectNode event, double lat, double lng) {
        JsonNode location = event.path("location");
        if (!location.path("latitude").isNumber() || !location.path("longitude").isNumber()) {
            return Double.POSITIVE_INFINITY;
        }
        double lat1 = Math.toRadians(lat);
        double lat2 = Math.toRadians(location.path("latitude").asDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(location.path("longitude").asDouble() - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
