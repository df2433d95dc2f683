package com.renbezo.mea.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.db.BaseModel;

import java.sql.SQLException;

/**
 * Adapter for binding SQLite Cursors with Views. Uses a ORM Lite PreparedQuery for model object mapping.
 *
 * This implementation caches objects once they were bound and reads them from the cache in
 * {@link #getItem(int) getItem()}.
 * This comes with the extensions of a new called method
 * {@link #bindItemWithNeighbors(View, BaseModel, BaseModel) bindItemWithNeighbors()}
 *
 * @param <T>
 *            Type of the model object
 */
public abstract class CachingOrmLiteCursorAdapter<T extends BaseModel> extends AbstractOrmLiteCursorAdapter<T> {
    private static final String TAG2 = CachingOrmLiteCursorAdapter.class.getSimpleName();
    /**
     * Keyed by cursor position.
     */
    protected android.support.v4.util.LruCache<Integer, T> itemCache;
    protected PreparedQuery<T> preparedQuery2;

    public CachingOrmLiteCursorAdapter(Context context, PreparedQuery<T> preparedQuery) {
        super(context, preparedQuery);
        this.preparedQuery2 = preparedQuery;
        this.itemCache = new android.support.v4.util.LruCache<Integer, T>(10);
    }

    @Override
    public android.view.View newView(android.content.Context context, android.database.Cursor cursor, android.view.ViewGroup viewGroup) {
        return null;
    }

    /**
     * Maps Cursor Data with an instance of the model class and passes it together with
     * the previous item to {@link #bindItemWithNeighbors(View, BaseModel, BaseModel) bindItemWithNeighbors()}
     *
     * @param view existing view - no new view will be created
     * @param cursor is pointing to item
     */
    @Override
    public void bindView(android.view.View view, android.content.Context context, android.database.Cursor cursor) {
        try {

            final int position = cursor.getPosition();
            final AndroidDatabaseResults results = new AndroidDatabaseResults(cursor, null);

            // Query neighbors from cache
            T previousItem = this.itemCache.get(Integer.valueOf(position - 1));

            // On a cache miss the previous row is mapped directly from the cursor. The first row
            // has no neighbor and gets null.
            if(previousItem == null){
                // Keep cursor position intact
                if(!cursor.isFirst()) {
                    boolean moved = cursor.moveToPrevious();
                    if (moved) {
                        AndroidDatabaseResults temp = new AndroidDatabaseResults(cursor, null);
                        previousItem = preparedQuery2.mapRow(temp);
                        // Must run before the item below is mapped, because results wraps the same
                        // cursor and reads whichever row it points at when mapRow is called.
                        cursor.moveToNext();
                    }

                }
            }

            final T item = this.preparedQuery2.mapRow(results);
            item.setPosition(position);
            // Stored under its position so the next row can find it as its neighbor and getItem
            // can skip re-mapping it.
            this.itemCache.put(Integer.valueOf(position), item);

            bindItemWithNeighbors(view,item, previousItem);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Items are bound together with their neighbor in
     * {@link #bindItemWithNeighbors(View, BaseModel, BaseModel) bindItemWithNeighbors()}
     */
    @Override
    public final void bindItem(View view, T item) {
    }

    /**
     * Binds data object together with its neighbor with given view.
     *
     * @param view
     *            existing view - no new view will be created
     * @param item
     *            generic but mapped data object
     */
    public abstract void bindItemWithNeighbors(View view, T item, T neighbor);

    /**
     * Passes new prepared query with model class and clears the item cache.
     *
     * @param preparedQuery
     */
    @Override
    public final void setPreparedQuery(PreparedQuery<T> preparedQuery) {
        super.setPreparedQuery(preparedQuery);
        // Items cached under the old query must not be reused with the new one.
        this.itemCache.trimToSize(-1);
    }

    /**
     * Invalidates the item cache and passes the new cursor to the super class
     *
     * @param newCursor
     * @return
     */
    @Override
    public final android.database.Cursor swapCursor(android.database.Cursor newCursor) {
        // Cached items were mapped from the previous cursor, so their positions no longer apply to
        // the new one.
        this.itemCache.trimToSize(-1);
        return super.swapCursor(newCursor);
    }


    /**
     * Get item at position from the cache, otherwise passes position to cursor and maps row to model class
     *
     * @param position
     * @return Item at position mapped from cursor, otherwise null
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object getItem(int position) {
        synchronized (lock) {

            T item =  this.itemCache.get(Integer.valueOf(position));
            if(item == null){
                 // A miss is mapped by the parent and is not added to the cache.
                 item = (T) super.getItem(position);
            }

            return item;

        }
    }




    @Override
    public String toString() {
        return "AbstractOrmLiteCursorAdapter [preparedQuery=" + this.preparedQuery2 + "]";
    }

}
