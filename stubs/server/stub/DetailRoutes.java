// Part of the stand-in API server (see ApiServer): the routes for event detail, participation and documents.
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class DetailRoutes {

    private DetailRoutes() {
    }

    static void register(ApiServer api) {
        // The full detail of one event as the signed-in user sees it.
        api.route("GET", ApiServer.PREFIX + "/events/{event_id}", call -> {
            ObjectNode event = Events.find(api, call.vars.get("event_id"));
            if (event == null) {
                return api.error(404, "EVENT_NOT_FOUND", call.vars.get("event_id"));
            }
            return ApiServer.ok(detail(api, call, event));
        });

        // Changes the participation of the signed-in user ("me"), with the seats it takes or frees.
        api.route("POST", ApiServer.PREFIX + "/events/{event_id}/participants", call -> {
            ObjectNode event = Events.find(api, call.vars.get("event_id"));
            if (event == null) {
                return api.error(404, "EVENT_NOT_FOUND", call.vars.get("event_id"));
            }
            String userId = api.userId(call, call.param("rid", "me"));
            if (userId == null || !userId.equals(call.userId)) {
                return api.error(403, "ACCESS_DENIED", "participation can only be changed for oneself");
            }
            String participation = call.param("participation", "");
            if (!participation.equals("yes") && !participation.equals("no") && !participation.equals("maybe")) {
                return api.error(400, "INVALID_PARAMETERS", "participation=" + participation);
            }
            if (participation.equals("maybe") && !event.path("allow_maybe").asBoolean()) {
                return api.error(400, "INVALID_PARAMETERS", "maybe is not allowed for this event");
            }
            String before = Events.participation(event, userId);
            JsonNode seats = event.get("seats_available");
            boolean limited = seats != null && seats.isNumber();
            if (participation.equals("yes") && !"yes".equals(before)) {
                if (limited && seats.asInt() <= 0) {
                    return api.error(409, "NO_SEATS_LEFT", "the event is sold out");
                }
                if (limited) {
                    event.put("seats_available", seats.asInt() - 1);
                }
            } else if ("yes".equals(before) && !participation.equals("yes") && limited) {
                event.put("seats_available", seats.asInt() + 1);
            }
            ObjectNode participations = event.has("participations") && event.get("participations").isObject()
                    ? (ObjectNode) event.get("participations") : event.putObject("participations");
            participations.put(userId, participation);
            return ApiServer.ok(detail(api, call, event));
        });
    }

    /** Events.view plus what the detail screen reads: buttons, options, box, comments, people to meet. */
    static ObjectNode detail(ApiServer api, ApiServer.Call call, ObjectNode event) {
        String eventId = event.path("id").asText();
        ObjectNode view = Events.view(api, call, event);
        view.remove("place");
        view.remove("score");
        view.remove("note");
        view.remove("note_updated_at");
        if (!view.hasNonNull("event_type")) {
            view.put("event_type", "public");
        }
        long now = System.currentTimeMillis();
        Date deadline = date(event.path("registration_deadline_at").path("date").asText(null));
        boolean deadlinePassed = deadline != null && deadline.getTime() < now;
        Date end = date(event.path("ends_at").path("date").asText(null));
        boolean over = end != null && end.getTime() < now;
        view.put("registration_deadline_passed", deadlinePassed);

        String mine = Events.participation(event, call.userId);
        JsonNode seats = event.get("seats_available");
        boolean soldOut = seats != null && seats.isNumber() && seats.asInt() <= 0;
        boolean allowMaybe = event.path("allow_maybe").asBoolean();

        ArrayNode options = view.putArray("participation_options");
        options.add("yes");
        if (allowMaybe) {
            options.add("maybe");
        }
        options.add("no");

        ArrayNode permissions = view.putArray("permissions");
        if (call.userId != null) {
            // Buttons only for a signed-in user: "selected" for the current answer, "unavailable"
            // when the answer can't be given (no seats, registration closed, event over).
            ObjectNode rsvp = view.putObject("rsvp");
            boolean closed = deadlinePassed || over;
            rsvp.put("yes", "yes".equals(mine) ? "selected" : closed || soldOut ? "unavailable" : "available");
            if (allowMaybe) {
                rsvp.put("maybe", "maybe".equals(mine) ? "selected" : closed ? "unavailable" : "available");
            }
            rsvp.put("no", "no".equals(mine) ? "selected" : over ? "unavailable" : "available");
            if (!event.path("ticket_shop_url").asText("").isEmpty()) {
                rsvp.put("buy_ticket", closed || soldOut ? "unavailable" : "available");
            }
            permissions.add("participate");
            if (event.path("comments_allowed").asBoolean()) {
                permissions.add("comment");
            }
            if (call.userId.equals(event.path("organizer").path("id").asText(null))) {
                permissions.add("edit");
            }
        }

        // The event box: the event's note and the rows of table event_documents for this event.
        ArrayNode documents = api.json.createArrayNode();
        for (JsonNode row : api.table("event_documents")) {
            if (eventId.equals(row.path("event_id").asText())) {
                ObjectNode document = row.deepCopy();
                document.remove("event_id");
                documents.add(document);
            }
        }
        boolean hasNote = event.hasNonNull("note");
        view.put("has_event_box", hasNote || documents.size() > 0);
        if (hasNote || documents.size() > 0) {
            ObjectNode box = view.putObject("event_box");
            if (hasNote) {
                box.put("note", event.path("note").asText());
                box.set("note_updated_at", event.get("note_updated_at"));
            }
            box.set("documents", documents);
        }

        // Comments: their count and the newest one, from table comments.
        List<JsonNode> comments = new ArrayList<>();
        for (JsonNode row : api.table("comments")) {
            if (eventId.equals(row.path("event_id").asText())) {
                comments.add(row);
            }
        }
        view.put("number_of_comments", comments.size());
        JsonNode newest = null;
        for (JsonNode comment : comments) {
            if (newest == null || time(comment) > time(newest)) {
                newest = comment;
            }
        }
        if (newest != null) {
            ObjectNode last = newest.deepCopy();
            last.remove("event_id");
            view.set("last_comment", last);
        }

        // People the signed-in user should meet there, from table people_to_meet (users or other network members).
        if (call.userId != null) {
            ArrayNode preview = view.putArray("people_i_should_know_preview");
            int total = 0;
            for (JsonNode row : api.table("people_to_meet")) {
                if (!eventId.equals(row.path("event_id").asText()) || !call.userId.equals(row.path("for_user_id").asText())) {
                    continue;
                }
                String personId = row.path("user_id").asText();
                ObjectNode user = api.find("users", personId);
                if (user == null) {
                    user = api.find("network_people", personId);
                }
                if (user == null) {
                    continue;
                }
                total++;
                ObjectNode person = preview.addObject();
                person.put("id", personId);
                person.put("photo_url", user.path("photo_urls").path("size_128x128").asText(null));
            }
            view.put("people_i_should_know_total", total);
        }
        return view;
    }

    private static long time(JsonNode comment) {
        Date date = date(comment.path("updated_at").asText(null));
        return date == null ? 0 : date.getTime();
    }

    private static Date date(String iso) {
        if (iso == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(iso);
        } catch (ParseException e) {
            return null;
        }
    }
}
