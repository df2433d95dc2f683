package com.renbezo.mea.db;

import android.os.Binder;

/**
 * Lets a bound client reach the DBService instance directly.
 */
public final class DBServiceBinder extends Binder {
    public final DBService service;

    /**
     * Constructor. Initializes the service for this binder.
     *
     * @param dbService The service.
     */
    public DBServiceBinder(final DBService dbService) {
        service = dbService;
    }
}
