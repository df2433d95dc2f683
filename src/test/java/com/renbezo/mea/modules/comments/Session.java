package com.renbezo.mea.modules.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.common.ConnectionManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** Signs the user in through the onboarding screen and the sign-in page. */
    public static void logIn(String login, String password) throws Exception {
        Activity onboarding = AppHost.launch();
        onboarding.findViewById(R.id.login_button).performClick();
        Activity signIn = AppHost.follow(onboarding);
        WebView webView = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(AppHost.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        String callback = submit(shadowOf(webView).getLastLoadedUrl(), login, password);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
        assertTrue(AppHost.waitFor(signIn::isFinishing, 10000));
        assertTrue(ConnectionManager.getInstance().isLoggedIn());
    }

    private static String submit(String authorizeUrl, String login, String password) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(authorizeUrl).openConnection();
        String html;
        try (Scanner in = new Scanner(page.getInputStream(), "UTF-8")) {
            html = in.useDelimiter("\\A").next();
        }
        Matcher token = Pattern.compile("name=\"oauth_token\" value=\"([^\"]+)\"").matcher(html);
        assertTrue(token.find());
        HttpURLConnection form = (HttpURLConnection) new URL(new URL(authorizeUrl), "/v1/authorize").openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = form.getOutputStream()) {
            out.write(("oauth_token=" + token.group(1) + "&login=" + login + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, form.getResponseCode());
        return form.getHeaderField("Location");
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
