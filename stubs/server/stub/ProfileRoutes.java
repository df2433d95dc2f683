// Part of the stand-in API server (see ApiServer): the routes for profiles: a participant of an
// event as the signed-in user sees them (guest-list data plus what both have in common), and the
// profile photos and event pictures (PNGs of stubs/images).
package stub;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializable;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(ApiServer api) {
        api.route("GET", ApiServer.PREFIX + "/events/{event_id}/participants/{user_id}", call -> {
            ObjectNode event = Events.find(api, call.vars.get("event_id"));
            String id = api.userId(call, call.vars.get("user_id"));
            if (event == null || id == null || GuestRoutes.person(api, id) == null || !takesPart(api, event, id)) {
                return api.error(404, "PARTICIPANT_NOT_FOUND", call.vars.get("event_id") + "/" + call.vars.get("user_id"));
            }
            return ApiServer.ok(participant(api, call, event, id));
        });
        // Profile photos and event pictures (logos, key visuals, list banners) alike.
        Function<ApiServer.Call, ApiServer.Reply> picture = call -> {
            File file = new File(new File(System.getProperty("stub.dir", "stubs"), "images"), call.vars.get("name"));
            if (!call.vars.get("name").endsWith(".png") || !file.isFile()) {
                return api.error(404, "NOT_FOUND", call.path);
            }
            try {
                return bytes("image/png", Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                return api.error(500, "INTERNAL_ERROR", String.valueOf(e));
            }
        };
        api.route("GET", "/published/photos/{name}", picture);
        api.route("GET", "/published/images/{name}", picture);
    }

    /** A participant: said yes or maybe, or is recommended to someone at the event (table people_to_meet). */
    static boolean takesPart(ApiServer api, ObjectNode event, String id) {
        if (Events.participation(event, id) != null) {
            return true;
        }
        for (JsonNode row : api.table("people_to_meet")) {
            if (row.path("event_id").asText().equals(event.path("id").asText()) && row.path("user_id").asText().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The participant's guest-list row as the signed-in user sees it, with the reasons they are
     * recommended to that user (table people_to_meet) and what the two have in common.
     */
    static ObjectNode participant(ApiServer api, ApiServer.Call call, ObjectNode event, String id) {
        ObjectNode user = GuestRoutes.person(api, id);
        ObjectNode row = GuestRoutes.guest(api, call, id);
        row.put("participation_status", Events.participation(event, id));
        ArrayNode reasons = row.putArray("reasons");
        for (JsonNode recommended : api.table("people_to_meet")) {
            if (recommended.path("event_id").asText().equals(event.path("id").asText())
                    && recommended.path("for_user_id").asText().equals(call.userId) && recommended.path("user_id").asText().equals(id)) {
                reasons.addAll((ArrayNode) recommended.path("reasons").deepCopy());
            }
        }
        ObjectNode me = call.userId == null || call.userId.equals(id) ? null : api.find("users", call.userId);
        ObjectNode commonalities = row.putObject("commonalities");
        if (me != null) {
            row.put("contacts_in_common", sharedContacts(api, me, user, commonalities.putObject("network").putObject("shared_contacts")));
            row.put("groups_in_common", sharedGroups(api, me, user, commonalities.putObject("groups").putObject("membership")));
            row.put("events_in_common", sharedEvents(api, event, me, user, commonalities.putObject("events")));
            profileMatches(me, user, commonalities.putObject("profile"));
        }
        return row;
    }

    private static ObjectNode person(ApiServer api, String name, String id, String photoUrl) {
        ObjectNode item = api.json.createObjectNode();
        item.put("name", name);
        item.put("id", id);
        item.put("photo_url", photoUrl);
        return item;
    }

    private static Set<String> texts(JsonNode array) {
        Set<String> values = new LinkedHashSet<>();
        for (JsonNode value : array) {
            values.add(value.asText());
        }
        return values;
    }

    private static int sharedContacts(ApiServer api, ObjectNode me, ObjectNode user, ObjectNode into) {
        ArrayNode items = into.putArray("items");
        Set<String> mine = texts(me.path("contacts"));
        for (String contact : texts(user.path("contacts"))) {
            ObjectNode other = GuestRoutes.person(api, contact);
            if (mine.contains(contact) && other != null) {
                items.add(person(api, other.path("display_name").asText(), contact,
                        other.path("photo_urls").path("size_128x128").asText(null)));
            }
        }
        into.put("size", items.size());
        return items.size();
    }

    private static int sharedGroups(ApiServer api, ObjectNode me, ObjectNode user, ObjectNode into) {
        ArrayNode items = into.putArray("items");
        for (JsonNode group : api.table("groups")) {
            Set<String> members = texts(group.path("members"));
            if (members.contains(me.path("id").asText()) && members.contains(user.path("id").asText())) {
                items.add(person(api, group.path("name").asText(), group.path("id").asText(), group.path("photo_url").asText(null)));
            }
        }
        into.put("size", items.size());
        return items.size();
    }

    /** Other events both take part in (yes or maybe), split by whether they have started. */
    private static int sharedEvents(ApiServer api, ObjectNode current, ObjectNode me, ObjectNode user, ObjectNode into) {
        ObjectNode future = into.putObject("future_events");
        ObjectNode past = into.putObject("past_events");
        ArrayNode futureItems = future.putArray("items");
        ArrayNode pastItems = past.putArray("items");
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new java.util.Date());
        for (JsonNode event : api.table("events")) {
            ObjectNode other = (ObjectNode) event;
            String mine = Events.participation(other, me.path("id").asText());
            String theirs = Events.participation(other, user.path("id").asText());
            if (other.path("id").asText().equals(current.path("id").asText())
                    || !("yes".equals(mine) || "maybe".equals(mine)) || !("yes".equals(theirs) || "maybe".equals(theirs))) {
                continue;
            }
            ObjectNode item = api.json.createObjectNode();
            item.put("id", other.path("id").asText());
            item.put("title", other.path("title").asText());
            (other.path("starts_at").path("date").asText().compareTo(now) > 0 ? futureItems : pastItems).add(item);
        }
        future.put("size", futureItems.size());
        past.put("size", pastItems.size());
        return futureItems.size() + pastItems.size();
    }

    private static List<String> terms(JsonNode text) {
        List<String> terms = new ArrayList<>();
        for (String term : text.asText("").split(",")) {
            if (!term.trim().isEmpty()) {
                terms.add(term.trim());
            }
        }
        return terms;
    }

    private static ArrayNode matching(ObjectNode into, String key, List<String> theirs, List<String> mine) {
        ArrayNode items = into.putArray(key);
        for (String term : theirs) {
            for (String other : mine) {
                if (term.equalsIgnoreCase(other)) {
                    items.add(term);
                    break;
                }
            }
        }
        return items;
    }

    /**
     * What the user offers that I look for (haves), what they look for that I offer (wants), and
     * the interests, city, company, past companies and title both share.
     */
    private static int profileMatches(ObjectNode me, ObjectNode user, ObjectNode into) {
        ObjectNode items = into.putObject("items");
        int size = 0;
        size += matching(items, "haves", terms(user.path("haves")), terms(me.path("wants"))).size();
        size += matching(items, "wants", terms(user.path("wants")), terms(me.path("haves"))).size();
        size += matching(items, "interests", terms(user.path("interests")), terms(me.path("interests"))).size();
        String city = user.path("business_address").path("city").asText("");
        if (!city.isEmpty() && city.equals(me.path("business_address").path("city").asText())) {
            items.put("city", city);
            size++;
        }
        JsonNode theirs = user.path("professional_experience");
        JsonNode mine = me.path("professional_experience");
        String company = theirs.path("primary_company").path("name").asText("");
        if (!company.isEmpty() && company.equals(mine.path("primary_company").path("name").asText())) {
            items.put("company", company);
            size++;
        }
        items.putArray("industries");
        List<String> theirPast = new ArrayList<>();
        List<String> myPast = new ArrayList<>();
        for (JsonNode c : theirs.path("non_primary_companies")) {
            theirPast.add(c.path("name").asText());
        }
        for (JsonNode c : mine.path("non_primary_companies")) {
            myPast.add(c.path("name").asText());
        }
        size += matching(items, "pastCompanies", theirPast, myPast).size();
        List<String> title = new ArrayList<>();
        title.add(theirs.path("primary_company").path("title").asText(""));
        List<String> myTitle = new ArrayList<>();
        myTitle.add(mine.path("primary_company").path("title").asText(""));
        title.removeIf(String::isEmpty);
        size += matching(items, "title", title, myTitle).size();
        into.put("size", size);
        into.put("size_all", size);
        return size;
    }

    /** A reply whose body is the given bytes as they are (the server writes non-String bodies as JSON). */
    static ApiServer.Reply bytes(String type, byte[] bytes) {
        ApiServer.Reply reply = new ApiServer.Reply(200, new RawBody(bytes));
        reply.contentType = type;
        return reply;
    }

    /** Writes its bytes straight to the output the JSON writer fills. */
    private static final class RawBody implements JsonSerializable {
        private final byte[] bytes;

        RawBody(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public void serialize(JsonGenerator gen, SerializerProvider serializers) throws IOException {
            gen.flush();
            ((OutputStream) gen.getOutputTarget()).write(bytes);
        }

        @Override
        public void serializeWithType(JsonGenerator gen, SerializerProvider serializers, TypeSerializer typeSer) throws IOException {
            serialize(gen, serializers);
        }
    }
}
