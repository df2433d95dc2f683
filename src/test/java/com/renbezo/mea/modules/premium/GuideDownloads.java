package com.renbezo.mea.modules.premium;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's download manager for the tests: it keeps what was enqueued, fetches a download from
 * the server when told to (as the system would in the background), stores it where the request
 * asked, and answers queries with the status, local file name and media type.
 */
@Implements(DownloadManager.class)
public class GuideDownloads {

    /** Per download id: {remote uri, local file, status, media type}. */
    static final Map<Long, Object[]> DOWNLOADS = new LinkedHashMap<>();
    /** Other apps have used the download manager before, so ids do not start at 0. */
    private static long nextId = 40;

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
        long id = nextId++;
        DOWNLOADS.put(id, new Object[]{shadow.getUri(), new File(shadow.getDestination().getPath()), DownloadManager.STATUS_PENDING, null});
        return id;
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) throws Exception {
        Field ids = DownloadManager.Query.class.getDeclaredField("mIds");
        ids.setAccessible(true);
        long[] wanted = (long[]) ids.get(query);
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI,
                DownloadManager.COLUMN_LOCAL_FILENAME, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_MEDIA_TYPE});
        for (Map.Entry<Long, Object[]> download : DOWNLOADS.entrySet()) {
            boolean match = wanted == null;
            for (long id : wanted == null ? new long[0] : wanted) {
                match |= id == download.getKey();
            }
            if (match) {
                Object[] row = download.getValue();
                cursor.addRow(new Object[]{download.getKey(), row[0].toString(), ((File) row[1]).getPath(), row[2], row[3]});
            }
        }
        return cursor;
    }

    /** Runs the download with the id: fetches it from the server, stores the file and announces it. */
    static void complete(long id) throws Exception {
        Object[] row = DOWNLOADS.get(id);
        HttpURLConnection connection = (HttpURLConnection) new URL(((Uri) row[0]).toString()).openConnection();
        File file = (File) row[1];
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
            out.write(in.readAllBytes());
        }
        row[2] = DownloadManager.STATUS_SUCCESSFUL;
        row[3] = connection.getContentType();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }
}
