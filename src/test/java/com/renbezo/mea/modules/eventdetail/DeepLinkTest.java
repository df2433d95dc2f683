/*
 * Checks how the app answers links: both link forms the manifest routes to DeepLinkActivity open
 * the event's detail screen, another link goes on to a browser, and a link opened while logged out
 * goes to onboarding. openLink resolves a browsable view intent through the package manager, as
 * the system would, and starts the activity found. followToEvent waits for that activity to
 * finish, checks the event it hands on and follows to the detail screen until its header card
 * shows.
 */
package com.renbezo.mea.modules.eventdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.MeaApplication;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.eventdetail.activities.DeepLinkActivity;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailActivity;
import com.renbezo.mea.modules.onboarding.activities.OnBoardingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Deep links: both link forms open the event, any other link goes to the browser, logged out to onboarding. */
@RunWith(AppHost.Runner.class)
public class DeepLinkTest {

    /**
     * The running application, whose stored profile the tests change and read.
     */
    private MeaApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        app = (MeaApplication) RuntimeEnvironment.getApplication();
    }

    /** Hands a link to the activity the manifest's intent filters route it to, as the system would. */
    private static Activity openLink(String uri) throws Exception {
        // The BROWSABLE category is what a link opened from a browser carries, so it resolves only
        // to filters that accept it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        // With flags 0 the package manager matches against the manifest's filters; null means no
        // activity takes the link.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertNotNull(uri + " is routed to the app", target);
        assertEquals(DeepLinkActivity.class.getName(), target.activityInfo.name);
        // The resolved component is then started with the same data, as the system would hand it
        // over.
        return AppHost.start(view.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name));
    }

    private static EventDetailActivity followToEvent(Activity link, String eventId) throws Exception {
        // The link activity finishes once it has handed the link on.
        assertTrue(AppHost.waitFor(link::isFinishing, 10000));
        // peek leaves the started intent recorded, so AppHost.follow can still start it next.
        Intent next = shadowOf(link).peekNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(eventId, ((EventDiscoveryListItem) next.getSerializableExtra("event_list_item")).getId());
        EventDetailActivity detail = (EventDetailActivity) AppHost.follow(link);
        // The detail screen counts as ready once its header card is shown.
        assertTrue(AppHost.waitFor(() -> DetailHost.shownCards(detail).contains("HeaderFragment"), 10000));
        return detail;
    }

    @Test
    public void appSchemeLinkOpensTheEventAfterLoadingTheProfile() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
        // After a cold start only part of the profile is stored; the link loads the rest first.
        app.profileData.permalink = null;
        app.profileData.photoUrls = null;

        EventDetailActivity detail = followToEvent(openLink("xingevents://4102_dm"), "4102_dm");
        assertTrue(app.profileData.isComplete());
        // The event's description text has to show on the detail screen.
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(detail).contains("An evening of design talks."), 10000));
    }

    @Test
    public void webLinkOpensTheEvent() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
        EventDetailActivity detail = followToEvent(openLink("https://touch.events.example/m/doorway/events/4106_ow"), "4106_ow");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(detail).contains("Security basics for teams."), 10000));
    }

    @Test
    public void anotherLinkGoesToTheBrowser() throws Exception {
        // The class is set directly, because the manifest's filters do not route this link to the
        // app, as the loop below confirms.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://touch.events.example/help/faq"))
                .setClass(app, DeepLinkActivity.class);
        Activity link = AppHost.start(other);

        // The activity is already finishing right after its start, without any wait.
        assertTrue(link.isFinishing());
        Intent browser = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://touch.events.example/help/faq", browser.getDataString());
        // The app's own filters don't take that link, so it can't come back here.
        List<ResolveInfo> takers = app.getPackageManager().queryIntentActivities(new Intent(browser).setComponent(null), 0);
        for (ResolveInfo taker : takers) {
            assertTrue(!taker.activityInfo.packageName.equals(app.getPackageName()));
        }
    }

    @Test
    public void linksWhileLoggedOutGoToOnboarding() throws Exception {
        // No login is made in this test, so both link forms arrive while logged out.
        for (String uri : new String[] {"xingevents://4102_dm", "https://touch.events.example/m/doorway/events/4106_ow"}) {
            Activity link = openLink(uri);

            assertTrue(uri, AppHost.waitFor(link::isFinishing, 10000));
            Intent next = shadowOf(link).getNextStartedActivity();
            assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
