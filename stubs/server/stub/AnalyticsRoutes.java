// Part of the stand-in API server (see ApiServer): the analytics collection server
// (analytics.example, named in src/main/assets/ADBMobileConfig.json). It keeps each hit the
// analytics SDK posts in the table "analytics_hits": the report suite, the hit's variables
// (pageName for a screen, pev2 for an action) and its context data. It answers 200 with an empty
// body, which the SDK takes as sent (a longer body would be audience data in JSON).
package stub;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadLocalRandom;

final class AnalyticsRoutes {

    private AnalyticsRoutes() {
    }

    static void register(ApiServer api) {
        // The analytics visitor id the SDK asks for once: 16 hex digits, a dash and 16 more.
        api.route("GET", "/id", call -> ApiServer.ok(api.json.createObjectNode().put("id",
                String.format("%016X-%016X", ThreadLocalRandom.current().nextLong(), ThreadLocalRandom.current().nextLong()))));
        api.route("POST", "/b/ss/{rsid}/{mode}/{version}/{id}", call -> {
            ObjectNode hit = api.table("analytics_hits").addObject();
            hit.put("rsid", call.vars.get("rsid"));
            ObjectNode context = hit.putObject("contextData");
            // Nested names: "c." opens the context data, "a." a group in it, ".a" and ".c" close them.
            String prefix = "";
            for (String pair : new String(call.body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                String name = ApiServer.decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : ApiServer.decode(pair.substring(eq + 1));
                if (name.endsWith(".")) {
                    prefix += name;
                } else if (name.startsWith(".")) {
                    prefix = prefix.substring(0, Math.max(0, prefix.length() - name.length()));
                } else if (prefix.startsWith("c.")) {
                    context.put(prefix.substring(2) + name, value);
                } else if (!name.isEmpty()) {
                    hit.put(name, value);
                }
            }
            return ApiServer.ok(null);
        });
    }
}
