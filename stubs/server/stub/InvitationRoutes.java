// Part of the stand-in API server (see ApiServer): the routes for invitations.
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class InvitationRoutes {

    private InvitationRoutes() {
    }

    static void register(ApiServer api) {
        // The signed-in user's invitations, newest first, filtered as the query asks: read
        // (all/read/unread), time (upcoming: the event has not started), answered (unanswered:
        // no participation of the user in the event).
        api.route("GET", ApiServer.PREFIX + "/notifications", call -> {
            if (call.userId == null) {
                return api.error(401, "INVALID_OAUTH_TOKEN", "sign-in required");
            }
            String read = call.param("read", "all");
            boolean upcoming = "upcoming".equals(call.param("time", "all"));
            boolean unanswered = "unanswered".equals(call.param("answered", "all"));
            List<JsonNode> rows = new ArrayList<>();
            for (JsonNode row : api.table("invitations")) {
                ObjectNode event = Events.find(api, row.path("event_id").asText());
                if (!call.userId.equals(row.path("user").asText()) || event == null) {
                    continue;
                }
                boolean isRead = row.path("read").asBoolean(false);
                if ("read".equals(read) && !isRead || "unread".equals(read) && isRead) {
                    continue;
                }
                if (upcoming && SearchRoutes.millis(event.path("starts_at").path("date").asText()) <= System.currentTimeMillis()) {
                    continue;
                }
                String participation = Events.participation(event, call.userId);
                if (unanswered && participation != null && !"unanswered".equals(participation)) {
                    continue;
                }
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonNode row) -> SearchRoutes.millis(row.path("created_at").asText())).reversed());
            List<ObjectNode> views = new ArrayList<>();
            for (JsonNode row : rows) {
                views.add(view(api, call, row));
            }
            return ApiServer.ok(api.page(views, call, "collection"));
        });
        api.route("PUT", ApiServer.PREFIX + "/notifications/{id}/mark_as_read", call -> {
            ObjectNode row = own(api, call, call.vars.get("id"));
            if (row == null) {
                return api.error(404, "NOTIFICATION_NOT_FOUND", call.vars.get("id"));
            }
            row.put("read", true);
            return ApiServer.noContent();
        });
        api.route("DELETE", ApiServer.PREFIX + "/notifications/{id}", call -> {
            ObjectNode row = own(api, call, call.vars.get("id"));
            if (row == null) {
                return api.error(404, "NOTIFICATION_NOT_FOUND", call.vars.get("id"));
            }
            ArrayNode table = api.table("invitations");
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == row) {
                    table.remove(i);
                    break;
                }
            }
            return ApiServer.noContent();
        });
        // The decline (POST events/{event_id}/participants?participation=no) is the event
        // detail's participation route; it changes the participation that the list above reads.
    }

    /** The invitation with this id if it belongs to the signed-in user, else null. */
    private static ObjectNode own(ApiServer api, ApiServer.Call call, String id) {
        ObjectNode row = api.find("invitations", id);
        return row != null && call.userId != null && call.userId.equals(row.path("user").asText()) ? row : null;
    }

    /** The invitation as the app reads it: the stored keys the model knows, with the event embedded. */
    private static ObjectNode view(ApiServer api, ApiServer.Call call, JsonNode row) {
        ObjectNode view = api.json.createObjectNode();
        view.put("id", row.path("id").asText());
        view.set("created_at", row.path("created_at"));
        view.put("read", row.path("read").asBoolean(false));
        view.set("message", row.path("message").deepCopy());
        view.set("sender", row.path("sender").deepCopy());
        for (String optional : new String[]{"group", "company"}) {
            if (row.hasNonNull(optional)) {
                view.set(optional, row.get(optional).deepCopy());
            }
        }
        view.set("event", Events.view(api, call, Events.find(api, row.path("event_id").asText())));
        return view;
    }
}
