package com.renbezo.mea.modules.eventdetail.downloads;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MimeType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads event documents through the system DownloadManager into the public downloads folder
 * and opens them in a viewer when they are complete. One instance per process; it holds the
 * application context. The screen that starts downloads registers the two receivers and puts each
 * enqueued download into pendingDownloads.
 */
public class DocumentDownloadManager {

    static final String TAG = DocumentDownloadManager.class.getSimpleName();

    private static DocumentDownloadManager instance;

    public final Context context;

    public final DownloadManager systemDownloadManager;

    /**
     * Downloads started from the documents screen, keyed by their DownloadManager id.
     */
    public final Map<Long, DocumentItem> pendingDownloads = new HashMap<Long, DocumentItem>();

    /**
     * Opens a pending document once its download finished successfully, and forgets it.
     */
    public final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            final DocumentItem document = pendingDownloads.remove(downloadId);
            if (document == null) {
                return;
            }
            if (getDownloadStatus(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        openFile(getDestinationFile(document), document.getMimeType());
                    }
                });
            } else {
                showStatus(document, DownloadManager.STATUS_FAILED);
            }
        }
    };

    /**
     * Answers a tap on a download notification with a toast naming the document and the state of
     * its download.
     */
    public final BroadcastReceiver notificationClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long[] downloadIds = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            if (downloadIds == null) {
                return;
            }
            for (long downloadId : downloadIds) {
                DocumentItem document = pendingDownloads.get(downloadId);
                if (document != null) {
                    showStatus(document, getDownloadStatus(downloadId));
                }
            }
        }
    };

    private DocumentDownloadManager(Context context) {
        this.context = context.getApplicationContext();
        this.systemDownloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized DocumentDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DocumentDownloadManager(context);
        }
        return instance;
    }

    /**
     * The file a document is downloaded to: its file name in the public downloads folder, with
     * the time of its last change added, so an updated document gets a new file. For example
     * "agenda.pdf" changed at 1462125600000 gives "agenda-1462125600000.pdf".
     */
    public static File getDestinationFile(DocumentItem document) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String name = document.getFilenameWithoutExtension();
        if (document.getLastModified() != null) {
            name += "-" + document.getLastModified().getTime();
        }
        String extension = document.getExtension();
        if (CommonUtils.isNotEmptyString(extension)) {
            name += "." + extension;
        }
        return new File(folder, name);
    }

    /**
     * Shows the file in a viewer for its MIME type, or a toast when no app can show it.
     */
    public void openFile(File file, MimeType mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType.value);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.eventdetail_documents_no_viewer, Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.eventdetail_documents_no_viewer, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @return the DownloadManager status of the download, STATUS_FAILED when it is unknown
     */
    final int getDownloadStatus(long downloadId) {
        int status = DownloadManager.STATUS_FAILED;
        Cursor cursor = systemDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            cursor.close();
        }
        return status;
    }

    final void showStatus(final DocumentItem document, int status) {
        final int messageId;
        switch (status) {
            case DownloadManager.STATUS_PAUSED:
                messageId = R.string.eventdetail_documents_download_status_paused;
                break;
            case DownloadManager.STATUS_PENDING:
                messageId = R.string.eventdetail_documents_download_status_pending;
                break;
            case DownloadManager.STATUS_RUNNING:
                messageId = R.string.eventdetail_documents_download_status_running;
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                messageId = R.string.eventdetail_documents_download_status_successful;
                break;
            case DownloadManager.STATUS_FAILED:
            default:
                messageId = R.string.eventdetail_documents_download_status_failed;
        }
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getString(R.string.eventdetail_documents_download_status,
                        document.getTitle(), context.getString(messageId)), Toast.LENGTH_LONG).show();
            }
        });
    }
}
