/*
 * Walks through the settings screen and its about pages under Robolectric, logged in or out, and
 * checks each row by the intent it starts. Helpers reach settings through the drawer of another
 * screen, build the options menu as the window would, and pull the mail out of a chooser intent.
 * Login state decides which menu items exist and whether the profile row shows. The login test
 * leaves the menu as it was built, signs in through the OAuth screen and delivers its result, then
 * builds the menu again. The default locale is saved per test and restored afterwards because one
 * test changes it.
 */
package com.renbezo.mea.modules.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.common.ui.CommonWebViewActivity;
import com.renbezo.mea.modules.onboarding.activities.XingWebOAuthActivity;
import com.renbezo.mea.modules.settings.activities.SettingsAboutXingActivity;
import com.renbezo.mea.modules.settings.activities.SettingsAboutXingOpenSource;
import com.renbezo.mea.modules.settings.activities.SettingsActivity;
import com.renbezo.mea.modules.userprofile.activities.XingUserProfileDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Locale;

/** Settings, opened from the drawer; each row, the about page and the menu lead where they should. */
@RunWith(AppHost.Runner.class)
public class SettingsTest {

    /**
     * JUnit creates a new instance for each test, so this holds the locale from before that test
     * ran.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    @After
    public void tearDown() {
        // Restores the locale that the German-locale test changes, so later tests are not
        // affected.
        Locale.setDefault(locale);
    }

    /** Opens Settings through the drawer of the given screen. */
    private static Activity openSettings(Activity from) throws Exception {
        from.findViewById(R.id.menu_settings).performClick();
        Activity settings = AppHost.follow(from);
        assertTrue(settings instanceof SettingsActivity);
        return settings;
    }

    /** Opens Settings logged out: the onboarding's skip button, then the drawer. */
    private static Activity openSettingsLoggedOut() throws Exception {
        Activity onboarding = AppHost.launch();
        // Skipping onboarding leads to a screen with the drawer while nobody is logged in.
        onboarding.findViewById(R.id.skip_button).performClick();
        return openSettings(AppHost.follow(onboarding));
    }

    /** The options menu as the window asks the screen for it. */
    private static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        // The screen must return true, or the window would not show the menu at all.
        assertTrue(activity.onCreateOptionsMenu(menu));
        return menu;
    }

    /**
     * Clicks a view and returns the intent it started; fails if the click started nothing.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The mail a chooser offers, after checking the chooser's title. */
    private static Intent mailIn(Intent chooser, String title) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        // The chooser wraps the actual mail as its EXTRA_INTENT; SENDTO with a mailto address
        // targets mail apps only.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        return mail;
    }

    @Test
    public void rowsOpenProfileStoreMailsAndCycleTheVersionLoggedIn() throws Exception {
        // Logged in, the menu must offer logout and no login.
        Activity settings = openSettings(AppHost.openLoggedIn("anna@example.org", "anna-secret"));
        Menu menu = optionsMenu(settings);
        assertNotNull(menu.findItem(R.id.logout_button));
        assertNull(menu.findItem(R.id.login_button));

        View myProfile = settings.findViewById(R.id.my_profile_button_container);
        assertTrue(myProfile.isShown());
        Intent profile = click(settings, R.id.my_profile_button_container);
        assertEquals(XingUserProfileDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The profile row passes the logged-in user's id and display name as extras.
        assertEquals("1001_ab12cd", profile.getStringExtra(XingUserProfileDetailActivity.EXTRA_USER_ID));
        assertEquals("Anna Berger", profile.getStringExtra(XingUserProfileDetailActivity.EXTRA_USER_DISPLAYNAME));

        // The device has a store app that takes market links.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.renbezo.mea"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "store.example.Details";
        // Registers a fake store activity for the market link so the rate row finds a handler for
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);
        Intent rate = click(settings, R.id.rate_app_button);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Only the data is compared, so the rate intent may target the store app or not.
        assertEquals(market.getData(), rate.getData());

        Intent feedback = mailIn(click(settings, R.id.feedback_button), settings.getString(R.string.settings_feedback_chooser_title));
        assertEquals(Uri.fromParts("mailto", "events-android@social.example", null), feedback.getData());
        assertEquals(settings.getString(R.string.settings_feedback_mail_subject), feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        // The feedback body is filled with platform, OS release, app name, version, device model
        // and the user's profile address, in that order.
        assertEquals(settings.getString(R.string.settings_feedback_mail_body, "Android", Build.VERSION.RELEASE,
                settings.getString(R.string.app_name), "2.3-85", Build.MODEL, "https://www.network.example/profile/Anna_Berger"),
                feedback.getStringExtra(Intent.EXTRA_TEXT));

        Intent recommend = mailIn(click(settings, R.id.recommend_app_button), settings.getString(R.string.settings_recommend_chooser_title));
        // The recommendation mail has an empty address so the user picks the recipient.
        assertEquals(Uri.fromParts("mailto", "", null), recommend.getData());
        assertEquals(settings.getString(R.string.settings_recommend_mail_subject), recommend.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(settings.getString(R.string.settings_recommend_mail_body), recommend.getStringExtra(Intent.EXTRA_TEXT));

        TextView version = settings.findViewById(R.id.version);
        assertEquals("2.3-85", version.getText().toString());
        // Four taps cycle through three other build details and back to the version name, so the
        // cycle has length four.
        for (String next : new String[]{"a4b0c742c5abaad15485a6168116851bad8a5cf3", "master", "04.08.2015 09:28", "2.3-85"}) {
            settings.findViewById(R.id.version_button).performClick();
            assertEquals(next, version.getText().toString());
        }
    }

    @Test
    public void aboutOpensLegalPagesInTheAppOpenSourceAndTheMakersPage() throws Exception {
        Activity settings = openSettingsLoggedOut();
        // Logged out as well, the about row opens the about screen.
        Intent aboutIntent = click(settings, R.id.about_xing_button_container);
        Activity about = AppHost.start(aboutIntent);
        assertTrue(about instanceof SettingsAboutXingActivity);

        Intent imprint = click(about, R.id.legal_button);
        assertEquals(CommonWebViewActivity.class.getName(), imprint.getComponent().getClassName());
        assertEquals("https://touch.social.example/about/imprint", imprint.getStringExtra("url"));
        // A tapped row stays disabled until the screen shows again, so a second tap opens nothing.
        assertFalse(about.findViewById(R.id.legal_button).isEnabled());
        Activity page = AppHost.start(imprint);
        // The web page screen loads exactly the URL it was given.
        assertEquals("https://touch.social.example/about/imprint", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        Intent terms = click(about, R.id.term_conditions);
        assertEquals(CommonWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("https://touch.social.example/about/terms", terms.getStringExtra("url"));
        Intent privacy = click(about, R.id.privacy_button);
        assertEquals(CommonWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://touch.social.example/about/privacy", privacy.getStringExtra("url"));

        Activity openSource = AppHost.start(click(about, R.id.open_source_button));
        assertTrue(openSource instanceof SettingsAboutXingOpenSource);
        CharSequence licences = ((TextView) openSource.findViewById(R.id.content)).getText();
        assertTrue(licences.length() > 0);
        // The licence text must contain at least one link span, so its addresses are tappable.
        assertTrue(((Spanned) licences).getSpans(0, licences.length(), URLSpan.class).length > 0);

        Intent maker = click(about, R.id.app_developer_button);
        assertEquals(Intent.ACTION_VIEW, maker.getAction());
        // With an English default locale the makers' English page is used.
        assertEquals("http://www.appmaker.example/en.html", maker.getDataString());
    }

    @Test
    public void makersPageIsTheGermanOneForEveryGermanLocale() throws Exception {
        // Austrian German, not Germany's locale, so the check depends on the language alone.
        Locale.setDefault(new Locale("de", "AT"));
        Activity about = AppHost.start(click(openSettingsLoggedOut(), R.id.about_xing_button_container));
        assertEquals("http://www.appmaker.example/", click(about, R.id.app_developer_button).getDataString());
    }

    @Test
    public void loggedOutMenuOffersRegisterAndLoginAfterWhichItOffersLogout() throws Exception {
        Activity settings = openSettingsLoggedOut();
        // The profile row is hidden while logged out.
        assertFalse(settings.findViewById(R.id.my_profile_button_container).isShown());
        Menu menu = optionsMenu(settings);
        assertNull(menu.findItem(R.id.logout_button));
        assertNotNull(menu.findItem(R.id.register_button));

        settings.onOptionsItemSelected(new RoboMenuItem(R.id.register_button));
        Intent register = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, register.getAction());
        // Register opens the signup page in a browser rather than in the app.
        assertEquals("https://www.social.example/app/signup", register.getDataString());

        assertNotNull(menu.findItem(R.id.login_button));
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.login_button));
        // Peeked rather than taken, so follow below can still start the OAuth screen from the same
        // record.
        Intent login = shadowOf(settings).peekNextStartedActivityForResult().intent;
        assertEquals(XingWebOAuthActivity.class.getName(), login.getComponent().getClassName());
        AppHost.signIn(AppHost.follow(settings), "anna@example.org", "anna-secret");
        // The result is delivered by hand, as the framework would when the OAuth screen finishes.
        shadowOf(settings).receiveResult(login, Activity.RESULT_OK, null);
        AppHost.settle();
        // The menu is built again, since the one above reflects the logged-out state.
        menu = optionsMenu(settings);
        assertNotNull(menu.findItem(R.id.logout_button));
        assertNull(menu.findItem(R.id.login_button));
    }
}
