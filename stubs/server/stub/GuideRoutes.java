// Part of the stand-in API server (see ApiServer): the routes for the event guide (agenda, speakers, sponsors, exhibitors).
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**
 * The guide of each event with an event guide lives in the table "guides" (stubs/data.json),
 * one row per event id; the summary and the three published documents are built from it. The
 * table "guide_gone" lists the events whose summary answers 410 (an app version that may no longer
 * read it). Every document fetch is noted in "guide_fetches" ({event, section}). Document files
 * come from stubs/guide-files/, served under the "file" path a document of the data names.
 */
final class GuideRoutes {

    private static final String CONTENT = "/published/content/mandants/demo/events/";

    private GuideRoutes() {
    }

    static void register(ApiServer api) {
        api.route("GET", CONTENT + "{id}.publishedContent.summary", call -> {
            ObjectNode guide = api.find("guides", call.vars.get("id"));
            if (guide == null) {
                return api.error(404, "GUIDE_NOT_FOUND", call.vars.get("id"));
            }
            for (JsonNode gone : api.table("guide_gone")) {
                if (gone.asText().equals(guide.path("id").asText())) {
                    return api.error(410, "GUIDE_GONE", "This app version can no longer show the guide");
                }
            }
            noteFetch(api, guide, "summary");
            return ApiServer.ok(summary(api, guide));
        });
        api.route("GET", CONTENT + "{id}.publishedContent.agenda", call -> {
            ObjectNode guide = api.find("guides", call.vars.get("id"));
            if (guide == null) {
                return api.error(404, "GUIDE_NOT_FOUND", call.vars.get("id"));
            }
            noteFetch(api, guide, "agenda");
            ObjectNode body = published(api, guide, "agenda");
            body.set("tracks", list(guide, "tracks"));
            body.set("speakers", list(guide, "speakers"));
            body.set("locations", list(guide, "locations"));
            body.set("sessions", list(guide, "sessions"));
            return ApiServer.ok(body);
        });
        api.route("GET", CONTENT + "{id}.publishedContent.sponsors", call -> {
            ObjectNode guide = api.find("guides", call.vars.get("id"));
            if (guide == null) {
                return api.error(404, "GUIDE_NOT_FOUND", call.vars.get("id"));
            }
            noteFetch(api, guide, "sponsors");
            ObjectNode body = published(api, guide, "sponsors");
            body.set("sponsors", list(guide, "sponsors"));
            return ApiServer.ok(body);
        });
        api.route("GET", CONTENT + "{id}.publishedContent.tradefair", call -> {
            ObjectNode guide = api.find("guides", call.vars.get("id"));
            if (guide == null) {
                return api.error(404, "GUIDE_NOT_FOUND", call.vars.get("id"));
            }
            noteFetch(api, guide, "tradefair");
            ObjectNode body = published(api, guide, "tradefair");
            ArrayNode exhibitors = list(guide, "exhibitors");
            body.set("exhibitors", exhibitors);
            // The places the exhibitors name, from the guide's agenda and exhibition locations.
            Set<String> named = new HashSet<>();
            for (JsonNode exhibitor : exhibitors) {
                named.add(exhibitor.path("location").asText());
            }
            ArrayNode locations = body.putArray("locations");
            for (String key : new String[]{"locations", "exhibitionLocations"}) {
                for (JsonNode location : guide.path(key)) {
                    if (named.contains(location.path("uuid").asText())) {
                        locations.add(location.deepCopy());
                    }
                }
            }
            return ApiServer.ok(body);
        });
        api.route("GET", "/published/documents/{id}/{file}", call -> {
            String path = "/documents/" + call.vars.get("id") + "/" + call.vars.get("file");
            ObjectNode guide = api.find("guides", call.vars.get("id"));
            JsonNode document = guide == null ? null : document(guide, path);
            File file = new File(new File(System.getProperty("stub.dir", "stubs"), "guide-files"), call.vars.get("file"));
            if (document == null || !file.isFile()) {
                return api.error(404, "DOCUMENT_NOT_FOUND", path);
            }
            try {
                return ProfileRoutes.bytes(document.path("mimeType").asText("application/octet-stream"), Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                return api.error(500, "DOCUMENT_UNREADABLE", path);
            }
        });
    }

    /** The summary the event detail shows in its guide tiles. */
    private static ObjectNode summary(ApiServer api, ObjectNode guide) {
        ObjectNode body = api.json.createObjectNode();
        body.put("sessionsAvailable", guide.path("sessions").size() > 0);
        body.put("sponsoring", guide.path("sponsors").size() > 0);
        body.put("exhibitorsCount", guide.path("exhibitors").size());
        body.put("speakersCount", guide.path("speakers").size());
        body.set("sessions", list(guide, "sessions"));
        body.set("speakers", list(guide, "speakers"));
        body.set("locations", list(guide, "locations"));
        ArrayNode premium = body.putArray("premiumSponsors");
        for (JsonNode sponsor : guide.path("sponsors")) {
            if ("premium".equals(sponsor.path("status").asText())) {
                premium.add(sponsor.deepCopy());
            }
        }
        body.set("lastPublished", guide.path("published").deepCopy());
        return body;
    }

    /** A published document's frame: its own publish time, always present. */
    private static ObjectNode published(ApiServer api, ObjectNode guide, String section) {
        ObjectNode body = api.json.createObjectNode();
        body.set("lastPublished", guide.path("published").path(section).deepCopy());
        return body;
    }

    private static ArrayNode list(ObjectNode guide, String key) {
        JsonNode rows = guide.path(key);
        return rows.isArray() ? ((ArrayNode) rows).deepCopy() : guide.arrayNode();
    }

    /** The document of the guide (of a session, speaker, sponsor or exhibitor) stored under path. */
    private static JsonNode document(ObjectNode guide, String path) {
        for (String key : new String[]{"sessions", "speakers", "sponsors", "exhibitors"}) {
            for (JsonNode row : guide.path(key)) {
                if (path.equals(row.path("document").path("file").asText())) {
                    return row.path("document");
                }
            }
        }
        return null;
    }

    private static void noteFetch(ApiServer api, ObjectNode guide, String section) {
        ObjectNode fetch = api.table("guide_fetches").addObject();
        fetch.put("event", guide.path("id").asText());
        fetch.put("section", section);
    }
}
