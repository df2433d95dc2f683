/*
 * Downloads a document's file through the system DownloadManager, stores the download id on the
 * document via DocumentDao, and opens the finished file in a viewer app. downloadDocument first
 * tries to reopen a prior download with showDownloadedFile and enqueues a new request only when
 * that fails. The receivers read the caller-set furtherInformationDelegate to open the file on
 * completion or to toast the status on a notification click. registerReceivers has to run before
 * unregisterReceivers, because the completion receiver is only created there.
 */
package com.renbezo.mea.common.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.dao.DocumentDao;
import com.renbezo.mea.db.models.FurtherInformationDelegate;
import com.renbezo.mea.db.models.PremiumEventDocument;

import java.io.File;

public class PdfDownloadHelper {

    static final String TAG = PdfDownloadHelper.class.getSimpleName();

    final Activity activity;

    private BroadcastReceiver downloadCompleteReceiver;

    /**
     * Set by the caller. Every method that reads the document does nothing, or falls back, while
     * this or its document is null.
     */
    public FurtherInformationDelegate furtherInformationDelegate;

    DownloadManager downloadManager;

    private DocumentDao documentDao;

    /**
     * Created with the helper, so it exists even before registerReceivers. A click posts a toast
     * with the document's name and its current download status, built on the main thread.
     */
    private final BroadcastReceiver notificationClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (furtherInformationDelegate == null || furtherInformationDelegate.getDocument() == null) {
                        return;
                    }
                    Toast.makeText(
                            activity,
                            activity.getResources().getString(
                                    R.string.premium_event_session_detail_download_pdf_title_status_hint,
                                    furtherInformationDelegate.getDocument().getName(),
                                    getDownloadStatusText()
                            ),
                            Toast.LENGTH_LONG
                    ).show();
                }
            });
        }
    };

    /**
     * Maps the status of the document's recorded download to a string resource. It falls back to
     * the "failed" text when there is no document, no recorded download or no cursor, for
     * STATUS_FAILED, and for any unknown status code.
     */
    private String getDownloadStatusText() {
        // This is the default, so a missing document, missing id, missing row or unknown status
        // all yield the "failed" text.
        int messageId = R.string.premium_event_session_detail_download_pdf_title_status_failed;
        Resources resources = activity.getResources();
        if (furtherInformationDelegate != null && furtherInformationDelegate.getDocument() != null
                && furtherInformationDelegate.getDocument().getDownloadManagerId() != null) {
            Long downloadManagerId = furtherInformationDelegate.getDocument().getDownloadManagerId();
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadManagerId);
            Cursor cursor = downloadManager.query(query);
            // moveToFirst is false when the download manager has no row for the id, and the text
            // then stays "failed".
            if (cursor != null && cursor.moveToFirst()) {
                switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    case DownloadManager.STATUS_PAUSED:
                        messageId = R.string.premium_event_session_detail_download_pdf_title_status_paused;
                        break;
                    case DownloadManager.STATUS_PENDING:
                        messageId = R.string.premium_event_session_detail_download_pdf_title_status_pending;
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        messageId = R.string.premium_event_session_detail_download_pdf_title_status_running;
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        messageId = R.string.premium_event_session_detail_download_pdf_title_status_successful;
                        break;
                    // Falls through to default, which keeps the "failed" message.
                    case DownloadManager.STATUS_FAILED:
                    default:
                }
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
        return resources.getString(messageId);
    }

    public PdfDownloadHelper(Activity activity, DocumentDao documentDao) {
        this.activity = activity;
        this.documentDao = documentDao;
        furtherInformationDelegate = null;
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Returns true only when the download succeeded and its local file exists with nonzero length.
     * It still returns true when no viewer app is found and only a toast appears. downloadDocument
     * therefore does not download again just because no viewer is installed.
     */
    public boolean showDownloadedFile(Long downloadId) {
        if (downloadId != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    String mediaType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                    new StringBuilder("showDownloadedFile: localFileName=").append(uriString).append(", mediaType=")
                            .append(mediaType);
                    // Skips a null local filename and the literal "-1".
                    if (uriString != null && !uriString.equals("-1")) {
                        File tryFile = new File(uriString);
                        new StringBuilder("showDownloadedFile: tryFile.exists()=").append(tryFile.exists())
                                .append(", tryFile.length()=").append(tryFile.length());
                        // A missing or empty file makes the method return false, which leads
                        // downloadDocument to download again.
                        if (tryFile.exists() && tryFile.length() != 0) {
                            Uri uri = Uri.fromFile(new File(uriString));
                            Intent target = new Intent(Intent.ACTION_VIEW);
                            target.setDataAndType(uri, mediaType);
                            target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            try {
                                // A null resolveActivity result and an ActivityNotFoundException
                                // both end in the same toast.
                                if (target.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(target);
                                } else {
                                    Toast.makeText(activity, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
                                }
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(activity, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
                            }
                            // This return path closes the cursor itself; the close further down
                            // covers every other path.
                            cursor.close();
                            return true;
                        }
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Creates a new completion receiver on each call and registers it and the click receiver with
     * the activity.
     */
    public void registerReceivers() {
        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (furtherInformationDelegate != null && furtherInformationDelegate.getDocument() != null) {
                    final String action = intent.getAction();

                    CommonUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                                // Falls back to 0 when the broadcast carries no download id.
                                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                                Long downloadManagerIdOfPdf = furtherInformationDelegate.getDocument().getDownloadManagerId();
                                new StringBuilder("registerDownloadBroadcastReceiver:onReceive: download finished with id=")
                                        .append(downloadId).append(", downloadManagerIdOfPdf for current pdf document=")
                                        .append(downloadManagerIdOfPdf);
                                // The document's stored id wins over the broadcast id. For
                                // example, a broadcast for id 42 while the document holds 17 tries
                                // to open download 17. If 17 is still running, showDownloadedFile
                                // returns false and nothing is shown.
                                showDownloadedFile(downloadManagerIdOfPdf != null ? downloadManagerIdOfPdf : downloadId);
                            }
                        }
                    });

                }
            }
        };
        activity.registerReceiver(downloadCompleteReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        );
        activity.registerReceiver(notificationClickReceiver,
                new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED)
        );
    }

    /**
     * Requires a prior registerReceivers, since downloadCompleteReceiver is only assigned there.
     */
    public void unregisterReceivers() {
        activity.unregisterReceiver(downloadCompleteReceiver);
        activity.unregisterReceiver(notificationClickReceiver);
    }

    public void downloadDocument() {
        if (furtherInformationDelegate != null && furtherInformationDelegate.getDocument() != null) {
            PremiumEventDocument document = furtherInformationDelegate.getDocument();
            String url = document.getFullUrl();
            Long downloadManagerId = document.getDownloadManagerId();

            // A prior download id is checked first, and a showable file ends the call without
            // starting a new download.
            if (CommonUtils.isNonZeroLong(downloadManagerId)) {
                new StringBuilder("downloadDocument: url=").append(url)
                        .append(", prior download with downloadManagerId=").append(downloadManagerId);

                // if the prior download can't be shown -> download again and set reference to new downloadManagerId
                if (showDownloadedFile(downloadManagerId)) {
                    return;
                }
                // The stale id is cleared and saved before the new request. If the later steps
                // fail, the document is left with no id rather than the old one.
                document.setDownloadManagerId(null);
                try {
                    documentDao.saveWithoutNotify(document);
                } catch (RuntimeException e) {
                    Log.e(TAG, "downloadDocument: db error=" + e.getMessage());
                }
            }

            // The name is relative to the public downloads directory, with a leading "/" added
            // unless DIRECTORY_DOWNLOADS already ends in one.
            String relativeFilename = "";
            if (!Environment.DIRECTORY_DOWNLOADS.endsWith("/")) {
                relativeFilename += "/";
            }
            if (url != null) {
                // Keeps the text after the last '/'. For example, a url ending in
                // "/files/report.pdf" gives "/report.pdf". A url without '/' gives lastIndexOf -1,
                // so the whole url is kept.
                relativeFilename += url.substring(url.lastIndexOf('/') + 1, url.length());
            } else {
                relativeFilename += String.valueOf(System.currentTimeMillis());
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(
                            activity.getResources().getString(R.string.premium_event_session_detail_download_pdf_title_for_notifications)
                    )
                    .setAllowedOverRoaming(true)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, relativeFilename);
            // The returned id is what getDownloadStatusText, showDownloadedFile and the completion
            // receiver later use to find this download.
            long downloadId = downloadManager.enqueue(request);
            Toast.makeText(
                    activity,
                    activity.getResources().getString(R.string.premium_event_session_detail_download_pdf_hint, document.getName()),
                    Toast.LENGTH_LONG
            ).show();

            // Storing the new id lets a later downloadDocument call reopen this file instead of
            // downloading again.
            document.setDownloadManagerId(downloadId);
            try {
                documentDao.saveWithoutNotify(document);
            } catch (RuntimeException e) {
                Log.e(TAG, "downloadDocument: db error=" + e.getMessage());
            }
        }
    }

}
