// Part of the stand-in API server (see ApiServer): the routes for settings and sharing, and the
// tracking the app reports (list impressions and profile visits).
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void register(ApiServer api) {
        // A batch of tracking objects ({"collection": [...]}): each one is kept in the table
        // "tracking", with the user who sent it (null when logged out).
        api.route("POST", ApiServer.PREFIX + "/tracking", call -> {
            JsonNode body;
            try {
                body = api.json.readTree(call.body);
            } catch (IOException e) {
                return api.error(400, "INVALID_PARAMETERS", "body is no JSON");
            }
            if (body == null || !body.path("collection").isArray()) {
                return api.error(400, "INVALID_PARAMETERS", "collection missing");
            }
            for (JsonNode tracking : body.path("collection")) {
                if (!tracking.isObject()) {
                    return api.error(400, "INVALID_PARAMETERS", "collection entry is no object");
                }
            }
            for (JsonNode tracking : body.path("collection")) {
                ObjectNode row = ((ObjectNode) tracking).deepCopy();
                row.put("sent_by", call.userId);
                api.table("tracking").add(row);
            }
            return ApiServer.noContent();
        });

        // A visit of a user's profile, kept in the table "visits" with the visitor (null when
        // logged out).
        api.route("POST", "/v1/users/{id}/visits", call -> {
            String id = api.userId(call, call.vars.get("id"));
            if (id == null || api.find("users", id) == null) {
                return api.error(404, "USER_NOT_FOUND", String.valueOf(id));
            }
            ObjectNode row = api.json.createObjectNode();
            row.put("user_id", id);
            row.put("visitor_id", call.userId);
            api.table("visits").add(row);
            return ApiServer.noContent();
        });
    }
}
