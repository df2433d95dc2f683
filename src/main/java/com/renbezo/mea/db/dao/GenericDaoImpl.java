/*
 * Provides a final, concrete BaseDaoImpl for any entity class, so a DAO can be built from a
 * connection source and an entity class.
 */
package com.renbezo.mea.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public final class GenericDaoImpl<T, ID> extends BaseDaoImpl<T, ID> {

    public GenericDaoImpl(final ConnectionSource connectionSource, final Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
