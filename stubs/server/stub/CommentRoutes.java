// Part of the stand-in API server (see ApiServer): the routes for comments, an event's documents
// (and the document files, served from stubs/files) and sharing an event on the network.
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class CommentRoutes {

    private CommentRoutes() {
    }

    /** The format the data file's relative dates are resolved to (see ApiServer.resolveDates). */
    static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    static void register(ApiServer api) {
        // The event's comments, newest first, one page by offset and limit, with the true total.
        api.route("GET", ApiServer.PREFIX + "/events/{event_id}/comments", call -> {
            String eventId = call.vars.get("event_id");
            if (Events.find(api, eventId) == null) {
                return api.error(404, "EVENT_NOT_FOUND", eventId);
            }
            List<ObjectNode> rows = new ArrayList<>();
            for (JsonNode row : api.table("comments")) {
                if (eventId.equals(row.path("event_id").asText())) {
                    rows.add(commentView(api, call, (ObjectNode) row));
                }
            }
            rows.sort(Comparator.comparingLong((ObjectNode c) -> time(c.path("updated_at").asText(null))).reversed());
            return ApiServer.ok(api.page(rows, call, "collection"));
        });

        // A new comment by the signed-in user: {"comment":{"comment_type":..,"content":..}}. A comment
        // without text, or an announcement by anyone but the organizer, is refused.
        api.route("POST", ApiServer.PREFIX + "/events/{event_id}/comments", call -> {
            String eventId = call.vars.get("event_id");
            ObjectNode event = Events.find(api, eventId);
            if (call.userId == null) {
                return api.error(401, "UNAUTHORIZED", "sign in to comment");
            }
            if (event == null) {
                return api.error(404, "EVENT_NOT_FOUND", eventId);
            }
            if (!event.path("comments_allowed").asBoolean(false)) {
                return api.error(403, "COMMENTS_NOT_ALLOWED", eventId);
            }
            JsonNode posted = body(api, call).path("comment");
            String content = posted.path("content").asText("");
            String type = posted.path("comment_type").asText("user_comment");
            if (content.trim().isEmpty()) {
                return api.error(400, "CONTENT_MISSING", "a comment needs a text");
            }
            if (!"user_comment".equals(type) && !"announcement".equals(type)) {
                return api.error(400, "INVALID_COMMENT_TYPE", type);
            }
            if ("announcement".equals(type) && !call.userId.equals(event.path("organizer").path("id").asText())) {
                return api.error(403, "ANNOUNCEMENT_NOT_ALLOWED", "only the organizer posts announcements");
            }
            ObjectNode user = api.find("users", call.userId);
            ObjectNode row = api.table("comments").addObject();
            row.put("id", "c" + UUID.randomUUID());
            row.put("event_id", eventId);
            row.put("comment_type", type);
            row.put("content", content);
            row.put("updated_at", new SimpleDateFormat(ISO, Locale.US).format(new Date()));
            ObjectNode poster = row.putObject("user");
            poster.put("id", call.userId);
            poster.put("display_name", user == null ? null : user.path("display_name").asText(null));
            poster.put("photo_url", user == null ? null : user.path("photo_urls").path("size_128x128").asText(null));
            ObjectNode reply = api.json.createObjectNode();
            reply.set("comment", commentView(api, call, row));
            return new ApiServer.Reply(201, reply);
        });

        // The event box alone: the event's note and its documents (table event_documents).
        api.route("GET", ApiServer.PREFIX + "/events/{event_id}/event_box", call -> {
            String eventId = call.vars.get("event_id");
            ObjectNode event = Events.find(api, eventId);
            if (event == null) {
                return api.error(404, "EVENT_NOT_FOUND", eventId);
            }
            ObjectNode box = api.json.createObjectNode();
            if (event.hasNonNull("note")) {
                box.put("note", event.path("note").asText());
                box.set("note_updated_at", event.get("note_updated_at"));
            }
            ArrayNode documents = box.putArray("documents");
            for (JsonNode row : api.table("event_documents")) {
                if (eventId.equals(row.path("event_id").asText())) {
                    ObjectNode document = row.deepCopy();
                    document.remove("event_id");
                    documents.add(document);
                }
            }
            return ApiServer.ok(box);
        });

        // The document files themselves, from stubs/files.
        api.route("GET", "/published/documents/{name}", call -> {
            File file = new File(new File(System.getProperty("stub.dir", "stubs"), "files"), call.vars.get("name"));
            if (!file.isFile()) {
                return api.error(404, "FILE_NOT_FOUND", call.vars.get("name"));
            }
            try {
                String type = file.getName().endsWith(".pdf") ? "application/pdf" : "text/plain";
                return ApiServer.Reply.raw(200, type, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                return api.error(500, "FILE_UNREADABLE", file.getName());
            }
        });

        // The ticket shop page of an event (its ticket_shop_url), by the id before the "_".
        api.route("GET", "/shop/{id}", call -> {
            for (JsonNode event : api.table("events")) {
                if (event.path("id").asText().startsWith(call.vars.get("id") + "_")) {
                    return ApiServer.Reply.raw(200, "text/html", "<html><body><h1>Tickets: "
                            + event.path("title").asText() + "</h1><p>" + event.path("seats_available").asText("")
                            + " seats available</p><form method=\"post\"><input type=\"submit\" value=\"Buy\"/></form></body></html>");
                }
            }
            return ApiServer.Reply.raw(404, "text/html", "<html><body>No ticket shop</body></html>");
        });

        // A status message on the signed-in user's network feed; kept in table shares.
        api.route("POST", "/v1/users/{id}/status_message", call -> {
            String userId = api.userId(call, call.vars.get("id"));
            if (call.userId == null || !call.userId.equals(userId)) {
                return api.error(403, "ACCESS_DENIED", "only your own feed");
            }
            JsonNode body = body(api, call);
            String message = call.params.containsKey("message") ? call.params.get("message") : body.path("message").asText(null);
            String appId = call.params.containsKey("app_id") ? call.params.get("app_id") : body.path("app_id").asText(null);
            if (message == null || message.trim().isEmpty()) {
                return api.error(400, "MESSAGE_MISSING", "a status message needs a text");
            }
            ObjectNode share = api.table("shares").addObject();
            share.put("id", "s" + UUID.randomUUID());
            share.put("user_id", userId);
            share.put("app_id", appId);
            share.put("message", message);
            share.put("created_at", new SimpleDateFormat(ISO, Locale.US).format(new Date()));
            return new ApiServer.Reply(201, share.deepCopy());
        });
    }

    /** A comment as the app reads it: without event_id, its poster marked as the viewer's contact or not. */
    static ObjectNode commentView(ApiServer api, ApiServer.Call call, ObjectNode row) {
        ObjectNode view = row.deepCopy();
        view.remove("event_id");
        JsonNode user = view.get("user");
        if (user instanceof ObjectNode) {
            ((ObjectNode) user).put("is_contact", GuestRoutes.isContact(api, call.userId, user.path("id").asText()));
        }
        return view;
    }

    static JsonNode body(ApiServer api, ApiServer.Call call) {
        try {
            return call.body == null || call.body.length == 0 ? api.json.createObjectNode() : api.json.readTree(call.body);
        } catch (IOException e) {
            return api.json.createObjectNode();
        }
    }

    static long time(String iso) {
        try {
            return iso == null ? 0 : new SimpleDateFormat(ISO, Locale.US).parse(iso).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
