package com.renbezo.mea.modules.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;

import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps of the profile and chat tests: logging a user of stubs/data.json in as a person does, waiting. */
public final class SignIn {

    private SignIn() {
    }

    /** Logs in and returns the screen the app opens next (the discovery screen, with the drawer). */
    public static Activity logIn(String login, String password) throws Exception {
        Activity onboarding = AppHost.launch();
        onboarding.findViewById(R.id.login_button).performClick();
        Activity signIn = AppHost.follow(onboarding);
        WebView webView = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(AppHost.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        String callback = submit(shadowOf(webView).getLastLoadedUrl(), login, password);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
        assertTrue(AppHost.waitFor(signIn::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        Intent started = shadowOf(onboarding).peekNextStartedActivityForResult().intent;
        shadowOf(onboarding).receiveResult(started, Activity.RESULT_OK, null);
        return AppHost.follow(onboarding);
    }

    /**
     * Like AppHost.waitFor, but lets the main looper's clock run on as well, so that delayed posts
     * (fragments added 100 ms later, fade-ins, zoom animations) happen while waiting.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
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
}
