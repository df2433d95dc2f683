/*
 * Checks the sign-in screen's failure path when the stub API server stops answering after the
 * onboarding screen is up. Reflection reaches ApiServer's private server field so the embedded
 * HttpServer can be stopped. The sign-in screen must then finish, show the host-not-reachable
 * toast and leave no session. In finally, ApiServer's static instance is cleared and a new server
 * started, so later tests again find one on the same address.
 */
package com.renbezo.mea.modules.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.common.ConnectionManager;
import com.renbezo.mea.modules.onboarding.activities.XingWebOAuthActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stub.ApiServer;

/** Sign-in while the sign-in service can't be reached: the screen says so and closes. */
@RunWith(AppHost.Runner.class)
public class SignInServerUnreachableTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = AppHost.prepare();
    }

    @Test
    public void loginWithTheServerDownReportsTheHostAsNotReachable() throws Exception {
        Activity onboarding = AppHost.launch();
        // The server goes away: its port no longer answers.
        Field server = ApiServer.class.getDeclaredField("server");
        server.setAccessible(true);
        ((HttpServer) server.get(api)).stop(0);
        try {
            onboarding.findViewById(R.id.login_button).performClick();
            Activity signIn = AppHost.follow(onboarding);
            assertTrue(signIn instanceof XingWebOAuthActivity);
            // The wait is 15 s rather than the usual 10 s, since the screen closes only after the
            // connection attempt has failed.
            assertTrue(AppHost.waitFor(signIn::isFinishing, 15000));
            assertEquals(signIn.getString(R.string.error_host_not_reachable), ShadowToast.getTextOfLatestToast());
            assertFalse(ConnectionManager.getInstance().isLoggedIn());
        } finally {
            // Back for the tests that follow: a new server on the same address.
            Field instance = ApiServer.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // The stopped server object still sits in the static instance, so it is set to null
            // before start runs.
            instance.set(null, null);
            ApiServer.start();
        }
    }
}
