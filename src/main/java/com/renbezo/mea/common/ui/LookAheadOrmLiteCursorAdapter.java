package com.renbezo.mea.common.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.db.BaseModel;

import java.sql.SQLException;

/**
 * Adapter for binding SQLite Cursors with Views. Uses a ORM Lite PreparedQuery for model object mapping.
 *
 * This implementation passes the next item as neighbor to
 * {@link #bindItemWithNeighbors(View, BaseModel, BaseModel) bindItemWithNeighbors()}
 *
 * @param <T>
 *            Type of the model object
 */
public abstract class LookAheadOrmLiteCursorAdapter<T extends BaseModel> extends CachingOrmLiteCursorAdapter<T> {
    private static final String TAG3 = LookAheadOrmLiteCursorAdapter.class.getSimpleName();

    public LookAheadOrmLiteCursorAdapter(Context context, PreparedQuery<T> preparedQuery) {
        super(context, preparedQuery);
    }


    /**
     * Maps Cursor Data with an instance of the model class and passes it together with
     * the next item to {@link #bindItemWithNeighbors(View, BaseModel, BaseModel) bindItemWithNeighbors()}
     *
     * @param view existing view - no new view will be created
     * @param cursor is pointing to item
     */
    @Override
    public final void bindView(android.view.View view, android.content.Context context, android.database.Cursor cursor) {
        // Final, so subclasses only supply bindItemWithNeighbors. Here the neighbor passed is the
        // next row, not the previous one.
        try {

            final int position = cursor.getPosition();
            final AndroidDatabaseResults results = new AndroidDatabaseResults(cursor, null);

            // Query neighbors from cache
            T nextItem =  this.itemCache.get(Integer.valueOf(position + 1));

            // On a cache miss the next row is mapped directly from the cursor. The last row gets a
            // null neighbor.
            if(nextItem == null){
                // Keep cursor position intact
                if(!cursor.isLast()) {
                    if (cursor.moveToNext()) {
                        AndroidDatabaseResults temp = new AndroidDatabaseResults(cursor, null);
                        nextItem = preparedQuery2.mapRow(temp);
                        // Must run before the item below is mapped, because results reads
                        // whichever row the cursor points at when mapRow is called.
                        cursor.moveToPrevious();
                    }

                }
            }

            // Caches this
            final T item = this.preparedQuery2.mapRow(results);
            item.setPosition(position);
            // Cached so a preceding row bound later can take it as its neighbor, and getItem can
            // skip re-mapping it.
            this.itemCache.put(Integer.valueOf(position), item);

            bindItemWithNeighbors(view, item, nextItem);


        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
