/*
 * Robolectric tests of signing in and out, each starting from a stub API server set up by
 * AppHost.prepare. AppHost.logIn runs a full login and returns the onboarding screen. The tests
 * then check the session in ConnectionManager, the profile fields stored in the application's
 * profileData, and which screen comes next. run executes a RoboSpice request the way screens do,
 * to show that requests succeed only with a session. openSignIn reaches the OAuth web screen so
 * that a forged callback URL can be fed straight to its WebViewClient. The Settings test walks the
 * logout menu item and its confirmation dialog.
 */
package com.renbezo.mea.modules.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.MeaApplication;
import com.renbezo.mea.R;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.common.ConnectionManager;
import com.renbezo.mea.common.MeaSpiceService;
import com.renbezo.mea.modules.settings.models.MyProfileResponse;
import com.renbezo.mea.modules.settings.requests.MyProfileRequest;
import com.renbezo.mea.modules.discovery.activities.DiscoveryActivity;
import com.renbezo.mea.modules.onboarding.activities.XingWebOAuthActivity;
import com.renbezo.mea.modules.settings.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Log in through the onboarding login button and the sign-in page; log out from Settings. */
@RunWith(AppHost.Runner.class)
public class LoginTest {

    /**
     * The application whose profileData the login fills and the logout clears.
     */
    private MeaApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        app = (MeaApplication) RuntimeEnvironment.getApplication();
    }

    /** Opens the sign-in screen from the slider and waits until it shows the authorize page. */
    private WebView openSignIn(Activity onboarding) throws Exception {
        onboarding.findViewById(R.id.login_button).performClick();
        Activity signIn = AppHost.follow(onboarding);
        assertTrue(signIn instanceof XingWebOAuthActivity);
        // The cast holds only if the sign-in screen's content view is the WebView itself, as the
        // first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        // A non-null last loaded URL means the authorize page has been requested; the wait is up
        // to 10 s.
        assertTrue(AppHost.waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        return webView;
    }

    private Activity logIn() throws Exception {
        // Logs in with the account found in the stub server's data file.
        return AppHost.logIn("anna@example.org", "anna-secret");
    }

    @Test
    public void logInAsUserOfTheDataFileOpensDiscoveryLoggedIn() throws Exception {
        Activity onboarding = logIn();
        assertTrue(ConnectionManager.getInstance().isLoggedIn());
        assertEquals("1001_ab12cd", app.profileData.xingUserId);
        assertEquals("Anna Berger", app.profileData.displayName);
        assertEquals("premium", app.profileData.premiumStatus);

        Intent started = shadowOf(onboarding).peekNextStartedActivityForResult().intent;
        // The onboarding screen started a screen for a result; feeding RESULT_OK back is what
        // makes it go on to discovery.
        shadowOf(onboarding).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(DiscoveryActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs a request the way the screens do: through a SpiceManager on the app's MeaSpiceService. */
    private <T> Object[] run(com.octo.android.robospice.request.SpiceRequest<T> request) {
        // Slot 0 receives the result and slot 1 the SpiceException; an array lets the anonymous
        // listener write back into the method's local.
        Object[] outcome = new Object[2];
        SpiceManager spiceManager = new SpiceManager(MeaSpiceService.class);
        spiceManager.start(app);
        spiceManager.execute(request, new RequestListener<T>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                outcome[1] = e;
            }

            @Override
            public void onRequestSuccess(T result) {
                outcome[0] = result;
            }
        });
        // Polls up to 10 s until either callback has filled its slot; if neither does, both stay
        // null and the caller's instanceof or cast fails.
        AppHost.waitFor(() -> outcome[0] != null || outcome[1] != null, 10000);
        // Unbinds the manager from the service so each run leaves nothing running.
        spiceManager.shouldStop();
        return outcome;
    }

    @Test
    public void requestsAreSignedForTheUserOnlyWhileLoggedIn() throws Exception {
        Object[] loggedOut = run(new MyProfileRequest());
        // With no session the profile request fails, so slot 1 holds the exception.
        assertTrue(loggedOut[1] instanceof SpiceException);

        logIn();
        Object[] loggedIn = run(new MyProfileRequest());
        assertEquals("1001_ab12cd", ((MyProfileResponse) loggedIn[0]).getUsers().get(0).getId());
    }

    @Test
    public void signInWithAVerifierTheServerDidNotIssueDoesNotLogIn() throws Exception {
        WebView webView = openSignIn(AppHost.launch());
        Activity signIn = (Activity) webView.getContext();
        // The callback URL carries a verifier the server never issued; true means the client takes
        // the URL over instead of the web view loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "xingapp://success?oauth_token=x&oauth_verifier=forged"));
        assertTrue(AppHost.waitFor(signIn::isFinishing, 10000));
        // The rejected exchange closes the screen with RESULT_CANCELED and leaves no session and
        // no display name.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
        assertFalse(ConnectionManager.getInstance().isLoggedIn());
        assertNull(app.profileData.displayName);
    }

    @Test
    public void logOutFromSettingsReturnsToTheLoggedOutState() throws Exception {
        logIn();
        FragmentActivity settings = (FragmentActivity) AppHost.start(new Intent(app, SettingsActivity.class));
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.logout_button));
        // The menu item only opens a confirmation dialog; settle lets the fragment transaction run
        // so the dialog appears in the fragment list.
        AppHost.settle();
        DialogFragment dialog = null;
        // The fragment list can hold other fragments too, so only a DialogFragment is kept.
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = (DialogFragment) fragment;
            }
        }
        assertNotNull(dialog);
        // The dialog's confirm button carries the same id as the menu item that opened it.
        dialog.getView().findViewById(R.id.logout_button).performClick();
        AppHost.settle();

        assertFalse(ConnectionManager.getInstance().isLoggedIn());
        assertNull(app.profileData.xingUserId);
        // Logout also removes the user id stored under user.id in the app's preferences file.
        assertNull(app.getSharedPreferences("MyXingPreferences", 0).getString("user.id", null));
        // Afterwards Settings starts a new Settings screen.
        assertEquals(SettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
