/*
 * Android bound service that owns the ORMLite helper for premium event data and rewrites that data
 * per event inside database transactions. onCreate acquires the shared helper into dbHelper and
 * onDestroy releases it; all four nested runnables and saveLastPublished read that field, so they
 * rely on the service having been created before they run. The three write runnables each delete
 * one kind of stored data for an event (agenda, sponsors or exhibitors), insert rows built from a
 * server response, and record a last-published row of type 1, 2 or 3. The purge runnable, queued
 * on BackgroundExecutor by startEventWriterThread, removes the data of events that have sessions
 * whose time stamp is older than 60 days.
 */
package com.renbezo.mea.db;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.dao.DocumentDao;
import com.renbezo.mea.db.dao.ExhibitorDao;
import com.renbezo.mea.db.dao.LastPublishedDao;
import com.renbezo.mea.db.dao.LocationDao;
import com.renbezo.mea.db.dao.SessionDao;
import com.renbezo.mea.db.dao.SessionSpeakerMappingDao;
import com.renbezo.mea.db.dao.SpeakerDao;
import com.renbezo.mea.db.dao.SponsorDao;
import com.renbezo.mea.db.dao.TrackDao;
import com.renbezo.mea.db.models.PremiumEventExhibitor;
import com.renbezo.mea.db.models.PremiumEventLastPublished;
import com.renbezo.mea.db.models.PremiumEventLocation;
import com.renbezo.mea.db.models.PremiumEventMappingSessionSpeaker;
import com.renbezo.mea.db.models.PremiumEventSession;
import com.renbezo.mea.db.models.PremiumEventSpeaker;
import com.renbezo.mea.db.models.PremiumEventSponsor;
import com.renbezo.mea.db.models.PremiumEventTrack;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumAgendaTrack;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumExhibitor;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumLocation;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSession;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSpeaker;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSponsor;
import com.renbezo.mea.modules.premium.models.PremiumAgendaResponse;
import com.renbezo.mea.modules.premium.models.PremiumSponsorsResponse;
import com.renbezo.mea.modules.premium.models.PremiumTradefairResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DBService extends Service {
    final static String TAG = DBService.class.getSimpleName();
    /**
     * Returned from every onBind call; it is built with a reference to this service.
     */
    private final IBinder binder = new DBServiceBinder(this);
    /**
     * Assigned in onCreate and set back to null in onDestroy. It is package-private so the static
     * nested runnables can reach it through their service reference.
     */
    PremiumEventDatabaseHelper dbHelper;

    /**
     * Builds agenda entities from the response and saves them in one transaction. Tracks,
     * locations and speakers are saved first, and each is also put into a map keyed by its uuid.
     * Sessions come next and link to those entities through the maps, and the type-1
     * last-published row comes last. The method is synchronized on the service, so two agenda
     * writes through it never interleave. It deletes nothing; WriteAgendaRunnable clears the old
     * rows before calling it. A null response does nothing, and a SQLException from the
     * transaction is printed and not rethrown.
     */
    synchronized void createAgendaDbObjects(final PremiumEventDatabaseHelper dbHelper, final PremiumAgendaResponse response, final String xingEventId) {
        if (response == null) {
            return;
        }

        try {
            TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws SQLException {
                    final TrackDao trackDao = dbHelper.getTrackDao();
                    final LocationDao locationDao = dbHelper.getLocationDao();
                    final SpeakerDao speakerDao = dbHelper.getSpeakerDao();
                    final SessionDao sessionDao = dbHelper.getSessionDao();

                    // The maps are keyed by the uuid from the response. A repeated uuid replaces
                    // the earlier entry, so a session that refers to that uuid links to the later
                    // entity.
                    Map<String, PremiumEventTrack> trackMap = new HashMap<String, PremiumEventTrack>();
                    Map<String, PremiumEventLocation> locationMap = new HashMap<String, PremiumEventLocation>();
                    Map<String, PremiumEventSpeaker> speakerMap = new HashMap<String, PremiumEventSpeaker>();

                    List<EventDetailPremiumAgendaTrack> tracks = response.getTracks();
                    if (CommonUtils.isNotEmptyCollection(tracks)) {
                        for (EventDetailPremiumAgendaTrack track : tracks) {
                            (new StringBuilder("createAgendaDBObjectsFromJsonInternal: persisting trackProfileVisit with id=")).append(track.getUuid()).append(", for event id=").append(xingEventId);
                            final PremiumEventTrack eventTrack = PremiumEventTrack.getFromJson(track, xingEventId);

                            trackMap.put(track.getUuid(), eventTrack);

                            // Each track is saved without a change notification. The single
                            // notifyTracksChanged after the loop then signals the whole batch
                            // once, and only when the list was not empty.
                            trackDao.saveWithoutNotify(eventTrack);
                        }

                        trackDao.notifyTracksChanged();
                    }

                    List<EventDetailPremiumLocation> locations = response.getLocations();
                    if (CommonUtils.isNotEmptyCollection(locations)) {
                        for (EventDetailPremiumLocation location : locations) {
                            (new StringBuilder("createAgendaDBObjectsFromJsonInternal: persisting location with id=")).append(location.getUuid()).append(", for event id=").append(xingEventId);
                            final PremiumEventLocation eventLocation = PremiumEventLocation.getFromJson(location, xingEventId);

                            // Locations are only collected in this loop and then saved together
                            // from the map's values. Two entries with the same uuid therefore end
                            // up as one saved location, the later one.
                            locationMap.put(location.getUuid(), eventLocation);
                        }

                        locationDao.saveAll(getApplicationContext(), locationMap.values());
                    }

                    List<EventDetailPremiumSpeaker> speakers = response.getSpeakers();
                    if (CommonUtils.isNotEmptyCollection(speakers)) {
                        // cnt records each speaker's position in the response list. For example,
                        // speakers A, B and C get indexes 0, 1 and 2. Every entry increments it,
                        // so the indexes have no gaps even when uuids repeat.
                        int cnt = 0;
                        for (EventDetailPremiumSpeaker speaker : speakers) {
                            (new StringBuilder("createAgendaDBObjectsFromJsonInternal: persisting location with id=")).append(speaker.getUuid()).append(", for event id=").append(xingEventId);
                            final PremiumEventSpeaker eventSpeaker = PremiumEventSpeaker.getFromJson(speaker, xingEventId);
                            eventSpeaker.setIndex(cnt);

                            speakerMap.put(speaker.getUuid(), eventSpeaker);

                            // Speakers are saved one by one with the helper passed in.
                            // notifySpeakersChanged after the loop signals the batch once.
                            speakerDao.saveWithDocument(dbHelper, eventSpeaker);

                            cnt++;
                        }

                        speakerDao.notifySpeakersChanged();
                    }

                    List<EventDetailPremiumSession> sessions = response.getSessions();

                    List<PremiumEventSession> result = new ArrayList<PremiumEventSession>();
                    // Sessions resolve their speaker, location and track ids through the three
                    // maps filled above, which is why they are built last. An id that is absent
                    // from its map is skipped, and the session is saved without that link.
                    for (EventDetailPremiumSession session : sessions) {
                        (new StringBuilder("createAgendaDBObjectsFromJsonInternal: persisting session with id=")).append(session.getUuid());
                        final PremiumEventSession eventSession = PremiumEventSession.getFromJson(session, xingEventId);
                        final List<String> sessionSpeakers = session.getSpeakers();
                        // Speakers found in speakerMap are added to the list held by the new
                        // session entity, which goes to sessionDao.saveAll together with the
                        // session. For example, session speakers [s1, s9] with only s1 in the map
                        // adds s1 and skips s9.
                        List<PremiumEventSpeaker> eventSpeakers = eventSession.getSpeakers();
                        if (CommonUtils.isNotEmptyCollection(sessionSpeakers)) {
                            for (String id : sessionSpeakers) {
                                (new StringBuilder("createAgendaDBObjectsFromJsonInternal: persisting mapping session with id=")).append(session.getUuid()).append(", to speaker id=").append(id);
                                PremiumEventSpeaker speaker = speakerMap.get(id);
                                if (speaker == null) {
                                    (new StringBuilder("createAgendaDBObjectsFromJsonInternal: session id=")).append(session.getUuid()).append(", speaker with id=").append(id).append(" not found in speaker list!");
                                    continue;
                                }
                                eventSpeakers.add(speaker);
                            }
                        }

                        String locationId = session.getLocation();
                        // An empty location id, or one not in locationMap, leaves the session's
                        // location as getFromJson set it.
                        if (CommonUtils.isNotEmptyString(locationId)) {
                            PremiumEventLocation location = locationMap.get(locationId);
                            if (location == null) {
                                (new StringBuilder("createAgendaDBObjectsFromJsonInternal: session id=")).append(session.getUuid()).append(", location with id=").append(locationId).append(" not found in location list!");
                            } else {
                                eventSession.setLocation(location);
                            }
                        }

                        String trackId = session.getTrack();
                        // The track link follows the same rule as the location: it is only set
                        // when the id is non-empty and found in trackMap.
                        if (CommonUtils.isNotEmptyString(trackId)) {
                            PremiumEventTrack trackEntity = trackMap.get(trackId);
                            if (trackEntity == null) {
                                (new StringBuilder("createAgendaDBObjectsFromJsonInternal: session id=")).append(session.getUuid()).append(", trackProfileVisit with id=").append(locationId).append(" not found in trackProfileVisit list!");
                            } else {
                                eventSession.setTrack(trackEntity);
                            }
                        }

                        result.add(eventSession);
                    }


                    // persist sessions
                    try {
                        // Any exception from saveAll is logged and rethrown as an unchecked
                        // exception that carries only its message. It then leaves call(), so the
                        // transaction is not committed.
                        sessionDao.saveAll(dbHelper, result);
                    } catch (Exception e) {
                        Log.e(TAG, "error=" + e);
                        throw new RuntimeException(e.getMessage());
                    }

                    // Type 1 is the agenda; the sponsor and tradefair writes pass 2 and 3 for the
                    // same event id.
                    saveLastPublished(xingEventId, 1, response.getLastPublished());
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records lastPublishedAt for an event and a type in two steps. saveWithoutNotify first stores
     * a new entity. An update then sets last_published on every row that matches both
     * xing_event_id and type, so any existing rows for that pair end up with the same date. It
     * uses the dbHelper field rather than a passed-in helper, and throws SQLException to its
     * callers, each of which runs it inside its own transaction callable.
     */
    void saveLastPublished(String xingEventId, int type, Date lastPublishedAt) throws SQLException {
        final LastPublishedDao lastPublishedDao = dbHelper.getLastPublishedDao();
        PremiumEventLastPublished lastPublished = new PremiumEventLastPublished();
        lastPublished.setLastPublishedAt(lastPublishedAt);
        lastPublished.setType(type);
        lastPublished.setXingEventId(xingEventId);

        lastPublishedDao.saveWithoutNotify(lastPublished);

        UpdateBuilder<PremiumEventLastPublished, Integer> updateBuilder = lastPublishedDao.updateBuilder();
        final Where<PremiumEventLastPublished, Integer> where = updateBuilder.where();
        where.and(where.eq("xing_event_id", xingEventId), where.eq("type", type));
        updateBuilder.updateColumnValue("last_published", lastPublishedAt);
        PreparedUpdate<PremiumEventLastPublished> update = updateBuilder.prepare();
        lastPublishedDao.update(update);
    }

    /**
     * Replaces the stored agenda of the event with the response; run it off the main thread.
     */
    public Runnable getWriteAgendaRunnable(final PremiumAgendaResponse response, final String xingEventId) {
        // Each call returns a new runnable that holds the service, the response and the event id
        // until it runs.
        return new WriteAgendaRunnable(this, response, xingEventId);
    }

    /**
     * Replaces the stored sponsors of the event with the response; run it off the main thread.
     */
    public Runnable getWriteSponsorsRunnable(final PremiumSponsorsResponse response, final String xingEventId) {
        return new WriteSponsorsRunnable(this, response, xingEventId);
    }

    /**
     * Replaces the stored exhibitors of the event with the response; run it off the main thread.
     */
    public Runnable getWriteTradefairRunnable(final PremiumTradefairResponse response, final String xingEventId) {
        return new WriteTradefairRunnable(this, response, xingEventId);
    }

    /**
     * Starts the background purge of the premium data of events whose sessions were stored more
     * than 60 days ago. Called by the app start once the service is bound.
     */
    public void startEventWriterThread() {
        // Each call queues a separate purge. The runnable reads dbHelper when it executes, not
        // when it is queued.
        BackgroundExecutor.execute(new PurgeOldEventDataRunnable(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (dbHelper == null) {
            // OpenHelperManager counts helper users. The null check keeps this service to one
            // getHelper call, which is matched by the single releaseHelper call in onDestroy.
            dbHelper = OpenHelperManager.getHelper(this, PremiumEventDatabaseHelper.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            // Clearing the field keeps acquire and release paired if the lifecycle methods run
            // again on this instance.
            dbHelper = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service for this start request
        // if it kills the process.
        return START_NOT_STICKY;
    }

    /**
     * Replaces an event's agenda in one transaction. In order, it deletes the session-speaker
     * mappings, the documents of sessions and speakers, the sessions, tracks, speakers, locations
     * and last-published rows of the event. It then calls createAgendaDbObjects, which makes its
     * own transaction call on the same connection source, to insert the response. With a null
     * response the transaction runs but changes nothing.
     */
    static final class WriteAgendaRunnable implements Runnable {
        final DBService service;
        final PremiumAgendaResponse response;
        final String eventId;

        public WriteAgendaRunnable(final DBService service, final PremiumAgendaResponse response, final String eventId) {
            this.service = service;
            this.response = response;
            this.eventId = eventId;
        }

        public void run() {
            try {
                TransactionManager.callInTransaction(service.dbHelper.getConnectionSource(), new Callable() {

                    public Void call() throws SQLException {
                        if (response != null) {
                            SessionDao sessionDao = service.dbHelper.getSessionDao();
                            TrackDao trackDao = service.dbHelper.getTrackDao();
                            LocationDao locationDao = service.dbHelper.getLocationDao();
                            SpeakerDao speakerDao = service.dbHelper.getSpeakerDao();
                            SessionSpeakerMappingDao mappingDao = service.dbHelper.getMappingSessionSpeakerDao();
                            DocumentDao documentDao = service.dbHelper.getDocumentDao();
                            LastPublishedDao lastPublishedDao = service.dbHelper.getLastPublishedDao();

                            // retrieve session IDs for lookup of mapping entries
                            Where where = sessionDao.queryBuilder().selectColumns("id").where().eq("xing_event_id", eventId);
                            // Only the id column is selected. The resulting session entities feed
                            // the IN clause of the mapping delete below, and the same Where later
                            // serves as the session delete filter.
                            List list = sessionDao.query(where.prepare());

                            // delete mapping
                            DeleteBuilder deleteBuilder = mappingDao.deleteBuilder();
                            // Mappings are deleted first because they refer to sessions by the ids
                            // collected above. Once the sessions are gone, those ids could no
                            // longer be looked up.
                            deleteBuilder.setWhere(deleteBuilder.where().in("session", list));
                            int deleteCnt = mappingDao.delete(deleteBuilder.prepare());
                            (new StringBuilder("updateAgendaForXingEventIdInternal: deleted MappingSessionSpeaker rows=")).append(deleteCnt).append(" for xingEventId=").append(eventId);

                            // delete documents
                            DeleteBuilder deleteBuilder1 = documentDao.deleteBuilder();
                            // Removes the documents the event's sessions and speakers refer to, before
                            // the sessions go. Sponsor and exhibitor documents share the table and stay.
                            QueryBuilder sessionDocuments = sessionDao.queryBuilder().selectColumns("pdf_document");
                            // SelectArg binds the event id as a parameter of the subquery instead
                            // of writing it into the SQL text; the speaker subquery does the same.
                            sessionDocuments.where().eq("xing_event_id", new SelectArg(eventId));
                            QueryBuilder speakerDocuments = speakerDao.queryBuilder().selectColumns("document");
                            speakerDocuments.where().eq("xing_event_id", new SelectArg(eventId));
                            Where whereEq = deleteBuilder1.where();
                            // A document is removed when its id appears in either subquery, so the
                            // OR covers documents referenced only by a session as well as those
                            // referenced only by a speaker.
                            whereEq.or(whereEq.in("id", sessionDocuments), whereEq.in("id", speakerDocuments));
                            deleteBuilder1.setWhere(whereEq);
                            int deleteDocId = documentDao.delete(deleteBuilder1.prepare());
                            (new StringBuilder("updateAgendaForXingEventIdInternal: deleted pdf document rows=")).append(deleteDocId).append(" for xingEventId=").append(eventId);

                            // delete sessions
                            deleteBuilder = sessionDao.deleteBuilder();
                            // Reuses the Where from the id query, so the same sessions, selected
                            // by event id, are deleted.
                            deleteBuilder.setWhere(where);
                            deleteCnt = sessionDao.delete(deleteBuilder.prepare());
                            (new StringBuilder("updateAgendaForXingEventIdInternal: deleted Session rows=")).append(deleteCnt).append(" for xingEventId=").append(eventId);

                            // delete tracks
                            deleteBuilder1 = trackDao.deleteBuilder();
                            // Tracks, speakers and locations are each deleted by event id alone,
                            // with no other condition.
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
                            // The filter has no type condition, so rows of types 2 and 3 for this
                            // event are deleted as well as the agenda row. The insert that follows
                            // writes a new type-1 row only.
                            deleteBuilderLUA.where().eq("xing_event_id", eventId);
                            int deletedLastUpdatedAt = lastPublishedDao.delete(deleteBuilderLUA.prepare());
                            (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted deletedLastUpdatedAt rows=")).append(deletedLastUpdatedAt).append(" for xingEventId=").append(eventId);

                            // create new entities
                            service.createAgendaDbObjects(service.dbHelper, response, eventId);
                        }
                        return null;
                    }


                });
            } catch (SQLException e) {
                // Only SQLException is caught. It is logged, and run() returns normally.
                Log.e(DBService.TAG, "updateAgendaForXingEventId: error=" + e.getMessage());
            }
        }
    }

    /**
     * Replaces an event's sponsors in one transaction. It loads the event's sponsors with only the
     * event id and document columns, deletes their documents and then the sponsors, and inserts
     * sponsors built from the response. The type-2 last-published row is written only when the
     * response has a sponsor list. A response whose list is null still clears the old sponsors.
     */
    static final class WriteSponsorsRunnable implements Runnable {
        final DBService service;
        final PremiumSponsorsResponse response;
        final String eventId;

        public WriteSponsorsRunnable(final DBService service, final PremiumSponsorsResponse response, final String eventId) {
            this.service = service;
            this.response = response;
            this.eventId = eventId;
        }

        public void run() {
            try {
                TransactionManager.callInTransaction(service.dbHelper.getConnectionSource(), new Callable() {

                    public Void call() throws SQLException {
                        if (response != null) {
                            DocumentDao documentDao = service.dbHelper.getDocumentDao();
                            SponsorDao sponsoringPartnerDao = service.dbHelper.getSponsoringPartnerDao();

                            // only select columns we care about - so document ID & xing_event_id
                            Where where = sponsoringPartnerDao.queryBuilder().selectColumns(
                                Arrays.asList(new String[] { "xing_event_id", "pdf_document" })).where();
                            where.eq("xing_event_id", eventId);
                            // pdf_document is the selected column that getDocument() reads below.
                            // The same Where later filters the sponsor delete.
                            List listSponsoring = sponsoringPartnerDao.query(where.prepare());

                            // designate previous PremiumEventDocument entities to delete
                            List listDocument = new ArrayList();
                            // Sponsors without a document are skipped, so the list holds only
                            // documents to delete. For example, three sponsors of which one has no
                            // document give two entries.
                            for (Object sponsor : listSponsoring) {
                                if (((PremiumEventSponsor) sponsor).getDocument() != null) {
                                    listDocument.add(((PremiumEventSponsor) sponsor).getDocument());
                                }
                            }

                            // delete previous PremiumEventDocument entities
                            int cnt = documentDao.delete(listDocument);
                            // The documents are deleted in one call on the entity list. clear()
                            // only empties the local list afterwards.
                            listDocument.clear();
                            (new StringBuilder("updateSponsorsForXingEventIdInternal: deleted pdf document rows=")).append(cnt).append(" for xingEventId=").append(eventId);

                            // delete PremiumEventSponsor entities
                            DeleteBuilder deleteBuilderSP = sponsoringPartnerDao.deleteBuilder();
                            // Reusing the selection Where deletes the same event's sponsors whose
                            // documents were just collected.
                            deleteBuilderSP.setWhere(where);
                            int deletedSponsoringPartner = sponsoringPartnerDao.delete(deleteBuilderSP.prepare());
                            (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted sponsoring partner rows=")).append(deletedSponsoringPartner).append(" for xingEventId=").append(eventId);

                            // create new PremiumEventSponsor entities
                            if (response.getSponsors() != null) {
                                List results = new ArrayList();
                                Iterator jsonSponsors = response.getSponsors().iterator();
                                // Converts the response sponsors in order, each bound to eventId.
                                // An empty list saves nothing but still records the last-published
                                // date.
                                do {
                                    if (!jsonSponsors.hasNext())
                                        break;

                                    EventDetailPremiumSponsor sponsor = (EventDetailPremiumSponsor) jsonSponsors.next();
                                    results.add(PremiumEventSponsor.getFromJson(sponsor, eventId));

                                } while (true);

                                // and save to DB
                                sponsoringPartnerDao.saveAll(service.dbHelper, results);

                                service.saveLastPublished(eventId, 2, response.getLastPublished());
                            }
                        }

                        return null;
                    }


                });
            } catch (SQLException e) {
                Log.e(DBService.TAG, "updateSponsorsForXingEventId: error=" + e.getMessage());
            }
        }
    }

    /**
     * Deletes premium data of events that have sessions with a time stamp older than
     * retentionMillis, handling one event at a time inside a single transaction. For each such
     * event it deletes the old sessions' speaker mappings, the old sessions, and the documents of
     * old sessions and old sponsors. It then deletes the event's tracks, speakers, locations and
     * last-published rows, and finally its exhibitors through ExhibitorCleanup.
     */
    static final class PurgeOldEventDataRunnable implements Runnable {
        final DBService service;
        final long retentionMillis;

        public PurgeOldEventDataRunnable(final DBService service) {
            this.service = service;
            // 60 days in milliseconds: 60 × 24 × 60 × 60 × 1000 = 5,184,000,000. The L suffix is
            // needed because this exceeds the int range.
            retentionMillis = 5184000000L;
        }

        public void run() {
            try {
                TransactionManager.callInTransaction(service.dbHelper.getConnectionSource(), new Callable() {

                    public Void call() throws SQLException {
                        SessionDao sessionDao = service.dbHelper.getSessionDao();
                        TrackDao trackDao = service.dbHelper.getTrackDao();
                        LocationDao locationDao = service.dbHelper.getLocationDao();
                        SpeakerDao speakerDao = service.dbHelper.getSpeakerDao();
                        SessionSpeakerMappingDao mappingDao = service.dbHelper.getMappingSessionSpeakerDao();
                        DocumentDao documentDao = service.dbHelper.getDocumentDao();
                        LastPublishedDao lastPublishedDao = service.dbHelper.getLastPublishedDao();
                        SponsorDao sponsorDao = service.dbHelper.getSponsoringPartnerDao();
                        service.dbHelper.getExhibitorDao();

                        // The threshold is the current time minus 60 days. lt is strict, so a
                        // session stamped exactly at the threshold is kept, while one stamped 61
                        // days ago qualifies.
                        Date thresholdDate = new Date(System.currentTimeMillis() - retentionMillis);
                        (new StringBuilder("cleanupPremiumEventDataOlderThan: threshold form now is=")).
                            append(retentionMillis).append(", thresholdDate=").append(thresholdDate);

                        // retrieve the distinct XING IDs to cleanup
                        List<PremiumEventSession> listEvents = sessionDao.query(sessionDao.queryBuilder()
                            .selectColumns(Collections.singletonList("xing_event_id")).distinct().where().lt("time_stamp", thresholdDate)
                            .prepare());
                        (new StringBuilder("cleanupPremiumEventDataOlderThan: xingEventIds #=")).append(CommonUtils.sizeOf(listEvents));
                        // distinct() returns each qualifying event id once, even when many of its
                        // sessions are old, so the loop handles each event a single time. Only the
                        // xing_event_id column of these entities is filled.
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
                            // whereDocument and whereS apply the same event-and-age filter to
                            // sessions and sponsors. whereDocument is later reused as the session
                            // delete filter, so the deleted sessions are exactly those whose
                            // documents were collected.
                            Where<PremiumEventSponsor, String> whereS = sponsorDao.queryBuilder().selectColumns(Arrays.asList(new String[] {
                                "xing_event_id", "pdf_document"
                            })).where().eq("xing_event_id", xingEventId).and().lt("time_stamp", thresholdDate);
                            // These are the ids of this event's old sessions only, so mappings of
                            // newer sessions of the same event stay.
                            List listSessionId = sessionDao.query(sessionDao.queryBuilder().
                                selectColumns("id").
                                where().
                                eq("xing_event_id", xingEventId).
                                and().
                                lt("time_stamp", thresholdDate).
                                prepare());

                            // delete mapping
                            DeleteBuilder<PremiumEventMappingSessionSpeaker, Integer> deleteBuilder = mappingDao.deleteBuilder();
                            // Mappings are deleted before the sessions they point to, while the
                            // session ids above still match rows.
                            deleteBuilder.setWhere(deleteBuilder.where().in("session", listSessionId));

                            int deleteCnt = mappingDao.delete(deleteBuilder.prepare());
                            (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted MappingSessionSpeaker rows=")).append(deleteCnt).append(" for xingEventId=").append(xingEventId);


                            // Document references are read before the sessions are deleted,
                            // because afterwards the rows that hold them are gone. The documents
                            // themselves are deleted after the sessions.
                            List<PremiumEventSession> listDocument = sessionDao.query(whereDocument.prepare());
                            List listDocumentIds = new ArrayList();
                            PremiumEventSession sess;
                            // The for-update clause runs after each body, so every session's
                            // document is appended, null included. For example, one session with
                            // document d1 and one without give [d1, null].
                            for (Iterator iterator1 = listDocument.iterator(); iterator1.hasNext(); listDocumentIds.add(sess.getDocument())) {
                                sess = (PremiumEventSession) iterator1.next();
                            }

                            PremiumEventSponsor sponsor;
                            // Sponsor documents are appended the same way. With one old sponsor
                            // holding d2, the list becomes [d1, null, d2].
                            for (Iterator iterator2 = sponsorDao.query(whereS.prepare()).iterator(); iterator2.hasNext(); listDocumentIds.add(sponsor.getDocument())) {
                                sponsor = (PremiumEventSponsor) iterator2.next();
                            }

                            // delete sessions
                            int deleteSched;
                            DeleteBuilder<PremiumEventSession, String> sessionBuilder = sessionDao.deleteBuilder();
                            // Deletes with whereDocument, the same filter whose sessions supplied
                            // the documents.
                            sessionBuilder.setWhere(whereDocument);
                            deleteSched = sessionDao.delete(sessionBuilder.prepare());
                            (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted Session rows=")).append(deleteSched).append(" for xingEventId=").append(xingEventId);

                            // delete documents (sessions and sponsors without one added null)
                            listDocumentIds.removeAll(Collections.singleton(null));
                            // After the nulls are removed, the example list is [d1, d2], and both
                            // documents are deleted in one call.
                            deleteSched = documentDao.delete(listDocumentIds);
                            listDocumentIds.clear();
                            (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted pdf document rows=")).append(deleteSched).append(" for xingEventId=").append(xingEventId);

                            // delete tracks
                            DeleteBuilder premiumEventTrackDeleteBuilder = trackDao.deleteBuilder();
                            // Tracks, speakers, locations and last-published rows are deleted by
                            // event id only, without the age filter applied to the sessions.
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
            } catch (SQLException | IllegalStateException e) {
                // Either exception ends the whole run inside the transaction. It is logged and not
                // rethrown.
                Log.e(DBService.TAG, (new StringBuilder("cleanupPremiumEventDataOlderThan: error=")).append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Replaces an event's exhibitors in one transaction. It deletes the documents referenced by
     * the event's exhibitors, then the exhibitors through ExhibitorCleanup. It then saves the
     * response's locations and inserts exhibitors linked to them. Existing locations are not
     * deleted first, and the type-3 last-published row is written only when the response has an
     * exhibitor list.
     */
    static final class WriteTradefairRunnable implements Runnable {
        final DBService service;
        final PremiumTradefairResponse response;
        final String eventId;

        public WriteTradefairRunnable(final DBService service, final PremiumTradefairResponse response, final String eventId) {
            this.service = service;
            this.response = response;
            this.eventId = eventId;
        }

        public void run() {
            try {
                TransactionManager.callInTransaction(service.dbHelper.getConnectionSource(), new Callable() {

                    public Void call() throws SQLException {
                        if (response != null) {
                            DocumentDao documentDao = service.dbHelper.getDocumentDao();
                            ExhibitorDao exhibitorDao = service.dbHelper.getExhibitorDao();
                            LocationDao locationDao = service.dbHelper.getLocationDao();

                            // delete previous exhibitor and document entities
                            DeleteBuilder deleteBuilderDocument = documentDao.deleteBuilder();
                            // Deletes the documents of the event's exhibitors, before the exhibitors
                            // go. Session, speaker and sponsor documents share the table and stay.
                            QueryBuilder exhibitorDocuments = exhibitorDao.queryBuilder().selectColumns("document");
                            exhibitorDocuments.where().eq("xing_event_id", new SelectArg(eventId));
                            // This delete has to precede deleteExhibitorsForEvent, because its
                            // subquery reads the exhibitors' document column to find the ids.
                            Where whereDocument = deleteBuilderDocument.where().in("id", exhibitorDocuments);
                            deleteBuilderDocument.setWhere(whereDocument);
                            documentDao.delete(deleteBuilderDocument.prepare());

                            ExhibitorCleanup.deleteExhibitorsForEvent(service.dbHelper, eventId);

                            // Maps each location uuid to its entity so exhibitors can be linked by
                            // id. A repeated uuid keeps the later location, and only the map
                            // values are saved.
                            Map locationMap = new HashMap();

                            List locations = response.getLocations();
                            if (CommonUtils.isNotEmptyCollection(locations)) {
                                Iterator locationIterator = locations.iterator();
                                do {
                                    if (!locationIterator.hasNext())
                                        break;

                                    EventDetailPremiumLocation location = (EventDetailPremiumLocation) locationIterator.next();
                                    (new StringBuilder("createAgendaDBObjectsFromJsonInternal: persisting location with id=")).
                                        append(location.getUuid()).
                                        append(", for event id=").
                                        append(eventId);

                                    PremiumEventLocation eventLocation = PremiumEventLocation.getFromJson(location, eventId);

                                    locationMap.put(location.getUuid(), eventLocation);

                                } while (true);

                                // Locations are saved before the exhibitors that refer to them.
                                locationDao.saveAll(service.getApplicationContext(), locationMap.values());
                            }

                            if (response.getExhibitors() != null) {
                                List results = new ArrayList();
                                EventDetailPremiumExhibitor exhibitor;
                                for (Iterator iterator1 = response.getExhibitors().iterator(); iterator1.hasNext(); ) {
                                    exhibitor = (EventDetailPremiumExhibitor) iterator1.next();

                                    PremiumEventExhibitor premiumEventExhibitor = PremiumEventExhibitor.getFromJson(exhibitor, eventId);

                                    // An empty location id leaves the exhibitor without a
                                    // location. An unknown id is logged and also left unset; for
                                    // example, an exhibitor pointing at L3 when the response
                                    // listed only L1 and L2 stays unlinked.
                                    String locationId = exhibitor.getLocation();
                                    if (CommonUtils.isNotEmptyString(locationId)) {
                                        PremiumEventLocation eventLocation = (PremiumEventLocation) locationMap.get(locationId);
                                        if (eventLocation == null) {
                                            Log.e(DBService.TAG, "createAgendaDBObjectsFromJsonInternal: exhibitor id=" + exhibitor.getUuid()
                                                + ", location with id=" + locationId + " not found in location list!");
                                        } else {
                                            premiumEventExhibitor.setLocation(eventLocation);
                                        }
                                    }

                                    results.add(premiumEventExhibitor);
                                }

                                // The type-3 date is recorded only after saveAllWithDocuments
                                // returns without an exception.
                                exhibitorDao.saveAllWithDocuments(service.dbHelper, results);
                                service.saveLastPublished(eventId, 3, response.getLastPublished());
                            }
                        }
                        return null;
                    }
                });
            } catch (SQLException e) {
                Log.e(DBService.TAG, "updateExhibitorsForXingEventId: error=" + e.getMessage());
            }
        }
    }
}
