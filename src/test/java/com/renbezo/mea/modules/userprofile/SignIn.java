package com.renbezo.mea.modules.userprofile;

import android.app.Activity;

import com.renbezo.mea.AppHost;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Steps of the profile and chat tests: logging a user of stubs/data.json in as a person does, waiting. */
public final class SignIn {

    private SignIn() {
    }

    /** Logs in and returns the screen the app opens next (the discovery screen, with the drawer). */
    public static Activity logIn(String login, String password) throws Exception {
        return AppHost.openLoggedIn(login, password);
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
}
