/*
 * Drives the premium sponsor and exhibitor screens of one event end to end under Robolectric,
 * against the stub API server that setUp prepares for each test. Each test reaches a list through
 * the event detail's tiles and waits for its rows to arrive. It checks their order, then taps a
 * row and starts the captured intent itself to get the detail screen. Clicks on that screen's
 * link, phone or mail rows are then checked through the intents they start. Both list screens are
 * read through one helper because they use the same list view id.
 */
package com.renbezo.mea.modules.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.premium.activities.PremiumEventExhibitorActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventExhibitorDetailsActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSponsorDetailActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSponsorListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stub.ApiServer;

/** Sponsors (list, detail) and exhibitors (list, search, detail with its contact rows). */
@RunWith(AppHost.Runner.class)
public class SponsorsExhibitorsTest {

    /**
     * A fresh server for every test; the sponsors test reads its fetch counter before and after
     * opening the list, so state from other tests must not leak in.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = AppHost.prepare();
    }

    /**
     * Both list screens hold their rows in a view with the same id, so one helper serves both; a
     * screen without that view fails here with a cast error.
     */
    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.listView);
    }

    @Test
    public void sponsorsListPremiumFirstThenByNameAndOpenTheirDetail() throws Exception {
        // Taken before the screen opens, so the later check counts only the fetches that opening
        // this list causes.
        int before = GuideHost.fetches(api, GuideHost.EVENT, "sponsors");
        Activity sponsors = GuideHost.openTile(GuideHost.openDetail(api, GuideHost.EVENT), "SponsorsFragment");
        assertTrue(sponsors instanceof PremiumEventSponsorListActivity);
        // Rows arrive asynchronously; waiting up to ten seconds for exactly four sponsor names
        // avoids reading a half-filled list.
        assertTrue(AppHost.waitFor(() -> GuideHost.rows(list(sponsors), R.id.sponsor_name).size() == 4, 10000));
        // Premium sponsors lead even though their names sort after the other two, and each group
        // is alphabetical; a plain name sort would put the last two entries first and fail here.
        assertEquals(Arrays.asList("Nimbus Labs", "Skyline Data", "Acme Hosting", "Byte Press"),
                GuideHost.rows(list(sponsors), R.id.sponsor_name));
        // Opening the list must cost exactly one sponsors request: zero would mean data from
        // elsewhere, two would mean a duplicate load.
        assertEquals(before + 1, GuideHost.fetches(api, GuideHost.EVENT, "sponsors"));

        GuideHost.tapRow(list(sponsors), R.id.sponsor_name, "Nimbus Labs");
        // Robolectric records the started intent instead of launching it, so the test checks its
        // target class and then starts it itself.
        Intent intent = shadowOf(sponsors).getNextStartedActivity();
        assertEquals(PremiumEventSponsorDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = AppHost.start(intent);
        GuideHost.pass(500);
        List<String> texts = AppHost.visibleTexts(detail);
        // The detail must show the name, the slogan, the web address and the attachment label with
        // its type and size.
        for (String text : new String[]{"Nimbus Labs", "The cloud that scales with you.", "https://nimbus.example", "Company brochure (PDF, 4 KB)"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // The link row hands the address to whatever app handles a plain view intent.
        detail.findViewById(R.id.linkWrapper).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://nimbus.example", web.getDataString());
    }

    @Test
    public void exhibitorsAreListedByNameAndFoundByCategoryOrProduct() throws Exception {
        Activity exhibitors = GuideHost.openTile(GuideHost.openDetail(api, GuideHost.EVENT), "ExhibitorsFragment");
        assertTrue(exhibitors instanceof PremiumEventExhibitorActivity);
        // The exhibitor screen sets its own action bar title rather than inheriting the tile's.
        assertEquals("Exhibitors", exhibitors.getActionBar().getTitle().toString());
        assertTrue(AppHost.waitFor(() -> GuideHost.rows(list(exhibitors), R.id.name).size() == 3, 10000));
        assertEquals(Arrays.asList("Datawerk", "Nimbus Labs", "SecureStack"), GuideHost.rows(list(exhibitors), R.id.name));

        // Search covers category and product, not only names: "cloud" keeps two of the three rows,
        // and "Shield" finds a row whose name does not contain that word.
        GuideHost.search(exhibitors, "cloud");
        assertEquals(Arrays.asList("Datawerk", "Nimbus Labs"), GuideHost.rows(list(exhibitors), R.id.name));
        GuideHost.search(exhibitors, "Shield");
        assertEquals(Arrays.asList("SecureStack"), GuideHost.rows(list(exhibitors), R.id.name));
    }

    @Test
    public void exhibitorDetailShowsBoothProductsAndContactRowsThatWebMailAndDial() throws Exception {
        // A phone: the dial row only works on a device with telephony.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Activity exhibitors = GuideHost.openTile(GuideHost.openDetail(api, GuideHost.EVENT), "ExhibitorsFragment");
        assertTrue(AppHost.waitFor(() -> GuideHost.rows(list(exhibitors), R.id.name).size() == 3, 10000));
        GuideHost.tapRow(list(exhibitors), R.id.name, "Nimbus Labs");
        Intent intent = shadowOf(exhibitors).getNextStartedActivity();
        assertEquals(PremiumEventExhibitorDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The detail is keyed by the exhibitor id passed as an extra, not by the row's position.
        assertEquals("ex-nimbus", intent.getStringExtra("exhibitor_id"));
        Activity detail = AppHost.start(intent);
        GuideHost.pass(500);

        List<String> texts = AppHost.visibleTexts(detail);
        // Products and categories are each joined with a comma and a space into one line.
        for (String text : new String[]{"Nimbus Labs", "Expo Hall", "Messedamm 22", "Nimbus Compute, Nimbus Store", "Cloud, Hosting",
                "Product catalog (PDF, 5 KB)", "booth@nimbus.example", "+49 30 1234567"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        detail.findViewById(R.id.linkWrapper).performClick();
        assertEquals("https://nimbus.example", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.phoneWrapper).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL only opens the dialer with the number filled in; nothing is called.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+49 30 1234567", Uri(dial));
        detail.findViewById(R.id.emailWrapper).performClick();
        Intent mail = shadowOf(detail).getNextStartedActivity();
        // The mail row may send its intent wrapped in a chooser; the address is read from the
        // inner intent when there is one, so the check holds either way.
        Intent inner = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("booth@nimbus.example", (inner == null ? mail : inner).getData().getSchemeSpecificPart());
    }

    /**
     * Percent-escapes in the data are decoded, so a number stored as "tel:%2B49%2030%201234567"
     * compares equal to "tel:+49 30 1234567".
     */
    private static String Uri(Intent intent) {
        return android.net.Uri.decode(intent.getDataString());
    }
}
