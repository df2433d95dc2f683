/*
 * Drives the detail screen of the guide event through the stub server and checks what each guide
 * tile shows and the intent it builds. Publish times expected in those intents are read back from
 * the server's guide JSON, so they follow the fixture data. Two further cases cover an event
 * without a guide, which shows no tiles and fetches no summary, and an event whose guide the
 * server marks gone, which routes to the update screen both at once and on the next launch.
 */
package com.renbezo.mea.modules.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.onboarding.activities.AppUpdateNecessaryActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventAgendaActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventExhibitorActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSessionLocationListActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSpeakerActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSponsorListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Locale;

import stub.ApiServer;

/** The guide tiles of an event with an event guide, and the update path of a guide the server marks gone. */
@RunWith(AppHost.Runner.class)
public class GuideTilesTest {

    /**
     * Stub server prepared before each test; it serves the event data and logs the app's guide
     * fetches.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = AppHost.prepare();
    }

    /**
     * Returns epoch milliseconds, so the result compares directly with the long extras. The
     * pattern needs milliseconds and a numeric zone offset; text that does not match it makes
     * parse throw and fails the test.
     */
    private long published(String section) throws Exception {
        String date = GuideHost.guide(api, GuideHost.EVENT).path("published").path(section).asText();
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(date).getTime();
    }

    /**
     * Throws if the tile has no view with that id or the view is not a TextView, which fails the
     * assertion at the call site.
     */
    private static String text(View tile, int id) {
        return ((android.widget.TextView) tile.findViewById(id)).getText().toString();
    }

    @Test
    public void guideEventShowsItsTilesAndTheAgendaTileOpensTheRunningSession() throws Exception {
        FragmentActivity detail = GuideHost.openDetail(api, GuideHost.EVENT);

        View agenda = GuideHost.tile(detail, "AgendaFragment");
        assertEquals("Opening Keynote", text(agenda, R.id.session_title));
        assertEquals("Dev Patel, Lena Vogel", text(agenda, R.id.session_speaker));
        assertTrue(text(agenda, R.id.session_date_place).endsWith(", Congress Hall"));
        // The count texts check that the summary reached the tiles, not only that the tiles are
        // laid out.
        assertEquals("3 speakers", text(GuideHost.tile(detail, "SpeakersFragment"), R.id.title));
        assertEquals("3 exhibitors", text(GuideHost.tile(detail, "ExhibitorsFragment"), R.id.title));
        assertTrue(GuideHost.tile(detail, "LocationsFragment").isShown());
        View sponsors = GuideHost.tile(detail, "SponsorsFragment");
        assertTrue(sponsors.isShown());
        // Two premium sponsors: two logos, the third place stays empty.
        assertEquals(View.VISIBLE, sponsors.findViewById(R.id.sponsor_image_2).getVisibility());
        assertTrue(sponsors.findViewById(R.id.sponsor_image_3).getVisibility() != View.VISIBLE);

        Intent intent = tileIntent(detail, "AgendaFragment");
        assertEquals(PremiumEventAgendaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(GuideHost.EVENT, intent.getStringExtra("event_id"));
        assertEquals("Cloud Summit Berlin", intent.getStringExtra("event_title"));
        // The agenda tile hands over the session it is showing, so the agenda screen can open at
        // that session.
        assertEquals("se-keynote", intent.getStringExtra("preselected_session_id"));
        assertEquals(published("agenda"), intent.getLongExtra("last_published_agenda", 0));
        assertEquals(published("sponsors"), intent.getLongExtra("last_published_sponsors", 0));
    }

    /**
     * The click is only recorded, not run: getNextStartedActivity takes the oldest recorded intent
     * off the queue. Calling this once per tile in turn therefore returns each tile's own intent.
     */
    private static Intent tileIntent(FragmentActivity detail, String name) {
        GuideHost.tile(detail, name).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void theOtherTilesOpenTheirScreensWithThePublishTimes() throws Exception {
        FragmentActivity detail = GuideHost.openDetail(api, GuideHost.EVENT);

        Intent speakers = tileIntent(detail, "SpeakersFragment");
        assertEquals(PremiumEventSpeakerActivity.class.getName(), speakers.getComponent().getClassName());
        // The speakers screen also receives the agenda publish time, because speaker data comes
        // with the agenda.
        assertEquals(published("agenda"), speakers.getLongExtra("last_published_agenda", 0));
        Intent locations = tileIntent(detail, "LocationsFragment");
        assertEquals(PremiumEventSessionLocationListActivity.class.getName(), locations.getComponent().getClassName());
        assertEquals(GuideHost.EVENT, locations.getStringExtra("event_id"));
        Intent sponsors = tileIntent(detail, "SponsorsFragment");
        assertEquals(PremiumEventSponsorListActivity.class.getName(), sponsors.getComponent().getClassName());
        assertEquals(published("sponsors"), sponsors.getLongExtra("last_published_sponsors", 0));
        Intent exhibitors = tileIntent(detail, "ExhibitorsFragment");
        assertEquals(PremiumEventExhibitorActivity.class.getName(), exhibitors.getComponent().getClassName());
        assertEquals(published("tradefair"), exhibitors.getLongExtra("last_published_tradefair", 0));
    }

    @Test
    public void eventWithoutGuideShowsNoTilesAndFetchesNoSummary() throws Exception {
        // Taking the count before the screen opens means fetches made while preparing do not
        // matter; only a new summary fetch for this event would change the result.
        int before = GuideHost.fetches(api, "4102_dm", "summary");
        FragmentActivity detail = (FragmentActivity) AppHost.start(GuideHost.detailIntent(api, "4102_dm"));
        // The header appears whether or not there is a guide, so waiting for it bounds the wait;
        // its boolean is not asserted because the tile checks below carry the test.
        AppHost.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("HeaderFragment") != null, 10000);
        GuideHost.pass(500);

        for (String tile : new String[]{"AgendaFragment", "SpeakersFragment", "SponsorsFragment", "ExhibitorsFragment", "LocationsFragment"}) {
            View view = GuideHost.tile(detail, tile);
            // A tile that was never added and one that is hidden both pass; the message names the
            // tile that fails.
            assertTrue(tile, view == null || !view.isShown());
        }
        assertEquals(before, GuideHost.fetches(api, "4102_dm", "summary"));
    }

    @Test
    public void goneGuideMarksTheVersionAndOpensTheUpdateScreenAlsoOnTheNextLaunch() throws Exception {
        Activity detail = AppHost.start(GuideHost.detailIntent(api, "4208_px"));
        // The detail screen finishes itself after starting the update screen, so its finishing is
        // the signal to stop waiting.
        AppHost.waitFor(detail::isFinishing, 10000);

        Intent update = shadowOf(detail).getNextStartedActivity();
        assertEquals(AppUpdateNecessaryActivity.class.getName(), update.getComponent().getClassName());
        assertTrue(detail.isFinishing());

        // A fresh launch still leads to the update screen, which shows that the gone mark
        // persisted beyond the detail screen.
        Activity launcher = AppHost.launch();
        assertEquals(AppUpdateNecessaryActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
