package com.renbezo.mea.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logs in as a user of the data file the way a person does (the steps of LoginTest): the
 * onboarding login button, the sign-in page's form, the callback; then follows the onboarding to
 * the screen it opens after the login.
 */
public final class SignIn {

    private SignIn() {
    }

    /** Logs in as anna@example.org and returns the screen the app shows next (discovery). */
    public static Activity asAnna() throws Exception {
        Activity onboarding = AppHost.launch();
        onboarding.findViewById(R.id.login_button).performClick();
        complete(AppHost.follow(onboarding));
        Intent started = shadowOf(onboarding).peekNextStartedActivityForResult().intent;
        shadowOf(onboarding).receiveResult(started, Activity.RESULT_OK, null);
        return AppHost.follow(onboarding);
    }

    /** Signs in as anna@example.org on the sign-in screen, which then finishes with RESULT_OK. */
    public static void complete(Activity signIn) throws Exception {
        WebView webView = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(AppHost.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        String callback = submit(shadowOf(webView).getLastLoadedUrl(), "anna@example.org", "anna-secret");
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
}
