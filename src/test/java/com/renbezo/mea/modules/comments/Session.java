package com.renbezo.mea.modules.comments;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.renbezo.mea.AppHost;

import java.util.HashMap;
import java.util.Map;

import stub.ApiServer;

/**
 * For the comment, document, share, ticket and guest-list tests: signs a user in the way a person
 * does (onboarding, sign-in page, callback), and puts the stand-in server's tables of these parts
 * back as they were, so that each test starts from the data files.
 */
public final class Session {

    private static final String[] TABLES = {"comments", "event_documents", "shares", "contact_requests", "people_to_meet", "new_contacts"};
    private static Map<String, JsonNode> initial;

    private Session() {
    }

    /** Starts the server and puts the tables of these parts back to their first state. */
    public static synchronized ApiServer prepare() throws Exception {
        ApiServer api = AppHost.prepare();
        synchronized (api) {
            if (initial == null) {
                initial = new HashMap<>();
                for (String table : TABLES) {
                    initial.put(table, api.table(table).deepCopy());
                }
            }
            for (String table : TABLES) {
                ArrayNode rows = api.table(table);
                rows.removeAll();
                rows.addAll((ArrayNode) initial.get(table).deepCopy());
            }
        }
        return api;
    }

    /** The rows of a server table whose field has the value. */
    public static java.util.List<JsonNode> rows(ApiServer api, String table, String field, String value) {
        java.util.List<JsonNode> found = new java.util.ArrayList<>();
        synchronized (api) {
            for (JsonNode row : api.table(table)) {
                if (value.equals(row.path(field).asText(null))) {
                    found.add(row.deepCopy());
                }
            }
        }
        return found;
    }
}
