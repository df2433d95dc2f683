package com.renbezo.mea.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.db.ContextRuntimeDao;

import java.sql.SQLException;

/**
 * Loads an id cursor for an OrmLite prepared query and observes notificationUri through the
 * cursor's content observer. Each held cursor is closed once a different one replaces it.
 */
public class OrmLiteCursorLoader<T> extends android.support.v4.content.AsyncTaskLoader {

    private static final String TAG = OrmLiteCursorLoader.class.getSimpleName();

    final android.support.v4.content.Loader.ForceLoadContentObserver contentObserver;

    private ContextRuntimeDao<T, ?> queryDao;
    private PreparedQuery<T> preparedQuery;
    final private Uri notificationUri;

    private Cursor cursor;

    /**
     * Create a new OrmLiteCursorLoader
     */
    public OrmLiteCursorLoader(Context context, ContextRuntimeDao<T, ?> queryDao,
                               PreparedQuery<T> preparedQuery, Uri observeNotificationUri) {
        super(context);
        contentObserver = new ForceLoadContentObserver();

        this.queryDao = queryDao;
        this.preparedQuery = preparedQuery;
        this.notificationUri = observeNotificationUri;
    }

    /**
     * When reset, the incoming cursor is closed instead of kept. Otherwise it replaces the held
     * cursor and is passed to super.deliverResult only while started. The previous cursor is closed only
     * after that, so it is never closed before its replacement is handed out.
     */
    private void deliverResult(Cursor cursor) {
        new StringBuilder("deliverResult: isReset=").append(isReset()).append(", ");
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            Cursor oldCursor = this.cursor;
            this.cursor = cursor;

            if (isStarted()) {
                super.deliverResult(cursor);
            }

            if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
                oldCursor.close();
            }
        }
    }

    private Cursor loadInBackgroundCursor() {
        try {
            new StringBuilder("loadInBackground: query=").append(preparedQuery.getStatement());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        CloseableIterator<T> iterator = null;
        Cursor cursor;
        try {
            iterator = queryDao.iterator(preparedQuery);
            cursor = queryDao.queryIdCursor(preparedQuery);
        } finally {
            if (iterator != null) {
                iterator.closeQuietly();
            }
        }

        if (cursor != null) {
            // Ensure the cursor window is filled.
            cursor.getCount();
            // The observer and notification URI are set only on a non-null cursor. A null result
            // is returned unchanged.
            cursor.registerContentObserver(this.contentObserver);
            cursor.setNotificationUri(getContext().getContentResolver(), notificationUri);
        }

        return cursor;
    }

    @Override
    public void onCanceled(Object data) {
        Cursor cursor = (Cursor) data;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void deliverResult(Object data) {
        deliverResult((Cursor) data);
    }

    @Override
    public Object loadInBackground() {
        return loadInBackgroundCursor();
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        boolean configChange = takeContentChanged();

        if (configChange || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // The held cursor is closed and cleared after cancelLoad(), so the next onStartLoading()
        // call finds no cursor and runs forceLoad().
        cancelLoad();

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        cursor = null;
    }
}
