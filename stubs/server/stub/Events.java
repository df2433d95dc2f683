// Part of the stand-in API server (see ApiServer): events as the signed-in user sees them.
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Events {

    private Events() {
    }

    static ObjectNode find(ApiServer api, String id) {
        return api.find("events", id);
    }

    /** The user's participation: yes, no, maybe, or null when there is none (or nobody signed in). */
    static String participation(ObjectNode event, String userId) {
        JsonNode value = userId == null ? null : event.path("participations").get(userId);
        return value == null || value.isNull() ? null : value.asText();
    }

    /** Ids of the users who said yes, in the order the data file gives. */
    static List<String> attendees(ObjectNode event) {
        List<String> ids = new ArrayList<>();
        event.path("participations").fields().forEachRemaining(e -> {
            if ("yes".equals(e.getValue().asText())) {
                ids.add(e.getKey());
            }
        });
        return ids;
    }

    static boolean isContact(ApiServer api, String userId, String otherId) {
        ObjectNode user = userId == null ? null : api.find("users", userId);
        if (user != null) {
            for (JsonNode contact : user.path("contacts")) {
                if (contact.asText().equals(otherId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The event as the app reads it: internal keys left out, the per-user values filled in. */
    static ObjectNode view(ApiServer api, ApiServer.Call call, ObjectNode event) {
        ObjectNode view = event.deepCopy();
        view.remove("lists");
        view.remove("participations");
        view.put("my_participation", participation(event, call.userId));
        if (view.path("organizer").isObject()) {
            ((ObjectNode) view.get("organizer")).put("participation", participation(event, view.path("organizer").path("id").asText()));
        }
        List<String> attendees = attendees(event);
        view.put("participants_total", attendees.size());
        ArrayNode preview = view.putArray("participants_preview");
        int contacts = 0;
        for (String id : attendees) {
            ObjectNode user = api.find("users", id);
            if (user != null) {
                ObjectNode person = preview.addObject();
                person.put("id", id);
                person.put("display_name", user.path("display_name").asText());
                person.put("photo_url", user.path("photo_urls").path("size_128x128").asText(null));
            }
            if (GuestRoutes.isContact(api, call.userId, id)) {
                contacts++;
            }
        }
        view.put("contacts_attending", contacts);
        // What the app sends back when it shows, opens or joins the event: its id and its place in the data.
        String id = event.path("id").asText();
        int index = 0;
        while (index < api.table("events").size() && api.table("events").get(index) != event) {
            index++;
        }
        ObjectNode tracking = view.putObject("tracking");
        tracking.put("token", "tk-" + id);
        tracking.put("index", index);
        tracking.put("consumer", "mea");
        tracking.put("urn", "urn:event:" + id);
        tracking.put("service", "events");
        tracking.put("placement", "discovery");
        return view;
    }

    /** All events, ordered by start, as the signed-in user sees them. */
    static List<ObjectNode> all(ApiServer api, ApiServer.Call call) {
        List<ObjectNode> events = new ArrayList<>();
        for (JsonNode event : api.table("events")) {
            events.add((ObjectNode) event);
        }
        events.sort(Comparator.comparing(e -> e.path("starts_at").path("date").asText()));
        List<ObjectNode> views = new ArrayList<>();
        for (ObjectNode event : events) {
            views.add(view(api, call, event));
        }
        return views;
    }
}
