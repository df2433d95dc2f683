package com.renbezo.mea.modules.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.discovery.activities.DiscoveryActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test steps shared by the discovery and menu tests: reaching the main screen as the app does. */
public final class DiscoveryHost {

    private DiscoveryHost() {
    }

    /** Launches the app and skips the onboarding slider: the main screen, logged out. */
    public static Activity openLoggedOut() throws Exception {
        Activity onboarding = AppHost.launch();
        onboarding.findViewById(R.id.skip_button).performClick();
        Activity discovery = AppHost.follow(onboarding);
        assertTrue(discovery instanceof DiscoveryActivity);
        return discovery;
    }

    /** Launches the app, logs in on the sign-in page from the slider and follows to the main screen. */
    public static Activity openLoggedIn(String login, String password) throws Exception {
        Activity onboarding = AppHost.launch();
        onboarding.findViewById(R.id.login_button).performClick();
        signIn(AppHost.follow(onboarding), login, password);
        Intent started = shadowOf(onboarding).peekNextStartedActivityForResult().intent;
        shadowOf(onboarding).getNextStartedActivity();
        shadowOf(onboarding).receiveResult(started, Activity.RESULT_OK, null);
        Activity discovery = AppHost.follow(onboarding);
        assertTrue(discovery instanceof DiscoveryActivity);
        return discovery;
    }

    /** Signs in on the sign-in screen's authorize page and waits until the screen has finished. */
    public static void signIn(Activity signIn, String login, String password) throws Exception {
        WebView webView = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(AppHost.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        String callback = submit(shadowOf(webView).getLastLoadedUrl(), login, password);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
        assertTrue(AppHost.waitFor(signIn::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
    }

    /** Does the user's part on the authorize page: submits the form and returns the redirect. */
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

    /** Gives the device a last known position, as its location provider would. */
    public static void setPosition(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The texts shown inside a view, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
