/*
 * Tests the documents screen that the event's documents card opens. The Android DownloadManager is
 * observed through its Robolectric shadow. setUp calls Session.prepare, clears
 * DocumentDownloadManager's static instance through reflection, and registers a PDF viewer so that
 * view intents for file-scheme PDFs resolve. Tapping a row either queues a DownloadManager
 * request, whose id is kept in pendingDownloads, or opens the file at once when the document's
 * file is already in the public Downloads folder. For a queued download, the test does what the
 * system would: it fetches the served bytes, writes them to the request's destination, marks the
 * request successful and sends the completion broadcast.
 */
package com.renbezo.mea.modules.eventdetail.documents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.renbezo.mea.AppHost;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.comments.Session;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailDocumentsActivity;
import com.renbezo.mea.modules.eventdetail.downloads.DocumentDownloadManager;
import com.renbezo.mea.modules.eventdetail.models.EventBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

/** The documents card's screen lists the event's documents; a tap opens a downloaded copy or downloads it. */
@RunWith(AppHost.Runner.class)
public class DocumentsTest {

    /**
     * The Robolectric application; it is used for the intents, the system services and the
     * started-activity checks.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs first, before the screen or any download manager is created.
        Session.prepare();
        app = RuntimeEnvironment.getApplication();
        // One download manager per process: a test is a new process.
        Field instance = DocumentDownloadManager.class.getDeclaredField("instance");
        // The field is private, so access has to be forced before it can be written.
        instance.setAccessible(true);
        // A static field, so the target object is null. Clearing it keeps the manager from an
        // earlier test from carrying its pending downloads over.
        instance.set(null, null);
        // A PDF viewer is installed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // The filter accepts only the application/pdf type, so it covers only the view intents the
        // documents screen sends for PDFs.
        filter.addDataType("application/pdf");
        filter.addDataScheme("file");
        // Implicit activity intents always carry CATEGORY_DEFAULT, so a filter without it would
        // not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        android.content.ComponentName viewer = new android.content.ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        // Without this filter, the package manager finds no activity for the view intent.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /** Opens the documents the way the event's documents card does. */
    private Activity openDocuments(String eventId) throws Exception {
        // The count extra is 2 and the EventBox is empty, so the screen must load the documents
        // themselves for the given event id.
        return AppHost.start(new Intent(app, EventDetailDocumentsActivity.class)
                .putExtra("eventdetails_id", eventId)
                .putExtra("eventdetails_documents_count", 2)
                .putExtra("eventdetails_documents", new EventBox()));
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The list fills after a load, so this waits up to ten seconds for at least one row.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000));
        return list;
    }

    private static File downloads() {
        // The public Downloads folder, where the app writes downloaded documents.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private static byte[] served(String url) throws Exception {
        // Fetches the document's URL the way the system downloader would, and closes the stream
        // afterwards.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void listsTheDocumentsAndDownloadsOneThenOpensIt() throws Exception {
        Activity documents = openDocuments("4101_cs");
        RecyclerView list = list(documents);
        // The event has two documents, Agenda and Venue directions.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppHost.visibleTexts(documents).contains("Agenda"));
        assertTrue(AppHost.visibleTexts(documents).contains("Venue directions"));

        // Taps the first row, Agenda, which has not been downloaded yet.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DownloadManager system = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(system);
        assertEquals(1, shadow.getRequestCount());
        // Exactly one request is queued, so the first key in pendingDownloads is its id.
        long id = DocumentDownloadManager.getInstance(app).pendingDownloads.keySet().iterator().next();
        DownloadManager.Request request = shadow.getRequest(id);
        Uri source = shadowOf(request).getUri();
        assertEquals("https://events.example/published/documents/cloud-summit-agenda.pdf", source.toString());
        File destination = new File(shadowOf(request).getDestination().getPath());
        assertEquals(downloads(), destination.getParentFile());
        // The file name is the document's base name, a hyphen, digits and .pdf, for example
        // cloud-summit-agenda-42.pdf.
        assertTrue(destination.getName().matches("cloud-summit-agenda-\\d+\\.pdf"));
        assertEquals("Downloading Agenda", ShadowToast.getTextOfLatestToast());

        // The system downloads the served file and reports it done; the document opens.
        byte[] file = served(source.toString());
        // The served bytes must equal the stored PDF, so the open check below uses the real file.
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/cloud-summit-agenda.pdf").toPath()), file);
        // The Downloads folder may not exist yet in the test's storage.
        destination.getParentFile().mkdirs();
        Files.write(destination.toPath(), file);
        // Marks the request as successful, as the system would when it finishes.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the request's id, which the manager matches against its
        // pendingDownloads.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppHost.settle();
        // The view intent is started from the application, not from the documents screen.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(destination), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void aDocumentAlreadyInTheDownloadsFolderOpensWithoutDownloading() throws Exception {
        // 4104_pd has slides, which this test treats as downloaded earlier.
        Activity documents = openDocuments("4104_pd");
        RecyclerView list = list(documents);
        // Downloaded earlier: the file for this version of the document is there.
        String url = "https://events.example/published/documents/product-day-slides.pdf";
        // Created so the file written below has a folder to go in.
        downloads().mkdirs();
        // This first tap queues a download only to learn the destination file name the app
        // chooses.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        long id = DocumentDownloadManager.getInstance(app).pendingDownloads.keySet().iterator().next();
        DownloadManager.Request first = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        File earlier = new File(shadowOf(first).getDestination().getPath());
        // Writes the served bytes to that file, as if the earlier download had finished, without
        // sending a completion broadcast.
        Files.write(earlier.toPath(), served(url));
        // Clears the started activities, so the next one read comes from the second tap.
        shadowOf(app).clearNextStartedActivities();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Still one request: the second tap found the file and did not download again.
        assertEquals(1, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        Intent view = shadowOf(app).getNextStartedActivity();
        // Opens the existing file at its earlier path.
        assertEquals(Uri.fromFile(earlier), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void anEventWithoutDocumentsSaysThereAreNone() throws Exception {
        // 4102_dm has no documents, so the screen shows the no-data text; it is polled because it
        // appears only after loading.
        Activity documents = openDocuments("4102_dm");
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(documents).contains(app.getString(R.string.info_no_data_available)), 10000));
    }
}
