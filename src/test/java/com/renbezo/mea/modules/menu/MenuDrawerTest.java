/*
 * Robolectric tests of the navigation drawer on the discovery screen, opened logged in or logged
 * out against the stub API server that AppHost.prepare returns. The public static helpers
 * openDrawer, slide and tap drive the drawer frame by frame, so the tests can assert its final
 * state. Each test then reads the started activity from the activity's shadow. The started screen
 * may be a regular entry's screen, a login teaser and the sign-in it leads to, or search from the
 * action bar menu shown while the drawer is open. Starts are checked only after slide has let the
 * close animation finish.
 */
package com.renbezo.mea.modules.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.modules.discovery.DiscoveryHost;
import com.renbezo.mea.modules.discovery.activities.MyEventsActivity;
import com.renbezo.mea.modules.menu.slipslop.SlipSlopActivity;
import com.renbezo.mea.modules.onboarding.activities.XingWebOAuthActivity;
import com.renbezo.mea.modules.search.activities.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import stub.ApiServer;

/** The drawer: entries open their screen once it has closed, login teasers, the invitation badge, the search item. */
@RunWith(AppHost.Runner.class)
public class MenuDrawerTest {

    /**
     * Kept so the badge test can edit the stored event JSON in place; that edit is undone in
     * finally, because later tests read the same data.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.prepare();
    }

    /** Opens the drawer with the action bar's home button and lets it slide in. */
    public static void openDrawer(MeaBaseActivity activity) {
        // The home item is what toggles the drawer, and onOptionsItemSelected must report it as
        // handled.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        slide(activity);
        assertTrue(activity.menuDrawerLayout.isDrawerOpen(activity.menuDrawerLayout.menuView));
    }

    /** Lets the drawer's animation run to its end: the frames pass and the screen draws each one. */
    public static void slide(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // Width and height are raised to at least 1 because Bitmap.createBitmap rejects zero,
        // which the decor view reports before layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888));
        // Sixty idle steps of 16 ms advance the paused main looper by about 960 ms, and drawing
        // after each step lets draw-driven animation code run for that frame.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
        // A final idle runs anything the last frame posted, such as an activity start queued for
        // after the drawer closed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a drawer entry and lets the drawer close. */
    public static void tap(MeaBaseActivity activity, int entryId) {
        // The entry is looked up inside menuView, so entryId must belong to the drawer's layout;
        // otherwise findViewById returns null and the click throws.
        activity.menuDrawerLayout.menuView.findViewById(entryId).performClick();
        // Nothing opens while the drawer is still open.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        slide(activity);
        assertFalse(activity.menuDrawerLayout.isDrawerOpen(activity.menuDrawerLayout.menuView));
    }

    /**
     * Looked up on the whole activity rather than on menuView, so the badge can be read while the
     * drawer is closed.
     */
    static TextView badge(MeaBaseActivity activity) {
        return (TextView) activity.findViewById(R.id.menu_invitations_count);
    }

    @Test
    public void anEntryOpensItsScreenAfterTheDrawerHasClosed() throws Exception {
        MeaBaseActivity discovery = (MeaBaseActivity) DiscoveryHost.openLoggedIn("anna@example.org", "anna-secret");
        openDrawer(discovery);

        tap(discovery, R.id.menu_my_events);

        // getNextStartedActivity consumes the recorded start, whereas tap only peeked at it.
        Intent next = shadowOf(discovery).getNextStartedActivity();
        assertEquals(MyEventsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedOutALoginOnlyEntryOpensItsLoginTeaser() throws Exception {
        MeaBaseActivity discovery = (MeaBaseActivity) DiscoveryHost.openLoggedOut();
        assertTrue(discovery.findViewById(R.id.menu_login).getVisibility() == View.VISIBLE);
        // Logged out, the badge is gone and the login entry shows; the badge test checks the
        // reverse when logged in.
        assertEquals(View.GONE, badge(discovery).getVisibility());
        openDrawer(discovery);

        tap(discovery, R.id.menu_invitations);

        Activity teaser = AppHost.follow(discovery);
        assertTrue(teaser instanceof SlipSlopActivity);
        assertTrue(AppHost.visibleTexts(teaser).contains(teaser.getString(R.string.slipslop_invitations_headline)));
        teaser.findViewById(R.id.login).performClick();
        // The login button starts sign-in for a result, so the intent is read with
        // getNextStartedActivityForResult.
        assertEquals(XingWebOAuthActivity.class.getName(),
                shadowOf(teaser).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theInvitationsBadgeCountsTheOpenInvitationsAndFollowsAnAnswer() throws Exception {
        MeaBaseActivity discovery = (MeaBaseActivity) DiscoveryHost.openLoggedIn("anna@example.org", "anna-secret");
        // Anna's upcoming unanswered invitations: the design meetup and the startup breakfast.
        assertTrue(AppHost.waitFor(() -> "2".contentEquals(badge(discovery).getText()), 10000));
        assertEquals(View.VISIBLE, badge(discovery).getVisibility());
        assertEquals(View.GONE, discovery.findViewById(R.id.menu_login).getVisibility());

        // She answers one in an event's screen, which tells the others.
        ObjectNode meetup = server.find("events", "4102_dm");
        ((ObjectNode) meetup.path("participations")).put("1001_ab12cd", "no");
        try {
            // The badge is refreshed by this local broadcast, not by the server-side change alone;
            // waitFor then polls for up to 10000 ms.
            LocalBroadcastManager.getInstance(discovery).sendBroadcast(new Intent("update_my_events"));
            assertTrue(AppHost.waitFor(() -> "1".contentEquals(badge(discovery).getText()), 10000));
        } finally {
            ((ObjectNode) meetup.path("participations")).remove("1001_ab12cd");
        }
    }

    @Test
    public void theSearchItemOfTheOpenDrawerOpensSearch() throws Exception {
        MeaBaseActivity discovery = (MeaBaseActivity) DiscoveryHost.openLoggedOut();
        openDrawer(discovery);
        // The menu the action bar shows while the drawer is open.
        RoboMenu menu = new RoboMenu(discovery);
        discovery.onCreateOptionsMenu(menu);
        discovery.onPrepareOptionsMenu(menu);
        // While the drawer is open, preparing the menu leaves exactly one item, the search item
        // selected next.
        assertEquals(1, menu.size());

        discovery.onOptionsItemSelected(menu.findItem(R.id.search));
        // As with drawer entries, the start is checked only after slide has run the queued frames
        // and messages.
        slide(discovery);

        assertEquals(SearchActivity.class.getName(), shadowOf(discovery).getNextStartedActivity().getComponent().getClassName());
    }
}
