/*
 * Drives the connectivity-change path from a logged-in session: it opens the settings screen from
 * the menu, waits for the invitations badge, and then deletes that user's invitations straight
 * from the API server's table. Offline and online states are faked through the shadowed
 * ConnectivityManager, each followed by a connectivity broadcast. Only the reconnect broadcast is
 * expected to reload the screen, which hides the badge because the invitations are now gone. The
 * deleted rows are put back in a finally block, so the shared table is left as it was found.
 */
package com.renbezo.mea.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import stub.ApiServer;

/** When the network comes back, the connectivity broadcast makes the open screen reload. */
@RunWith(AppHost.Runner.class)
public class ConnectivityTest {

    /**
     * Server handle whose tables the test edits directly to change what the app will load next.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = AppHost.prepare();
    }

    /**
     * Mobile is connected or disconnected as asked, while wifi is always disconnected. The active
     * network is the mobile entry only when connected and null otherwise, which is what the app
     * reads when it queries the manager after a broadcast.
     */
    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(connected ? mobile : null);
    }

    @Test
    public void networkComingBackReloadsTheOpenScreen() throws Exception {
        Activity discovery = AppHost.openLoggedIn("anna@example.org", "anna-secret");
        discovery.findViewById(R.id.menu_settings).performClick();
        Activity screen = AppHost.follow(discovery);
        TextView badge = screen.findViewById(R.id.menu_invitations_count);
        // The badge becomes visible only after the invitations have loaded, so its text is taken
        // as the baseline for the offline check.
        assertTrue(AppHost.waitFor(() -> badge.getVisibility() == View.VISIBLE, 10000));
        String shown = badge.getText().toString();

        // While the device is offline, the user's invitations are answered elsewhere.
        ArrayNode invitations = api.table("invitations");
        List<JsonNode> removed = new ArrayList<>();
        // Walking the array from the end means each removal leaves the indices still to be visited
        // unchanged: removing index 3 of 5 does not move 0 to 2.
        synchronized (api) {
            for (int i = invitations.size() - 1; i >= 0; i--) {
                if ("1001_ab12cd".equals(invitations.get(i).path("user").asText())) {
                    removed.add(invitations.remove(i));
                }
            }
        }
        // The try/finally puts the rows back even when an assertion below fails.
        try {
            setNetwork(false);
            // The system's broadcast while offline changes nothing.
            screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
            // Lets the queued broadcast handling run first, so the unchanged badge shows the
            // broadcast was ignored and not merely still pending.
            AppHost.settle();
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(shown, badge.getText().toString());

            setNetwork(true);
            // This broadcast carries the now-active network info. The badge turning GONE can only
            // come from a reload that fetched the emptied invitations.
            screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo())
                    .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
            assertTrue(AppHost.waitFor(() -> badge.getVisibility() == View.GONE, 10000));
        } finally {
            synchronized (api) {
                // Done under the same lock as the removal.
                invitations.addAll(removed);
            }
        }
    }
}
