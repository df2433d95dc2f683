// Part of the stand-in API server (see ApiServer): the routes for conversations and messages.
// Conversations (table conversations) list their participants by id; messages (table messages)
// name their conversation and sender, and the users who have read them (read_by).
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Serves the chat endpoints from two ApiServer tables: conversations hold a subject, participant
 * ids and timestamps, and messages point back to them by conversation_id. A route first compares
 * the caller's id with the user named by the path, and routes on one conversation also require
 * that user to be a participant, answering 401 or 404. Replies are built fresh by view, message
 * and user, which work out read flags and unread counts for the caller from read_by. Timestamps
 * use ISO, so string comparison orders them as long as they share one time-zone offset.
 */
final class ChatRoutes {

    /**
     * Every field is zero-padded and Z adds a numeric offset such as +0100, so equal-length
     * strings compare in time order.
     */
    static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String CONVERSATIONS = "/v1/users/{user_id}/conversations";

    private ChatRoutes() {
    }

    static void register(ApiServer api) {
        // The user's conversations, the latest first.
        api.route("GET", CONVERSATIONS, call -> {
            // A signed-out caller, or one asking for another user's list, gets 401 before any
            // table is read.
            String me = api.userId(call, call.vars.get("user_id"));
            if (call.userId == null || !call.userId.equals(me)) {
                return api.error(401, "UNAUTHORIZED", "sign in to read conversations");
            }
            List<ObjectNode> items = new ArrayList<>();
            for (JsonNode conversation : api.table("conversations")) {
                if (isParticipant(conversation, me)) {
                    items.add(view(api, (ObjectNode) conversation, me));
                }
            }
            // Sorts newest first by plain string comparison of updated_at, which is set on
            // creation and again for each posted message.
            items.sort((a, b) -> b.path("updated_at").asText().compareTo(a.path("updated_at").asText()));
            ObjectNode body = api.json.createObjectNode();
            body.set("conversations", api.page(items, call, "items"));
            return ApiServer.ok(body);
        });

        // A new conversation with the given recipients, started with its first message.
        api.route("POST", CONVERSATIONS, call -> {
            String me = api.userId(call, call.vars.get("user_id"));
            if (call.userId == null || !call.userId.equals(me)) {
                return api.error(401, "UNAUTHORIZED", "sign in to start conversations");
            }
            // Form fields and JSON fields both work here; see body.
            Map<String, String> body = body(api, call);
            String subject = body.getOrDefault("subject", "").trim();
            String content = body.getOrDefault("content", "").trim();
            List<String> participants = new ArrayList<>();
            participants.add(me);
            // Recipient ids are comma-separated and trimmed, and blanks and repeats are dropped.
            // With me u1 and "u2, ,u2,u1" this gives [u1, u2].
            for (String recipient : body.getOrDefault("recipient_ids", "").split(",")) {
                if (!recipient.trim().isEmpty() && !participants.contains(recipient.trim())) {
                    participants.add(recipient.trim());
                }
            }
            // Fewer than two participants means no recipient other than the sender was given.
            if (subject.isEmpty() || content.isEmpty() || participants.size() < 2) {
                return api.error(400, "INVALID_PARAMETERS", "subject, content and recipient_ids are required");
            }
            // Each id, the sender's included, must be a known person. The first unknown id gets
            // 404 before anything is stored.
            for (String id : participants) {
                if (GuestRoutes.person(api, id) == null) {
                    return api.error(404, "USER_NOT_FOUND", id);
                }
            }
            // One timestamp serves created_at, updated_at and the first message, so they compare
            // equal.
            String now = now();
            ObjectNode conversation = api.table("conversations").addObject();
            // "conv_" plus the first 8 characters of a random UUID; clashes with existing ids are
            // not checked.
            conversation.put("id", "conv_" + UUID.randomUUID().toString().substring(0, 8));
            conversation.put("subject", subject);
            ArrayNode ids = conversation.putArray("participants");
            participants.forEach(ids::add);
            conversation.put("created_at", now);
            conversation.put("updated_at", now);
            // addMessage lists the sender in read_by, so the creator sees no unread message.
            addMessage(api, conversation, me, content, now);
            ObjectNode reply = api.json.createObjectNode();
            reply.set("conversation", view(api, conversation, me));
            return new ApiServer.Reply(201, reply);
        });

        // One page of a conversation's messages, the newest first.
        api.route("GET", CONVERSATIONS + "/{conversation_id}/messages", call -> {
            // Signed-out, wrong user, unknown id and non-participant all give null here, so each
            // ends as 404.
            ObjectNode conversation = conversation(api, call);
            if (conversation == null) {
                return api.error(404, "CONVERSATION_NOT_FOUND", call.vars.get("conversation_id"));
            }
            List<ObjectNode> messages = new ArrayList<>();
            for (JsonNode message : messages(api, conversation)) {
                messages.add(message(api, message, call.userId));
            }
            // The newest message comes first, and the order is fixed before paging.
            messages.sort((a, b) -> b.path("created_at").asText().compareTo(a.path("created_at").asText()));
            ObjectNode page = api.page(messages, call, "items");
            ObjectNode body = api.json.createObjectNode();
            body.set("messages", page);
            // total counts all of the conversation's messages, not just the page.
            body.put("total", messages.size());
            // A negative offset is raised to 0, and limit defaults to the message count.
            int offset = Math.max(0, call.intParam("offset", 0));
            int limit = call.intParam("limit", messages.size());
            ObjectNode links = body.putObject("links");
            String path = "https://api.renbezo.com" + call.path + "?limit=" + limit + "&offset=";
            // With 25 messages, limit 10 and offset 10, next ends in offset 20 and previous in 0.
            // At offset 20, next is null because 30 is not below 25.
            links.put("next", offset + limit < messages.size() ? path + (offset + limit) : null);
            links.put("previous", offset > 0 ? path + Math.max(0, offset - limit) : null);
            return ApiServer.ok(body);
        });

        // A message of the signed-in user to the conversation.
        api.route("POST", CONVERSATIONS + "/{conversation_id}/messages", call -> {
            ObjectNode conversation = conversation(api, call);
            if (conversation == null) {
                return api.error(404, "CONVERSATION_NOT_FOUND", call.vars.get("conversation_id"));
            }
            String content = body(api, call).getOrDefault("content", "").trim();
            if (content.isEmpty()) {
                return api.error(400, "INVALID_PARAMETERS", "content is required");
            }
            String now = now();
            // call.userId is non-null here because conversation() returned a match.
            ObjectNode message = addMessage(api, conversation, call.userId, content, now);
            // Bumping updated_at moves the conversation to the top of the list route.
            conversation.put("updated_at", now);
            ObjectNode reply = api.json.createObjectNode();
            reply.set("message", message(api, message, call.userId));
            return new ApiServer.Reply(201, reply);
        });

        // Marks every message of the conversation as read by the signed-in user.
        api.route("PUT", CONVERSATIONS + "/{conversation_id}/read", call -> {
            ObjectNode conversation = conversation(api, call);
            if (conversation == null) {
                return api.error(404, "CONVERSATION_NOT_FOUND", call.vars.get("conversation_id"));
            }
            // Only users not yet counted as readers are appended, so read_by gets no duplicates
            // and the sender is never added twice. withArray creates read_by if it is missing.
            for (ObjectNode message : messages(api, conversation)) {
                if (!isReadBy(message, call.userId)) {
                    ((ArrayNode) message.withArray("read_by")).add(call.userId);
                }
            }
            return ApiServer.noContent();
        });
    }

    static String now() {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. It
        // uses the server's default time zone, and Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(ISO, Locale.US).format(new Date());
    }

    /** The conversation of the path, if the signed-in user takes part in it. */
    private static ObjectNode conversation(ApiServer api, ApiServer.Call call) {
        String me = api.userId(call, call.vars.get("user_id"));
        ObjectNode conversation = api.find("conversations", call.vars.get("conversation_id"));
        // The same rules as the list route; the conversation is looked up by its id alone.
        return call.userId == null || !call.userId.equals(me) || conversation == null || !isParticipant(conversation, me)
                ? null : conversation;
    }

    private static boolean isParticipant(JsonNode conversation, String userId) {
        // A conversation without a participants array has no members, so the result is false.
        for (JsonNode id : conversation.path("participants")) {
            if (id.asText().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The stored messages of a conversation. */
    private static List<ObjectNode> messages(ApiServer api, JsonNode conversation) {
        List<ObjectNode> messages = new ArrayList<>();
        // Scans the whole table and keeps insertion order; callers sort as they need.
        for (JsonNode message : api.table("messages")) {
            if (message.path("conversation_id").asText().equals(conversation.path("id").asText())) {
                messages.add((ObjectNode) message);
            }
        }
        return messages;
    }

    private static ObjectNode addMessage(ApiServer api, ObjectNode conversation, String sender, String content, String at) {
        ObjectNode message = api.table("messages").addObject();
        message.put("id", "msg_" + UUID.randomUUID().toString().substring(0, 8));
        message.put("conversation_id", conversation.path("id").asText());
        message.put("sender_id", sender);
        message.put("content", content);
        message.put("created_at", at);
        // read_by starts with the sender alone.
        message.putArray("read_by").add(sender);
        return message;
    }

    /** A message is read by its sender and by whoever opened the conversation since. */
    private static boolean isReadBy(JsonNode message, String userId) {
        // The sender check also covers messages whose read_by lacks the sender.
        if (message.path("sender_id").asText().equals(userId)) {
            return true;
        }
        for (JsonNode id : message.path("read_by")) {
            if (id.asText().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** A user as the chat models read it: id, display name and photo URLs. */
    private static ObjectNode user(ApiServer api, String id) {
        ObjectNode user = api.json.createObjectNode();
        ObjectNode stored = GuestRoutes.person(api, id);
        user.put("id", id);
        // An unknown person still yields an entry, with a null display_name and an empty
        // photo_urls object. deepCopy keeps edits to the reply out of the stored row.
        user.put("display_name", stored == null ? null : stored.path("display_name").asText(null));
        user.set("photo_urls", stored == null || !stored.has("photo_urls") ? api.json.createObjectNode() : stored.get("photo_urls").deepCopy());
        return user;
    }

    /** A message as the signed-in user sees it: read is whether they have read it. */
    private static ObjectNode message(ApiServer api, JsonNode stored, String userId) {
        ObjectNode message = api.json.createObjectNode();
        message.put("id", stored.path("id").asText());
        message.put("content", stored.path("content").asText());
        message.put("created_at", stored.path("created_at").asText());
        message.put("read", isReadBy(stored, userId));
        message.set("sender", user(api, stored.path("sender_id").asText()));
        return message;
    }

    private static ObjectNode view(ApiServer api, ObjectNode conversation, String userId) {
        List<ObjectNode> messages = messages(api, conversation);
        // Oldest first, so the last element is the newest. latest_messages carries only that one,
        // or none for an empty conversation.
        messages.sort((a, b) -> a.path("created_at").asText().compareTo(b.path("created_at").asText()));
        ObjectNode view = api.json.createObjectNode();
        view.put("id", conversation.path("id").asText());
        view.put("subject", conversation.path("subject").asText());
        view.put("message_count", messages.size());
        // Unread means not read by userId as isReadBy defines it; the long count is narrowed to
        // int.
        view.put("unread_message_count", (int) messages.stream().filter(m -> !isReadBy(m, userId)).count());
        view.put("updated_at", conversation.path("updated_at").asText());
        ArrayNode participants = view.putArray("participants");
        for (JsonNode id : conversation.path("participants")) {
            participants.add(user(api, id.asText()));
        }
        ArrayNode latest = view.putArray("latest_messages");
        if (!messages.isEmpty()) {
            latest.add(message(api, messages.get(messages.size() - 1), userId));
        }
        return view;
    }

    /** The POST body: form fields, or a JSON object of strings. */
    private static Map<String, String> body(ApiServer api, ApiServer.Call call) {
        // JSON fields override form fields of the same name. Values go through asText, so a JSON
        // array or object becomes an empty string; recipient_ids must be one comma-separated
        // string.
        Map<String, String> values = new HashMap<>(call.params);
        // Only a body whose first byte is '{' is read as JSON, so leading whitespace makes it
        // count as form data alone.
        if (call.body != null && call.body.length > 0 && call.body[0] == '{') {
            try {
                api.json.readTree(call.body).fields().forEachRemaining(e -> values.put(e.getKey(), e.getValue().asText()));
            } catch (IOException e) {
                // readTree fails before any field is copied, so malformed JSON leaves only the
                // form parameters.
                return values;
            }
        }
        return values;
    }
}
