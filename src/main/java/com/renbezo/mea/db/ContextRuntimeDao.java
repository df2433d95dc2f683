package com.renbezo.mea.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;

/**
 * Keeps the BaseDaoImpl as well, because its table info names the id column that queryIdCursor
 * maps to "_id".
 */
public class ContextRuntimeDao<T, ID> extends RuntimeExceptionDao<T, ID> {
    private BaseDaoImpl<T, ID> baseDao = null;
    public Context context;

    /**
     * Passing null as the observer means no registered observer is skipped.
     */
    public static void notifyChange2(Context context, Uri uri) {
        context.getContentResolver().notifyChange(uri, null);
    }

    public ContextRuntimeDao(Context contextToUse, BaseDaoImpl<T, ID> genericDao) {
        super(genericDao);
        baseDao = genericDao;
        context = contextToUse;
    }

    /**
     * Queries the data source.
     *
     * @param preparedQuery The precompiled query to run.
     * @return An cursor for dataStoresForm, positioned before the first entry. <em>Remember to close the cursor
     * when finished with!</em> The id column in the cursor will always be the "_id" column, so there is
     * no need to worry about different tables having different id column names.<br>
     * <code>Null</code> if an error occurs.
     */
    public final IdColumnCursor queryIdCursor(final PreparedQuery<T> preparedQuery) {
        // Any failure, including a statement that fails the cast, is printed and yields null, so
        // callers must check for null.
        IdColumnCursor result = null;
        try {
            final DatabaseConnection databaseConnection = getConnectionSource().getReadOnlyConnection();
            final CompiledStatement statement = preparedQuery.compile(databaseConnection, StatementBuilder.StatementType.SELECT);
            // The cast holds only for the ORMLite Android connection source, whose statements
            // expose a Cursor.
            final AndroidCompiledStatement androidStatement = (AndroidCompiledStatement) statement;
            final Cursor cursor = androidStatement.getCursor();
            result = new IdColumnCursor(cursor, baseDao.getTableInfo().getIdField().getColumnName());
        } catch (SQLException sqlException) {
            sqlException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }


}
