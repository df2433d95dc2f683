// Stand-in for the app's REST backend and its OAuth1 sign-in service, which can't be had here. It
// answers every API host the app names (stubs/hosts points them at this machine) with TLS on
// 127.0.0.1:443, keeps its data in memory, loaded at start from stubs/data.json, and changes it on
// POST/PUT/DELETE so that later GETs show the change. It also stands in for the analytics
// collection server (analytics.example, AnalyticsRoutes): it keeps the hits the analytics SDK
// sends, each with its page name or action and its context data, in memory.
package stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

    static final String PREFIX = "/vendor/events/mea";
    private static ApiServer instance;

    public final ObjectMapper json = new ObjectMapper();
    /** The whole data file; each top-level array is a table. */
    public final ObjectNode data;
    private final List<Route> routes = new ArrayList<>();
    private final HttpsServer server;

    /** OAuth1 state: request token to secret, request token to verifier and user, access token to user. */
    private final Map<String, String> requestTokens = new HashMap<>();
    private final Map<String, String[]> verifiers = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized ApiServer start() throws Exception {
        if (instance == null) {
            instance = new ApiServer(new File(System.getProperty("stub.dir", "stubs")));
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in API server listening on https://" + System.getProperty("stub.address", "127.0.0.1") + ":443");
        Thread.currentThread().join();
    }

    private ApiServer(File dir) throws Exception {
        try (InputStream in = new FileInputStream(new File(dir, "data.json"))) {
            data = (ObjectNode) json.readTree(in);
        }
        resolveDates(data, System.currentTimeMillis());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "stub.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        registerRoutes();
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Dates in the data file are written relative to the server's start, e.g. "now+10d+2h" or
     * "now-1h", so that upcoming, running and past events stay so; they become ISO-8601 here.
     */
    static void resolveDates(JsonNode node, long now) {
        Pattern relative = Pattern.compile("now((?:[+-]\\d+[dhm])*)");
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", java.util.Locale.US);
        java.util.Iterator<Map.Entry<String, JsonNode>> fields = node.isObject() ? node.fields() : java.util.Collections.emptyIterator();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            Matcher m = relative.matcher(field.getValue().asText());
            if (field.getValue().isTextual() && m.matches()) {
                long at = now;
                Matcher part = Pattern.compile("([+-]\\d+)([dhm])").matcher(m.group(1));
                while (part.find()) {
                    long unit = part.group(2).equals("d") ? 86400000L : part.group(2).equals("h") ? 3600000L : 60000L;
                    at += Long.parseLong(part.group(1)) * unit;
                }
                ((ObjectNode) node).put(field.getKey(), iso.format(new java.util.Date(at)));
            } else {
                resolveDates(field.getValue(), now);
            }
        }
        if (node.isArray()) {
            for (JsonNode item : node) {
                resolveDates(item, now);
            }
        }
    }

    // ------------------------------------------------------------------ routing

    /** One incoming request: method, path variables, query and form parameters, the signed-in user. */
    public static final class Call {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> vars = new HashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public Map<String, String> oauth = new HashMap<>();
        public byte[] body;
        public String userId;

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }
    }

    /** What a route answers: a status, a JSON body (null for none) or a raw body with its type. */
    public static final class Reply {
        final int status;
        final Object body;
        String contentType = "application/json";
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        static Reply raw(int status, String type, String body) {
            Reply reply = new Reply(status, body);
            reply.contentType = type;
            return reply;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Function<Call, Reply> handler;

        Route(String method, String template, Function<Call, Reply> handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    public void route(String method, String template, Function<Call, Reply> handler) {
        routes.add(new Route(method, template, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "INTERNAL_ERROR", String.valueOf(e));
        }
        byte[] bytes = reply.body == null ? new byte[0]
                : reply.body instanceof String ? ((String) reply.body).getBytes(StandardCharsets.UTF_8)
                : json.writeValueAsBytes(reply.body);
        reply.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
        if (bytes.length > 0) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.host = exchange.getRequestHeaders().getFirst("Host");
        call.path = exchange.getRequestURI().getRawPath();
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        try (InputStream in = exchange.getRequestBody()) {
            call.body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(call.body, StandardCharsets.UTF_8), call.params);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("OAuth ")) {
            call.oauth = parseOAuthHeader(authorization.substring(6));
            synchronized (this) {
                // Only the oauth_token of the Authorization header is used to find the signed-in
                // user; the oauth_signature is never checked, unlike an OAuth 1 provider, which
                // verifies each signed request.
                call.userId = accessTokens.get(call.oauth.get("oauth_token"));
            }
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(call.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(call.method)) {
                continue;
            }
            for (int i = 0; i < route.names.size(); i++) {
                call.vars.put(route.names.get(i), decode(m.group(i + 1)));
            }
            synchronized (this) {
                return route.handler.apply(call);
            }
        }
        return error(pathKnown ? 405 : 404, "NOT_FOUND", call.method + " " + call.path);
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // '+' is kept: the app sends time offsets such as +02:00 unescaped in queries.
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static Map<String, String> parseOAuthHeader(String header) {
        Map<String, String> values = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
        while (m.find()) {
            values.put(m.group(1), decode(m.group(2)));
        }
        return values;
    }

    // ------------------------------------------------------------------ helpers for routes

    public static Reply ok(Object body) {
        return new Reply(200, body);
    }

    public static Reply noContent() {
        return new Reply(204, null);
    }

    public Reply error(int status, String code, String message) {
        ObjectNode body = json.createObjectNode();
        body.put("error_name", code);
        body.put("message", message);
        return new Reply(status, body);
    }

    public ArrayNode table(String name) {
        JsonNode table = data.get(name);
        if (table == null) {
            table = data.putArray(name);
        }
        return (ArrayNode) table;
    }

    public ObjectNode find(String table, String id) {
        for (JsonNode row : table(table)) {
            if (id.equals(row.path("id").asText())) {
                return (ObjectNode) row;
            }
        }
        return null;
    }

    /** "me" stands for the signed-in user. */
    public String userId(Call call, String id) {
        return "me".equals(id) ? call.userId : id;
    }

    /** One page of rows by offset and limit, with the true total. */
    public ObjectNode page(List<? extends JsonNode> rows, Call call, String collectionKey) {
        int offset = Math.max(0, call.intParam("offset", 0));
        int limit = call.intParam("limit", rows.size());
        ObjectNode body = json.createObjectNode();
        ArrayNode collection = body.putArray(collectionKey);
        for (int i = offset; i < Math.min(rows.size(), offset + limit); i++) {
            collection.add(rows.get(i).deepCopy());
        }
        body.put("total", rows.size());
        return body;
    }

    // ------------------------------------------------------------------ the endpoints

    private void registerRoutes() {
        // OAuth1 sign-in: request token, authorize page, access token.
        route("POST", "/v1/request_token", call -> {
            String token = UUID.randomUUID().toString();
            String secret = UUID.randomUUID().toString();
            requestTokens.put(token, secret);
            String callback = call.oauth.getOrDefault("oauth_callback", "oob");
            verifiers.put(token, new String[]{null, null, callback});
            return Reply.raw(200, "application/x-www-form-urlencoded", "oauth_token=" + token
                    + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
        });
        route("GET", "/v1/authorize", call -> {
            String token = call.param("oauth_token", "");
            if (!requestTokens.containsKey(token)) {
                return Reply.raw(400, "text/html", "<html><body>Unknown request token</body></html>");
            }
            return Reply.raw(200, "text/html", "<html><body><form method=\"post\" action=\"/v1/authorize\">"
                    + "<input type=\"hidden\" name=\"oauth_token\" value=\"" + token + "\"/>"
                    + "<input name=\"login\"/><input name=\"password\" type=\"password\"/>"
                    + "<input type=\"submit\" value=\"Sign in\"/></form></body></html>");
        });
        route("POST", "/v1/authorize", call -> {
            String token = call.param("oauth_token", "");
            String[] state = verifiers.get(token);
            JsonNode user = null;
            for (JsonNode row : table("users")) {
                if (row.path("login").asText().equals(call.param("login", null))
                        && row.path("password").asText().equals(call.param("password", null))) {
                    user = row;
                }
            }
            if (state == null || user == null) {
                return Reply.raw(401, "text/html", "<html><body>Sign-in refused</body></html>");
            }
            state[0] = UUID.randomUUID().toString();
            state[1] = user.path("id").asText();
            Reply reply = new Reply(302, null);
            String callback = state[2];
            reply.headers.put("Location", callback + (callback.contains("?") ? "&" : "?")
                    + "oauth_token=" + encode(token) + "&oauth_verifier=" + encode(state[0]));
            return reply;
        });
        route("POST", "/v1/access_token", call -> {
            String token = call.oauth.get("oauth_token");
            String verifier = call.oauth.get("oauth_verifier");
            String[] state = token == null ? null : verifiers.get(token);
            // The access token is issued once the token and verifier match; the request-token
            // secret kept in requestTokens is not used to check the request's signature, as an
            // OAuth 1 provider would.
            if (state == null || state[0] == null || !state[0].equals(verifier)) {
                return Reply.raw(401, "text/plain", "INVALID_OAUTH_TOKEN");
            }
            verifiers.remove(token);
            requestTokens.remove(token);
            String access = UUID.randomUUID().toString();
            accessTokens.put(access, state[1]);
            return Reply.raw(200, "application/x-www-form-urlencoded", "oauth_token=" + access
                    + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=" + encode(state[1]));
        });

        // Users, and the people of their network (table network_people).
        route("GET", "/v1/users/{id}", call -> {
            String id = userId(call, call.vars.get("id"));
            ObjectNode user = id == null ? null : GuestRoutes.person(this, id);
            if (user == null) {
                return error(404, "USER_NOT_FOUND", String.valueOf(id));
            }
            ObjectNode body = json.createObjectNode();
            ObjectNode copy = user.deepCopy();
            copy.remove("login");
            copy.remove("password");
            copy.remove("contacts");
            body.putArray("users").add(copy);
            return ok(body);
        });

        // The routes of each part of the app; search comes before the event routes, whose
        // {event_id} would also match "search".
        SearchRoutes.register(this);
        DiscoveryRoutes.register(this);
        InvitationRoutes.register(this);
        DetailRoutes.register(this);
        CommentRoutes.register(this);
        GuestRoutes.register(this);
        ProfileRoutes.register(this);
        ChatRoutes.register(this);
        GuideRoutes.register(this);
        SettingsRoutes.register(this);
        AnalyticsRoutes.register(this);
    }
}
