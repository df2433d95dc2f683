/*
 * Opens an event signed in, checks the header's seat badge, then follows the buy button into the
 * ticket shop activity and checks its intent extras, the web view's loaded URL and the text of the
 * page at that URL. It then lowers the event's free seats on the stub server, leaves the shop and
 * waits for the header to show the new count. The seat count is put back in a finally block so the
 * shared server data is unchanged for later tests.
 */
package com.renbezo.mea.modules.eventdetail.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.comments.Session;
import com.renbezo.mea.modules.eventdetail.activities.AmiandoTicketShopActivity;
import com.renbezo.mea.modules.eventdetail.share.ShareTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.ApiServer;

/** "buy ticket" opens the event's ticket shop in a web view; back on the event, it reloads. */
@RunWith(AppHost.Runner.class)
public class TicketShopTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Session.prepare();
    }

    @Test
    public void buyTicketShowsTheShopPageAndTheEventReloadsAfterwards() throws Exception {
        AppHost.logIn("anna@example.org", "anna-secret");
        FragmentActivity detail = ShareTest.openEvent(api, "4101_cs", "1001_ab12cd");
        View header = ShareTest.card(detail, "HeaderFragment");
        View buy = header.findViewById(R.id.button_buy_ticket);
        // The buy button appears only once the event has loaded, hence the wait before reading the
        // seats badge.
        assertTrue(AppHost.waitFor(buy::isShown, 10000));
        TextView seats = (TextView) header.findViewById(R.id.badge_seatsleft);
        assertEquals(detail.getString(R.string.eventdetail_header_seats_multi, 120), seats.getText().toString());

        buy.performClick();
        // Robolectric records the started intent instead of launching anything, so the test builds
        // the shop activity from that intent itself.
        Intent shopIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(AmiandoTicketShopActivity.class.getName(), shopIntent.getComponent().getClassName());
        assertEquals("4101_cs", shopIntent.getStringExtra("event_id"));
        assertEquals("https://events.example/shop/4101", shopIntent.getStringExtra("ticket_shop_url"));
        // setup() takes the shop activity through create, start and resume.
        ActivityController<AmiandoTicketShopActivity> shop = Robolectric.buildActivity(AmiandoTicketShopActivity.class, shopIntent).setup();
        AppHost.settle();
        WebView page = (WebView) shop.get().findViewById(R.id.ticket_shop_web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("https://events.example/shop/4101", url);
        // The web view's shadow only records the URL, so the page is fetched from that URL
        // directly to check its content.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Tickets: Cloud Summit Berlin"));
        }

        // A ticket is bought in the shop; leaving it, the event shows the new state.
        ObjectNode event = api.find("events", "4101_cs");
        // Changes to the server data are made under the server's lock, as every other data access
        // in these tests is.
        synchronized (api) {
            event.put("seats_available", 119);
        }
        // The finally block puts 120 back even when the wait fails.
        try {
            shop.get().onBackPressed();
            // Driving the shop through the rest of its lifecycle stands for leaving it; the
            // header's badge must then reach 119 within 15000 ms.
            shop.pause().stop().destroy();
            assertTrue(AppHost.waitFor(() -> detail.getString(R.string.eventdetail_header_seats_multi, 119)
                    .equals(seats.getText().toString()), 15000));
        } finally {
            synchronized (api) {
                event.put("seats_available", 120);
            }
        }
    }
}
