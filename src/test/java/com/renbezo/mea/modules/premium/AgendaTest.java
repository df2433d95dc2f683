/*
 * Robolectric tests of a premium event's agenda and session detail, checked against the guide JSON
 * the stub API server serves. Helpers rebuild the expected screen from that JSON. days groups
 * session titles by local start day and track, dayOf maps a session to its pager index, page shows
 * one pager page and returns its list, and chooseTrack taps a footer track by its label. The tests
 * cover day paging and track filtering, the session detail and its calendar intent, and refetching
 * only on a newer published stamp. A further test covers the document download under the
 * GuideDownloads shadow. Tests that edit the served JSON restore it in finally.
 */
package com.renbezo.mea.modules.premium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.premium.activities.PremiumEventAgendaActivity;
import com.renbezo.mea.modules.premium.activities.PremiumEventSessionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import stub.ApiServer;

/** The agenda: day pages, track filter, preselected session, session detail and the freshness rule; further information. */
@RunWith(AppHost.Runner.class)
public class AgendaTest {

    /**
     * The stub server whose guide JSON GuideHost reads, edits and counts fetches of.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = AppHost.prepare();
    }

    private static Date date(JsonNode value) throws Exception {
        // Milliseconds plus a numeric zone such as +0100; parse throws on any startdate in another
        // form.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(value.asText());
    }

    /** The server's sessions by local day (yyyyMMdd), each day's titles of the given track in start order. */
    private TreeMap<String, List<String>> days(String track) throws Exception {
        // Formats in the default time zone, so sessions are grouped by the device's local calendar
        // day.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // yyyyMMdd keys sort in date order in a TreeMap, and the inner TreeMap orders titles by
        // start time.
        TreeMap<String, TreeMap<Date, String>> byDay = new TreeMap<>();
        for (JsonNode session : GuideHost.guide(api, GuideHost.EVENT).path("sessions")) {
            Date start = date(session.path("startdate"));
            // Every session adds its day, whatever its track, so a day with nothing in this track
            // still gets an empty list, and indexes stay aligned with the pager's days.
            TreeMap<Date, String> titles = byDay.computeIfAbsent(day.format(start), d -> new TreeMap<>());
            // dayOf passes an empty track and uses only the day keys.
            if (track.equals(session.path("track").asText())) {
                titles.put(start, session.path("title").asText());
            }
        }
        TreeMap<String, List<String>> result = new TreeMap<>();
        byDay.forEach((d, titles) -> result.put(d, new ArrayList<>(titles.values())));
        return result;
    }

    private int dayOf(String sessionId) throws Exception {
        for (JsonNode session : GuideHost.guide(api, GuideHost.EVENT).path("sessions")) {
            if (sessionId.equals(session.path("uuid").asText())) {
                String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(date(session.path("startdate")));
                // The index among all days in date order is the pager position; a session on the
                // second day gives 1.
                return new ArrayList<>(days("").keySet()).indexOf(day);
            }
        }
        // An id not present in the guide fails the test.
        throw new AssertionError(sessionId);
    }

    private static ListView page(FragmentActivity agenda, int position) {
        ViewPager pager = (ViewPager) agenda.findViewById(R.id.pager);
        // false skips the smooth scroll; the following pass lets the pager settle on the page.
        pager.setCurrentItem(position, false);
        GuideHost.pass(300);
        // instantiateItem returns the page's fragment, and finishUpdate commits any fragment
        // transaction it began, so getView is set.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        return (ListView) fragment.getView().findViewById(R.id.listView);
    }

    private static void chooseTrack(FragmentActivity agenda, String name) {
        ViewGroup tracks = (ViewGroup) agenda.findViewById(R.id.list_tracks);
        List<View> found = new ArrayList<>();
        collect(tracks, name, found);
        ((View) found.get(0).getParent()).performClick();
        GuideHost.pass(300);
    }

    private static void collect(View view, String text, List<View> found) {
        // Needs an exact text match, and a matching TextView is not searched further.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    private FragmentActivity openAgenda() throws Exception {
        FragmentActivity detail = GuideHost.openDetail(api, GuideHost.EVENT);
        FragmentActivity agenda = (FragmentActivity) GuideHost.openTile(detail, "AgendaFragment");
        assertTrue(agenda instanceof PremiumEventAgendaActivity);
        ViewPager pager = (ViewPager) agenda.findViewById(R.id.pager);
        // Waits up to 10 s for an adapter with at least one page, then gives the pages half a
        // second to fill.
        assertTrue(AppHost.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 10000));
        GuideHost.pass(500);
        return agenda;
    }

    @Test
    public void agendaShowsADayPerPageOpensOnTheRunningSessionsDayAndFiltersByTrack() throws Exception {
        FragmentActivity agenda = openAgenda();
        TreeMap<String, List<String>> main = days("tr-main");
        TreeMap<String, List<String>> workshops = days("tr-work");
        ViewPager pager = (ViewPager) agenda.findViewById(R.id.pager);

        // One page per day that has any session; main is used only for its day keys, which include
        // every day.
        assertEquals(main.size(), pager.getAdapter().getCount());
        int keynoteDay = dayOf("se-keynote");
        // The pager opens on the day of se-keynote.
        assertEquals(keynoteDay, pager.getCurrentItem());
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.footer_tracks).getVisibility());
        // The first track is chosen at the start.
        assertEquals(new ArrayList<>(main.values()).get(keynoteDay), GuideHost.rows(page(agenda, keynoteDay), R.id.title));

        chooseTrack(agenda, "Workshops");
        int securityDay = dayOf("se-security");
        // The Workshops rows on that day must equal the JSON's titles of that track in start
        // order.
        assertEquals(new ArrayList<>(workshops.values()).get(securityDay), GuideHost.rows(page(agenda, securityDay), R.id.title));
        assertTrue(GuideHost.rows(page(agenda, securityDay), R.id.title).contains("Securing Pipelines"));
    }

    private Activity openKeynote(FragmentActivity agenda) throws Exception {
        ListView list = page(agenda, dayOf("se-keynote"));
        GuideHost.tapRow(list, R.id.title, "Opening Keynote");
        // The tapped row's start is recorded, not run, so the detail screen is started by hand
        // from the intent.
        Intent intent = shadowOf(agenda).getNextStartedActivity();
        assertEquals(PremiumEventSessionDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("se-keynote", intent.getStringExtra("session_id"));
        Activity detail = AppHost.start(intent);
        GuideHost.pass(500);
        return detail;
    }

    @Test
    public void sessionOpensItsDetailWithPlaceTimesDocumentAndSpeakers() throws Exception {
        Activity session = openKeynote(openAgenda());

        List<String> texts = AppHost.visibleTexts(session);
        assertTrue(texts.toString(), texts.contains("Opening Keynote"));
        assertTrue(texts.toString(), texts.contains("Congress Hall"));
        assertTrue(texts.toString(), texts.contains("Where cloud platforms go next."));
        assertTrue(texts.toString(), texts.contains("Keynote slides (PDF, 2 KB)"));
        assertTrue(texts.toString(), texts.contains("Dr. Dev Patel"));
        assertTrue(texts.toString(), texts.contains("Lena Vogel"));
        assertTrue(texts.toString(), !texts.contains("Omar Haddad"));

        session.findViewById(R.id.startEndTimeWrapper).performClick();
        Intent calendar = shadowOf(session).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("Opening Keynote", calendar.getStringExtra("title"));
        // beginTime must equal the first session's start in epoch milliseconds, so the keynote is
        // the first entry in sessions.
        assertEquals(date(GuideHost.guide(api, GuideHost.EVENT).path("sessions").get(0).path("startdate")).getTime(),
                calendar.getLongExtra("beginTime", 0));
    }

    @Test
    public void agendaIsFetchedAgainOnlyWhenTheSummaryPublishesANewerOne() throws Exception {
        // Fetch counts are compared with this starting value, not with zero, since other opens may
        // already have fetched.
        int before = GuideHost.fetches(api, GuideHost.EVENT, "agenda");
        openAgenda();
        assertTrue(AppHost.waitFor(() -> GuideHost.fetches(api, GuideHost.EVENT, "agenda") == before + 1, 10000));
        // A second open with the same published stamp must not fetch, and the 1 s pass gives a
        // stray fetch time to show.
        openAgenda();
        GuideHost.pass(1000);
        assertEquals(before + 1, GuideHost.fetches(api, GuideHost.EVENT, "agenda"));

        ObjectNode guide = GuideHost.guide(api, GuideHost.EVENT);
        ObjectNode keynote = (ObjectNode) guide.path("sessions").get(0);
        String published = guide.path("published").path("agenda").asText();
        try {
            keynote.put("title", "Opening Keynote (updated)");
            ((ObjectNode) guide.path("published")).put("agenda",
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date()));
            FragmentActivity agenda = openAgenda();
            assertTrue(AppHost.waitFor(() -> GuideHost.fetches(api, GuideHost.EVENT, "agenda") == before + 2, 10000));
            int keynoteDay = dayOf("se-keynote");
            // The list can show the old title first; this waits up to 5 s for the new one, then
            // asserts it.
            AppHost.waitFor(() -> GuideHost.rows(page(agenda, keynoteDay), R.id.title).contains("Opening Keynote (updated)"), 5000);
            assertTrue(GuideHost.rows(page(agenda, keynoteDay), R.id.title).contains("Opening Keynote (updated)"));
        } finally {
            // Restores the title and stamp, since later tests read the same served JSON.
            keynote.put("title", "Opening Keynote");
            ((ObjectNode) guide.path("published")).put("agenda", published);
        }
    }

    @Test
    @Config(shadows = GuideDownloads.class)
    public void furtherInformationDownloadsTheDocumentOnceAndThenOpensTheDownloadedCopy() throws Exception {
        // DOWNLOADS is static in the shadow, so it is emptied before enqueued downloads are
        // counted.
        GuideDownloads.DOWNLOADS.clear();
        Activity session = openKeynote(openAgenda());
        // A PDF viewer is installed.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "org.example.viewer";
        viewer.activityInfo.name = "org.example.viewer.Viewer";

        // A tap on a download notification before this document was downloaded has no status to show.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        GuideHost.pass(200);
        // With no download of this document on record, the toast reports failure under the
        // document's title.
        assertEquals("Keynote slides: Download failed", ShadowToast.getTextOfLatestToast());

        session.findViewById(R.id.furtherInformationWrapper).performClick();
        GuideHost.pass(200);
        // Exactly one download is enqueued; slot 0 holds the source URI and slot 1 the destination
        // file.
        assertEquals(1, GuideDownloads.DOWNLOADS.size());
        long id = GuideDownloads.DOWNLOADS.keySet().iterator().next();
        Object[] download = GuideDownloads.DOWNLOADS.get(id);
        assertEquals("https://events.example/published/documents/4101_cs/keynote-slides.pdf", download[0].toString());
        File file = (File) download[1];
        assertEquals("keynote-slides.pdf", file.getName());
        // The viewer is registered for this file's URI and the PDF type only, so the view intent
        // below resolves to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf"), viewer);

        // The system finishes the download: the app opens the file it got from the server.
        GuideDownloads.complete(id);
        GuideHost.pass(300);
        // Byte for byte the server's file, its binary comment line included.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(System.getProperty("stub.dir", "stubs"), "guide-files/keynote-slides.pdf").toPath()),
                java.nio.file.Files.readAllBytes(file.toPath()));
        // On completion the app starts ACTION_VIEW with the file URI and the PDF type.
        Intent opened = shadowOf(session).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(file), opened.getData());
        assertEquals("application/pdf", opened.getType());

        // A second tap opens the copy already downloaded instead of downloading again.
        session.findViewById(R.id.furtherInformationWrapper).performClick();
        GuideHost.pass(200);
        // Still one download: the second tap opens the existing file.
        assertEquals(1, GuideDownloads.DOWNLOADS.size());
        assertEquals(Uri.fromFile(file), shadowOf(session).getNextStartedActivity().getData());
    }
}
