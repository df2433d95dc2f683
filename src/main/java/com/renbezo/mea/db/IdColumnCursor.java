package com.renbezo.mea.db;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor wrapper that wraps the id column with the given name to always be found as "_id".
 *
 * @see IdColumnCursor#IdColumnCursor(android.database.Cursor, String)
 */
public class IdColumnCursor extends CursorWrapper {

    private static final String TAG = IdColumnCursor.class.getSimpleName();
    private int idColumnIndex;

    /**
     * Create a new IdColumnCursor instance, that wraps the given cursor. It treats the given column as "_id" column.
     *
     * @param cursor               The cursor to wrap.
     * @param existingIdColumnName The name of the column that is the current id column in the wrapped cursor.
     */
    public IdColumnCursor(Cursor cursor, String existingIdColumnName) {
        super(cursor);
        // This is -1 when the wrapped cursor has no such column.
        idColumnIndex = cursor.getColumnIndex(existingIdColumnName);
    }

    @Override
    public int getColumnIndex(String columnNameGiven) {
        // Only the exact lower-case "_id" is remapped; every other name goes to the wrapped
        // cursor.
        if ("_id".equals(columnNameGiven)) {
            return idColumnIndex;
        } else {
            return super.getColumnIndex(columnNameGiven);
        }
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        int columnIndex = getColumnIndex(columnName);
        // If the mapped index is -1, the wrapped cursor looks the name up itself and throws if
        // that column is also absent.
        if (columnIndex < 0) {
            return super.getColumnIndexOrThrow(columnName);
        } else {
            return columnIndex;
        }
    }

}
