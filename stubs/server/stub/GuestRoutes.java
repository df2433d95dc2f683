// Part of the stand-in API server (see ApiServer): the routes for guest lists and contact requests.
// People are the users (table users) and other network members (table network_people). Contact
// requests live in table contact_requests; an accepted one adds the pair to table new_contacts,
// which counts as contacts next to the users' own "contacts".
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class GuestRoutes {

    private GuestRoutes() {
    }

    static void register(ApiServer api) {
        // The event's participants with the given statuses: the viewer's contacts first when asked,
        // the viewer left out unless include_myself.
        api.route("GET", ApiServer.PREFIX + "/events/{event_id}/participants", call -> {
            ObjectNode event = Events.find(api, call.vars.get("event_id"));
            if (event == null) {
                return api.error(404, "EVENT_NOT_FOUND", call.vars.get("event_id"));
            }
            List<String> statuses = Arrays.asList(call.param("statuses", "yes").split(","));
            boolean includeMyself = Boolean.parseBoolean(call.param("include_myself", "false"));
            List<ObjectNode> contacts = new ArrayList<>();
            List<ObjectNode> others = new ArrayList<>();
            event.path("participations").fields().forEachRemaining(e -> {
                String id = e.getKey();
                if (!statuses.contains(e.getValue().asText()) || !includeMyself && id.equals(call.userId)) {
                    return;
                }
                ObjectNode person = guest(api, call, id);
                if (person == null) {
                    return;
                }
                person.put("participation_status", e.getValue().asText());
                if (Boolean.parseBoolean(call.param("contacts_first", "false")) && person.path("is_contact").asBoolean()) {
                    contacts.add(person);
                } else {
                    others.add(person);
                }
            });
            contacts.addAll(others);
            return ApiServer.ok(api.page(contacts, call, "collection"));
        });

        // The people the signed-in user should meet at the event (table people_to_meet).
        api.route("GET", ApiServer.PREFIX + "/events/{event_id}/people_i_should_know", call -> {
            String eventId = call.vars.get("event_id");
            if (call.userId == null) {
                return api.error(401, "UNAUTHORIZED", "sign in to get recommendations");
            }
            if (Events.find(api, eventId) == null) {
                return api.error(404, "EVENT_NOT_FOUND", eventId);
            }
            List<ObjectNode> people = new ArrayList<>();
            for (JsonNode row : api.table("people_to_meet")) {
                if (eventId.equals(row.path("event_id").asText()) && call.userId.equals(row.path("for_user_id").asText())) {
                    ObjectNode person = guest(api, call, row.path("user_id").asText());
                    if (person != null) {
                        person.set("reasons", row.path("reasons").deepCopy());
                        people.add(person);
                    }
                }
            }
            return ApiServer.ok(api.page(people, call, "collection"));
        });

        // The signed-in user no longer wants this person recommended at the event.
        api.route("DELETE", ApiServer.PREFIX + "/events/{event_id}/participants/{user_id}/dismiss_recommendation", call -> {
            if (call.userId == null) {
                return api.error(401, "UNAUTHORIZED", "sign in to dismiss");
            }
            ArrayNode rows = api.table("people_to_meet");
            for (int i = 0; i < rows.size(); i++) {
                JsonNode row = rows.get(i);
                if (call.vars.get("event_id").equals(row.path("event_id").asText())
                        && call.userId.equals(row.path("for_user_id").asText())
                        && call.vars.get("user_id").equals(row.path("user_id").asText())) {
                    rows.remove(i);
                    return ApiServer.noContent();
                }
            }
            return api.error(404, "RECOMMENDATION_NOT_FOUND", call.vars.get("user_id"));
        });

        // The open contact requests that the signed-in user got from people at this event, newest first.
        api.route("GET", ApiServer.PREFIX + "/events/{event_id}/unanswered_contact_requests", call -> {
            String eventId = call.vars.get("event_id");
            if (call.userId == null) {
                return api.error(401, "UNAUTHORIZED", "sign in to see contact requests");
            }
            List<ObjectNode> rows = new ArrayList<>();
            for (JsonNode row : api.table("contact_requests")) {
                if (eventId.equals(row.path("event_id").asText()) && call.userId.equals(row.path("recipient_id").asText())
                        && "open".equals(row.path("status").asText())) {
                    rows.add((ObjectNode) row);
                }
            }
            rows.sort((a, b) -> Long.compare(CommentRoutes.time(b.path("received_at").asText(null)),
                    CommentRoutes.time(a.path("received_at").asText(null))));
            List<ObjectNode> requests = new ArrayList<>();
            for (ObjectNode row : rows) {
                ObjectNode person = person(api, row.path("sender_id").asText());
                ObjectNode request = api.json.createObjectNode();
                ObjectNode sender = request.putObject("sender");
                sender.put("id", row.path("sender_id").asText());
                for (String field : call.param("user_fields", "display_name").split(",")) {
                    if (person != null && person.has(field)) {
                        sender.set(field, person.get(field).deepCopy());
                    }
                }
                request.set("message", row.get("message"));
                request.put("received_at", receivedAt(row.path("received_at").asText(null)));
                requests.add(request);
            }
            return ApiServer.ok(api.page(requests, call, "collection"));
        });

        // Accepting the request that user {sender} sent to the signed-in user makes them contacts.
        api.route("PUT", "/v1/users/{sender}/contact_requests/{recipient}/accept", call -> {
            ObjectNode request = openRequest(api, call.vars.get("sender"), api.userId(call, call.vars.get("recipient")));
            if (call.userId == null || !call.userId.equals(api.userId(call, call.vars.get("recipient")))) {
                return api.error(403, "ACCESS_DENIED", "only the recipient answers a contact request");
            }
            if (request == null) {
                return api.error(404, "CONTACT_REQUEST_NOT_FOUND", call.vars.get("sender"));
            }
            request.put("status", "accepted");
            ObjectNode pair = api.table("new_contacts").addObject();
            pair.put("user_id", call.userId);
            pair.put("contact_id", call.vars.get("sender"));
            return ApiServer.noContent();
        });

        // Denying the request that user {sender} sent to the signed-in user.
        api.route("DELETE", "/v1/users/{recipient}/contact_requests/{sender}", call -> {
            if (call.userId == null || !call.userId.equals(api.userId(call, call.vars.get("recipient")))) {
                return api.error(403, "ACCESS_DENIED", "only the recipient answers a contact request");
            }
            ObjectNode request = openRequest(api, call.vars.get("sender"), call.userId);
            if (request == null) {
                return api.error(404, "CONTACT_REQUEST_NOT_FOUND", call.vars.get("sender"));
            }
            request.put("status", "denied");
            return ApiServer.noContent();
        });

        // A contact request from the signed-in user to {user_id}, with an optional message. Refused
        // for oneself, an unknown person, an existing contact, or while a request between the two
        // is open.
        api.route("POST", "/v1/users/{user_id}/contact_requests", call -> {
            String recipient = api.userId(call, call.vars.get("user_id"));
            if (call.userId == null) {
                return api.error(401, "UNAUTHORIZED", "sign in to send contact requests");
            }
            if (recipient.equals(call.userId) || person(api, recipient) == null) {
                return api.error(403, "CONTACT_REQUEST_NOT_ALLOWED", recipient);
            }
            if (isContact(api, call.userId, recipient)) {
                return api.error(403, "CONTACT_REQUEST_NOT_ALLOWED", "already a contact");
            }
            if (openRequest(api, call.userId, recipient) != null || openRequest(api, recipient, call.userId) != null) {
                return api.error(403, "CONTACT_REQUEST_NOT_ALLOWED", "a contact request is already open");
            }
            ObjectNode row = api.table("contact_requests").addObject();
            row.put("id", "cr" + UUID.randomUUID());
            row.put("sender_id", call.userId);
            row.put("recipient_id", recipient);
            row.putNull("event_id");
            row.put("message", call.params.get("message"));
            row.put("received_at", new SimpleDateFormat(CommentRoutes.ISO, Locale.US).format(new Date()));
            row.put("status", "open");
            return new ApiServer.Reply(201, row.deepCopy());
        });
    }

    /** True when the two are contacts: by the users' own lists or by an accepted request (table new_contacts). */
    static boolean isContact(ApiServer api, String userId, String otherId) {
        if (userId == null || otherId == null) {
            return false;
        }
        if (Events.isContact(api, userId, otherId) || Events.isContact(api, otherId, userId)) {
            return true;
        }
        for (JsonNode pair : api.table("new_contacts")) {
            String a = pair.path("user_id").asText();
            String b = pair.path("contact_id").asText();
            if (a.equals(userId) && b.equals(otherId) || a.equals(otherId) && b.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** A person by id: a user of the app or another network member. */
    static ObjectNode person(ApiServer api, String id) {
        ObjectNode person = api.find("users", id);
        return person != null ? person : api.find("network_people", id);
    }

    /** A person as a row of a guest list, as the signed-in user sees them. */
    static ObjectNode guest(ApiServer api, ApiServer.Call call, String id) {
        ObjectNode person = person(api, id);
        if (person == null) {
            return null;
        }
        ObjectNode guest = api.json.createObjectNode();
        guest.put("id", id);
        guest.put("display_name", person.path("display_name").asText(null));
        guest.put("page_name", person.path("page_name").asText(null));
        guest.put("occupation_title", person.path("occupation_title").asText(null));
        guest.put("company_name", person.path("company_name").asText(null));
        guest.put("city", person.path("city").asText(null));
        guest.put("photo_url", person.path("photo_urls").path("size_128x128").asText(null));
        guest.put("is_contact", isContact(api, call.userId, id));
        return guest;
    }

    static ObjectNode openRequest(ApiServer api, String senderId, String recipientId) {
        for (JsonNode row : api.table("contact_requests")) {
            if (row.path("sender_id").asText().equals(senderId) && row.path("recipient_id").asText().equals(recipientId)
                    && "open".equals(row.path("status").asText())) {
                return (ObjectNode) row;
            }
        }
        return null;
    }

    /** received_at as the app parses it: "yyyy-MM-dd HH:mm:ss". */
    static String receivedAt(String iso) {
        try {
            return iso == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .format(new SimpleDateFormat(CommentRoutes.ISO, Locale.US).parse(iso));
        } catch (ParseException e) {
            return iso;
        }
    }
}
