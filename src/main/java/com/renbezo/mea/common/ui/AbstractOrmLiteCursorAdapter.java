package com.renbezo.mea.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.db.BaseModel;

import java.sql.SQLException;

/**
 * Adapter for binding SQLite Cursors with Views. Uses a ORM Lite PreparedQuery for model object mapping
 * 
 * @param <T>
 *            Type of the model object
 */
public abstract class AbstractOrmLiteCursorAdapter<T extends BaseModel> extends android.support.v4.widget.CursorAdapter {
    private static final String TAG = AbstractOrmLiteCursorAdapter.class.getSimpleName();
    /**
     * Shared by mapping, getCount and query swaps, so the prepared query is not replaced while a
     * row is being mapped.
     */
    protected final Object lock = new Object();
    private PreparedQuery<T> preparedQuery;

    public AbstractOrmLiteCursorAdapter(Context context, PreparedQuery<T> preparedQuery) {
        super(context, null, false);
        this.preparedQuery = preparedQuery;
    }

    /**
     * Maps Cursor Data with an instance of the model class and passes it
     * to {@link #bindItem(android.view.View, BaseModel) bindItem()}
     *
     * @param view
     * @param cursor
     */
    @SuppressWarnings("unchecked")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Maps the row the cursor currently points to, and the cursor position becomes the item's
        // position. On SQLException the error is logged and bindItem is not called.
        synchronized (lock) {
            try {
                final int position = cursor.getPosition();
                final AndroidDatabaseResults results = new AndroidDatabaseResults(cursor, null);
                final T item = preparedQuery.mapRow(results);
                item.setPosition(position);
                bindItem(view, item);
            } catch (SQLException e) {
                Log.e(TAG, "bindView: error=" + e.getMessage());
            }
        }
    }

    /**
     * Binds data object with given view
     * 
     * @param view
     *            existing view - no new view will be created
     * @param item
     *            generic but mapped data object
     */
    public abstract void bindItem(View view, T item);

    /**
     * Passes new prepared query with model class
     *
     * @param preparedQuery
     */
    public void setPreparedQuery(PreparedQuery<T> preparedQuery) {
        synchronized (lock) {
            this.preparedQuery = preparedQuery;
        }
    }
    /**
     * Get count of the cursor
     * 
     * @return
     */
    @Override
    public int getCount() {
        synchronized (lock) {
            return super.getCount();
        }
    }

    /**
     * Get item at position, passes position to cursor and maps row to model class
     *
     * @param position
     * @return Item at position mapped from cursor, otherwise null
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object getItem(int position) {
        synchronized (lock) {
            T item = null;

            final android.database.Cursor cursor = this.mCursor;

            // Positions at or past the cursor's end yield null, and a failed mapping also yields
            // null.
            if (position >= cursor.getCount()) {
                return null;
            }

            // The original position is saved and restored in finally, so a caller walking the
            // cursor is not moved by this lookup.
            final int cursorPosition = cursor.getPosition();

            // Move to position
            cursor.moveToPosition(position);

            final AndroidDatabaseResults results = new AndroidDatabaseResults(cursor, null);

            try {

                item = preparedQuery.mapRow(results);
                item.setPosition(position);

            } catch (SQLException e) {
                Log.e(TAG, "getItem: error=" + e.getMessage());
            } finally {
                // Restore cursor
                cursor.moveToPosition(cursorPosition);
            }

            return item;

        }
    }

    @Override
    public String toString() {
        return "AbstractOrmLiteCursorAdapter [preparedQuery=" + preparedQuery + "]";
    }

}
