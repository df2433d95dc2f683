package com.renbezo.mea.db;

import android.util.Log;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.dao.DocumentDao;
import com.renbezo.mea.db.dao.LastPublishedDao;
import com.renbezo.mea.db.dao.LocationDao;
import com.renbezo.mea.db.dao.SessionDao;
import com.renbezo.mea.db.dao.SessionSpeakerMappingDao;
import com.renbezo.mea.db.dao.SponsorDao;
import com.renbezo.mea.db.dao.SpeakerDao;
import com.renbezo.mea.db.dao.TrackDao;
import com.renbezo.mea.db.models.PremiumEventMappingSessionSpeaker;
import com.renbezo.mea.db.models.PremiumEventSession;
import com.renbezo.mea.db.models.PremiumEventSponsor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Purges premium data of events whose sessions are older than the retention period. All events are
 * cleaned in one transaction, so an error for any one of them rolls back the cleanup of all.
 */
public final class DBService$4 implements Runnable
{
    final DBService service;
    final long retentionMillis;

    public DBService$4(final DBService service)
    {
        this.service = service;
        // 60 days in milliseconds: 60 × 24 × 3600 × 1000 = 5,184,000,000.
        retentionMillis = 5184000000L;
    }

    public void run()
    {
        try
        {
            TransactionManager.callInTransaction(service.dbHelper.getConnectionSource(), new Callable() {

                public Void call() throws SQLException
                {
                    SessionDao sessionDao = service.dbHelper.getSessionDao();
                    TrackDao trackDao = service.dbHelper.getTrackDao();
                    LocationDao locationDao = service.dbHelper.getLocationDao();
                    SpeakerDao speakerDao = service.dbHelper.getSpeakerDao();
                    SessionSpeakerMappingDao mappingDao = service.dbHelper.getMappingSessionSpeakerDao();
                    DocumentDao documentDao = service.dbHelper.getDocumentDao();
                    LastPublishedDao lastPublishedDao = service.dbHelper.getLastPublishedDao();
                    SponsorDao sponsorDao = service.dbHelper.getSponsoringPartnerDao();
                    service.dbHelper.getExhibitorDao();

                    // The cutoff is now minus 60 days, and rows with a time_stamp before it count
                    // as old. For example, run on day 100, anything stamped before day 40
                    // qualifies.
                    Date thresholdDate = new Date(System.currentTimeMillis() - retentionMillis);
                    (new StringBuilder("cleanupPremiumEventDataOlderThan: threshold form now is=")).
                        append(retentionMillis).append(", thresholdDate=").append(thresholdDate);

                    // retrieve the distinct XING IDs to cleanup
                    List<PremiumEventSession> listEvents = sessionDao.query(sessionDao.queryBuilder()
                        .selectColumns(Collections.singletonList("xing_event_id")).distinct().where().lt("time_stamp", thresholdDate)
                        .prepare());
                    (new StringBuilder("cleanupPremiumEventDataOlderThan: xingEventIds #=")).append(CommonUtils.sizeOf(listEvents));
                    // Only events with at least one old session are visited, and each distinct
                    // event ID is processed once. Only the xing_event_id column is loaded into
                    // these entities.
                    Iterator iterator = listEvents.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        String xingEventId = ((PremiumEventSession) iterator.next()).getXingEventId();

                        // select document columns of sessions & sponsors
                        Where<PremiumEventSession, String> whereDocument = sessionDao.queryBuilder().selectColumns(Arrays.asList(new String[] {
                            "xing_event_id", "pdf_document"
                        })).where().eq("xing_event_id", xingEventId).and().lt("time_stamp", thresholdDate);
                        Where<PremiumEventSponsor, String> whereS = sponsorDao.queryBuilder().selectColumns(Arrays.asList(new String[] {
                            "xing_event_id", "pdf_document"
                        })).where().eq("xing_event_id", xingEventId).and().lt("time_stamp", thresholdDate);
                        // Session IDs are read before deleting, because the mapping rows are found
                        // through them.
                        List listSessionId = sessionDao.query(sessionDao.queryBuilder().
                            selectColumns("id").
                            where().
                            eq("xing_event_id", xingEventId).
                            and().
                            lt("time_stamp", thresholdDate).
                            prepare());

                        // delete mapping
                        DeleteBuilder<PremiumEventMappingSessionSpeaker, Integer> deleteBuilder = mappingDao.deleteBuilder();
                        deleteBuilder.setWhere(deleteBuilder.where().in("session", listSessionId));

                        int deleteCnt = mappingDao.delete(deleteBuilder.prepare());
                        (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted MappingSessionSpeaker rows=")).append(deleteCnt).append(" for xingEventId=").append(xingEventId);


                        // Document IDs of old sessions and sponsors are gathered now. Once the
                        // session rows are deleted, their references can no longer be read.
                        List<PremiumEventSession> listDocument = sessionDao.query(whereDocument.prepare());
                        List listDocumentIds = new ArrayList();
                        PremiumEventSession sess;
                        for (Iterator iterator1 = listDocument.iterator(); iterator1.hasNext(); listDocumentIds.add(sess.getDocument())) {
                            sess = (PremiumEventSession) iterator1.next();
                        }

                        PremiumEventSponsor sponsor;
                        for (Iterator iterator2 = sponsorDao.query(whereS.prepare()).iterator(); iterator2.hasNext(); listDocumentIds.add(sponsor.getDocument())) {
                            sponsor = (PremiumEventSponsor) iterator2.next();
                        }

                        // delete sessions
                        int deleteSched;
                        DeleteBuilder<PremiumEventSession, String> sessionBuilder = sessionDao.deleteBuilder();
                        // Only sessions older than the cutoff are deleted, using the same filter
                        // that read their documents.
                        sessionBuilder.setWhere(whereDocument);
                        deleteSched = sessionDao.delete(sessionBuilder.prepare());
                        (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted Session rows=")).append(deleteSched).append(" for xingEventId=").append(xingEventId);

                        // delete documents (sessions and sponsors without one added null)
                        listDocumentIds.removeAll(Collections.singleton(null));
                        deleteSched = documentDao.delete(listDocumentIds);
                        listDocumentIds.clear();
                        (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted pdf document rows=")).append(deleteSched).append(" for xingEventId=").append(xingEventId);

                        // delete tracks
                        DeleteBuilder premiumEventTrackDeleteBuilder = trackDao.deleteBuilder();
                        // From here on, tracks, speakers, locations, last-published rows and
                        // exhibitors are removed for the whole event, regardless of time_stamp.
                        premiumEventTrackDeleteBuilder.where().eq("xing_event_id", xingEventId);
                        deleteSched = trackDao.delete(premiumEventTrackDeleteBuilder.prepare());
                        (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted Track rows=")).append(deleteSched).append(" for xingEventId=").append(xingEventId);

                        // delete speakers
                        DeleteBuilder premiumEventSpeakerDeleteBuilder = speakerDao.deleteBuilder();
                        premiumEventSpeakerDeleteBuilder.where().eq("xing_event_id", xingEventId);
                        deleteSched = speakerDao.delete(premiumEventSpeakerDeleteBuilder.prepare());
                        (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted speaker rows=")).append(deleteSched).append(" for xingEventId=").append(xingEventId);

                        // delete locations
                        DeleteBuilder deleteBuilder1 = locationDao.deleteBuilder();
                        deleteBuilder1.where().eq("xing_event_id", xingEventId);
                        deleteSched = locationDao.delete(deleteBuilder1.prepare());
                        (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted Location rows=")).append(deleteSched).append(" for xingEventId=").append(xingEventId);

                        // delete last published state
                        DeleteBuilder deleteBuilderLUA = lastPublishedDao.deleteBuilder();
                        deleteBuilderLUA.where().eq("xing_event_id", xingEventId);
                        int deletedLastUpdatedAt = lastPublishedDao.delete(deleteBuilderLUA.prepare());
                        (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted deletedLastUpdatedAt rows=")).append(deletedLastUpdatedAt).append(" for xingEventId=").append(xingEventId);

                        // cleanup exhibitors
                        ExhibitorCleanup.deleteExhibitorsForEvent(service.dbHelper, xingEventId);
                    } while (true);

                    return null;
                }
            });
        }
        catch (SQLException | IllegalStateException e)
        {
            Log.e(DBService.TAG, (new StringBuilder("cleanupPremiumEventDataOlderThan: error=")).append(e.getMessage()).toString());
        }
    }


}
