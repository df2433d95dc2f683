/*
 * Deletes every stored exhibitor row belonging to one event, using the exhibitor DAO from
 * PremiumEventDatabaseHelper and a single prepared DELETE. A database error is not caught here but
 * propagates to the caller.
 */
package com.renbezo.mea.db;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.renbezo.mea.db.dao.ExhibitorDao;
import com.renbezo.mea.db.models.PremiumEventExhibitor;

import java.sql.SQLException;

public class ExhibitorCleanup {

    private static final String TAG = ExhibitorCleanup.class.getSimpleName();

    public static void deleteExhibitorsForEvent(PremiumEventDatabaseHelper databaseHelper, String xingEventId) throws SQLException {
        final ExhibitorDao eventExhibitorDao = databaseHelper.getExhibitorDao();
        DeleteBuilder<PremiumEventExhibitor, String> deleteBuilder = eventExhibitorDao.deleteBuilder();
        // Matches on the xing_event_id column exactly; an id with no rows deletes nothing.
        deleteBuilder.where().eq("xing_event_id", xingEventId);
        // Returns the number of rows removed, which may be zero.
        int exhibitorDeletedRows = eventExhibitorDao.delete(deleteBuilder.prepare());
        new StringBuilder("cleanupPremiumEventDataOlderThan: deleted Exhibitor rows=").append(exhibitorDeletedRows)
                .append(" for xingEventId=").append(xingEventId);
    }

}
