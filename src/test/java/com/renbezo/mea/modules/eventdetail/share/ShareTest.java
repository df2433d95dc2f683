/*
 * Drives the event detail screen under Robolectric against a stub API server to check the share
 * card. Signed in, a tap on the network button opens a confirmation dialog whose OK stores one
 * share row and shows a success toast; signed out, mail stays visible and the network buttons are
 * gone. The public static helpers openEvent and card are reused by the ticket and contact request
 * tests to open an event and to wait for a named fragment's view.
 */
package com.renbezo.mea.modules.eventdetail.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.comments.Session;
import com.renbezo.mea.modules.eventdetail.DetailHost;
import com.renbezo.mea.modules.eventdetail.dialogs.ShareOnXingDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stub.ApiServer;

/** The share card of a public event; signed in, it shares on the network after a confirmation. */
@RunWith(AppHost.Runner.class)
public class ShareTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // Runs before each test; the returned server is what the row checks below read from.
        api = Session.prepare();
    }

    /** Opens the event the way a discovery list does, with the list's item for it. */
    public static FragmentActivity openEvent(ApiServer api, String eventId, String userId) throws Exception {
        // Builds the list item the detail screen expects from the server's event and user, wraps
        // it in the detail intent and starts it; a null user id opens the event signed out, and
        // the cast assumes the started activity is a FragmentActivity.
        return (FragmentActivity) AppHost.start(DetailHost.detailIntent(DetailHost.listItem(api, eventId, userId)));
    }

    /** The card's view once it is shown. */
    public static View card(FragmentActivity detail, String name) {
        // A one-slot array lets the lambda hand the found view back out, since locals captured by
        // a lambda must be effectively final.
        View[] found = new View[1];
        AppHost.waitFor(() -> {
            // Advances the simulated main looper 200 ms on each poll so posted work and fragment
            // transactions run; without it the tagged fragment would not appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Fragment fragment = detail.getSupportFragmentManager().findFragmentByTag(name);
            found[0] = fragment == null ? null : fragment.getView();
            // Polls for up to 15000 ms until the tagged fragment exists and its view is shown; the
            // wait's result is ignored, so on timeout the returned view may be null or hidden and
            // callers check it with assertNotNull.
            return found[0] != null && found[0].isShown();
        }, 15000);
        return found[0];
    }

    @Test
    public void signedInTheEventIsSharedOnTheNetworkAfterConfirming() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
        FragmentActivity detail = openEvent(api, "4101_cs", "1001_ab12cd");
        View share = card(detail, "SocialRecommendFragment");
        assertNotNull(share);
        assertTrue(share.findViewById(R.id.social_email).isShown());
        share.findViewById(R.id.social_xing).performClick();
        AppHost.settle();
        // Keeps the last share dialog found among the manager's fragments; null means the click
        // opened none.
        ShareOnXingDialogFragment dialog = null;
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShareOnXingDialogFragment) {
                dialog = (ShareOnXingDialogFragment) fragment;
            }
        }
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.share_ok_button).performClick();
        String success = detail.getString(R.string.eventdetail_recommend_xing_succes);
        // The toast comes only after the share request returns, so the test polls for the success
        // text instead of reading the latest toast once.
        assertTrue(AppHost.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Reads the stored rows for the user from the server to prove exactly one share was
        // written, with the share text formatted from the event title and its link.
        List<JsonNode> shares = Session.rows(api, "shares", "user_id", "1001_ab12cd");
        assertEquals(1, shares.size());
        assertEquals(detail.getString(R.string.eventdetail_recommend_share_text, "Cloud Summit Berlin", "https://network.example/events/4101"),
                shares.get(0).path("message").asText());
    }

    @Test
    public void signedOutOnlyMailAndInstalledAppsAreOffered() throws Exception {
        FragmentActivity detail = openEvent(api, "4101_cs", null);
        View share = card(detail, "SocialRecommendFragment");
        assertNotNull(share);
        assertTrue(share.findViewById(R.id.social_email).isShown());
        // GONE, not just invisible, so the hidden buttons take no space in the card.
        assertEquals(View.GONE, share.findViewById(R.id.social_xing).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.social_facebook).getVisibility());
    }
}
