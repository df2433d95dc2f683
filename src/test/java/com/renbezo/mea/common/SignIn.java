package com.renbezo.mea.common;

import android.app.Activity;

import com.renbezo.mea.AppHost;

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
        return AppHost.openLoggedIn("anna@example.org", "anna-secret");
    }

    /** Signs in as anna@example.org on the sign-in screen, which then finishes with RESULT_OK. */
    public static void complete(Activity signIn) throws Exception {
        AppHost.signIn(signIn, "anna@example.org", "anna-secret");
    }
}
