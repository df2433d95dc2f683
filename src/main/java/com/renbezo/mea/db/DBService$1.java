package com.renbezo.mea.db;

import android.util.Log;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.renbezo.mea.db.dao.DocumentDao;
import com.renbezo.mea.db.dao.LastPublishedDao;
import com.renbezo.mea.db.dao.LocationDao;
import com.renbezo.mea.db.dao.SessionDao;
import com.renbezo.mea.db.dao.SessionSpeakerMappingDao;
import com.renbezo.mea.db.dao.SpeakerDao;
import com.renbezo.mea.db.dao.TrackDao;
import com.renbezo.mea.modules.premium.models.PremiumAgendaResponse;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Replaces the stored agenda of one event. It deletes the event's existing agenda rows, then
 * rebuilds them from the response, all inside one transaction.
 */
public final class DBService$1 implements Runnable
{
    final DBService service;
    final PremiumAgendaResponse response;
    final String eventId;

    public DBService$1(final DBService service, final PremiumAgendaResponse response, final String eventId)
    {
        this.service = service;
        this.response = response;
        this.eventId = eventId;
    }

    public void run()
    {
        try
        {
            TransactionManager.callInTransaction(service.dbHelper.getConnectionSource(), new Callable() {

                public Void call() throws SQLException
                {
                    // A null response deletes nothing, so the stored agenda stays as it is.
                    if (response != null)
                    {
                        SessionDao sessionDao = service.dbHelper.getSessionDao();
                        TrackDao trackDao = service.dbHelper.getTrackDao();
                        LocationDao locationDao = service.dbHelper.getLocationDao();
                        SpeakerDao speakerDao = service.dbHelper.getSpeakerDao();
                        SessionSpeakerMappingDao mappingDao = service.dbHelper.getMappingSessionSpeakerDao();
                        DocumentDao documentDao = service.dbHelper.getDocumentDao();
                        LastPublishedDao lastPublishedDao = service.dbHelper.getLastPublishedDao();

                        // retrieve session IDs for lookup of mapping entries
                        Where where = sessionDao.queryBuilder().selectColumns("id").where().eq("xing_event_id", eventId);
                        // Session IDs are read before any delete, because the mapping rows are
                        // found through them and the sessions are gone afterwards.
                        List list = sessionDao.query(where.prepare());

                        // delete mapping
                        DeleteBuilder deleteBuilder = mappingDao.deleteBuilder();
                        // Mapping rows go first so none is left pointing at a deleted session.
                        deleteBuilder.setWhere(deleteBuilder.where().in("session", list));
                        int deleteCnt = mappingDao.delete(deleteBuilder.prepare());
                        (new StringBuilder("updateAgendaForXingEventIdInternal: deleted MappingSessionSpeaker rows=")).append(deleteCnt).append(" for xingEventId=").append(eventId);

                        // delete documents
                        DeleteBuilder deleteBuilder1 = documentDao.deleteBuilder();
                        // Removes the documents the event's sessions and speakers refer to, before
                        // the sessions go. Sponsor and exhibitor documents share the table and stay.
                        QueryBuilder sessionDocuments = sessionDao.queryBuilder().selectColumns("pdf_document");
                        sessionDocuments.where().eq("xing_event_id", new SelectArg(eventId));
                        QueryBuilder speakerDocuments = speakerDao.queryBuilder().selectColumns("document");
                        speakerDocuments.where().eq("xing_event_id", new SelectArg(eventId));
                        Where whereEq = deleteBuilder1.where();
                        whereEq.or(whereEq.in("id", sessionDocuments), whereEq.in("id", speakerDocuments));
                        deleteBuilder1.setWhere(whereEq);
                        int deleteDocId = documentDao.delete(deleteBuilder1.prepare());
                        (new StringBuilder("updateAgendaForXingEventIdInternal: deleted pdf document rows=")).append(deleteDocId).append(" for xingEventId=").append(eventId);

                        // delete sessions
                        deleteBuilder = sessionDao.deleteBuilder();
                        // Reuses the query filter, so exactly the sessions of this event are
                        // deleted.
                        deleteBuilder.setWhere(where);
                        deleteCnt = sessionDao.delete(deleteBuilder.prepare());
                        (new StringBuilder("updateAgendaForXingEventIdInternal: deleted Session rows=")).append(deleteCnt).append(" for xingEventId=").append(eventId);

                        // delete tracks
                        deleteBuilder1 = trackDao.deleteBuilder();
                        deleteBuilder1.where().eq("xing_event_id", eventId);
                        deleteDocId = trackDao.delete(deleteBuilder1.prepare());
                        (new StringBuilder("updateAgendaForXingEventIdInternal: deleted Track rows=")).append(deleteDocId).append(" for xingEventId=").append(eventId);

                        // delete speakers
                        deleteBuilder1 = speakerDao.deleteBuilder();
                        deleteBuilder1.where().eq("xing_event_id", eventId);
                        deleteDocId = speakerDao.delete(deleteBuilder1.prepare());
                        (new StringBuilder("updateAgendaForXingEventIdInternal: deleted speaker rows=")).append(deleteDocId).append(" for xingEventId=").append(eventId);

                        // delete locations
                        deleteBuilder1 = locationDao.deleteBuilder();
                        deleteBuilder1.where().eq("xing_event_id", eventId);
                        deleteDocId = locationDao.delete(deleteBuilder1.prepare());
                        (new StringBuilder("updateAgendaForXingEventIdInternal: deleted Location rows=")).append(deleteDocId).append(" for xingEventId=").append(eventId);

                        // delete last published state
                        DeleteBuilder deleteBuilderLUA = lastPublishedDao.deleteBuilder();
                        // There is no type filter, so last-published rows of all types for the
                        // event are removed, not only the agenda's type 1.
                        deleteBuilderLUA.where().eq("xing_event_id", eventId);
                        int deletedLastUpdatedAt = lastPublishedDao.delete(deleteBuilderLUA.prepare());
                        (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted deletedLastUpdatedAt rows=")).append(deletedLastUpdatedAt).append(" for xingEventId=").append(eventId);

                        // create new entities
                        service.createAgendaDbObjects(service.dbHelper, response, eventId);
                    }
                    return null;
                }


            });
        }
        catch (SQLException e)
        {
            // On failure the transaction has been rolled back and the previous agenda remains. The
            // error is only logged.
            Log.e(DBService.TAG, "updateAgendaForXingEventId: error=" + e.getMessage());
        }
    }
}
