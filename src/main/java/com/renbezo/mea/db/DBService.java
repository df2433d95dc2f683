package com.renbezo.mea.db;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.dao.LastPublishedDao;
import com.renbezo.mea.db.dao.LocationDao;
import com.renbezo.mea.db.dao.SessionDao;
import com.renbezo.mea.db.dao.SpeakerDao;
import com.renbezo.mea.db.dao.TrackDao;
import com.renbezo.mea.db.models.PremiumEventLastPublished;
import com.renbezo.mea.db.models.PremiumEventLocation;
import com.renbezo.mea.db.models.PremiumEventSession;
import com.renbezo.mea.db.models.PremiumEventSpeaker;
import com.renbezo.mea.db.models.PremiumEventTrack;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumAgendaTrack;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumLocation;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSession;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSpeaker;
import com.renbezo.mea.modules.premium.models.PremiumAgendaResponse;
import com.renbezo.mea.modules.premium.models.PremiumSponsorsResponse;
import com.renbezo.mea.modules.premium.models.PremiumTradefairResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Bound service that owns the ORMLite helper and writes premium event data. The Runnable classes
 * in this package do their database work through its dbHelper, each inside one transaction.
 */
public class DBService extends Service {
    final static String TAG = DBService.class.getSimpleName();
    private final IBinder binder = new DBServiceBinder(this);
    PremiumEventDatabaseHelper dbHelper;

    /**
     * Turns an agenda response into track, location, speaker and session rows for one event. It is
     * synchronized, so two agenda writes on this instance never interleave. A null response writes
     * nothing.
     */
    synchronized void createAgendaDbObjects(final PremiumEventDatabaseHelper dbHelper, final PremiumAgendaResponse response, final String xingEventId) {
        if (response == null) {
            return;
        }

        try {
            // Everything below runs in one transaction. An exception from any save rolls back all
            // rows written here, and the SQLException is only printed in the catch below.
            TransactionManager.callInTransaction(dbHelper.getConnectionSource(), new Callable<Void>() {
                public Void call() throws SQLException {
                    final TrackDao trackDao = dbHelper.getTrackDao();
                    final LocationDao locationDao = dbHelper.getLocationDao();
                    final SpeakerDao speakerDao = dbHelper.getSpeakerDao();
                    final SessionDao sessionDao = dbHelper.getSessionDao();

                    Map<String, PremiumEventTrack> trackMap = new HashMap<String, PremiumEventTrack>();
                    Map<String, PremiumEventLocation> locationMap = new HashMap<String, PremiumEventLocation>();
                    Map<String, PremiumEventSpeaker> speakerMap = new HashMap<String, PremiumEventSpeaker>();

                    // Tracks, locations and speakers are stored first and kept in maps keyed by
                    // UUID, because the session loop looks them up there. With a duplicate UUID
                    // the map keeps the last entry.
                    List<EventDetailPremiumAgendaTrack> tracks = response.getTracks();
                    if (CommonUtils.isNotEmptyCollection(tracks)) {
                        for (EventDetailPremiumAgendaTrack track : tracks) {
                            (new StringBuilder("createAgendaDBObjectsFromJsonInternal: persisting trackProfileVisit with id=")).append(track.getUuid()).append(", for event id=").append(xingEventId);
                            final PremiumEventTrack eventTrack = PremiumEventTrack.getFromJson(track, xingEventId);

                            trackMap.put(track.getUuid(), eventTrack);

                            // Rows are saved without per-row notification. Listeners get a single
                            // notifyTracksChanged after the loop.
                            trackDao.saveWithoutNotify(eventTrack);
                        }

                        trackDao.notifyTracksChanged();
                    }

                    List<EventDetailPremiumLocation> locations = response.getLocations();
                    if (CommonUtils.isNotEmptyCollection(locations)) {
                        for (EventDetailPremiumLocation location : locations) {
                            (new StringBuilder("createAgendaDBObjectsFromJsonInternal: persisting location with id=")).append(location.getUuid()).append(", for event id=").append(xingEventId);
                            final PremiumEventLocation eventLocation = PremiumEventLocation.getFromJson(location, xingEventId);

                            locationMap.put(location.getUuid(), eventLocation);
                        }

                        // Only the map values are saved, so locations sharing a UUID collapse into
                        // the last one.
                        locationDao.saveAll(getApplicationContext(), locationMap.values());
                    }

                    List<EventDetailPremiumSpeaker> speakers = response.getSpeakers();
                    if (CommonUtils.isNotEmptyCollection(speakers)) {
                        int cnt = 0;
                        for (EventDetailPremiumSpeaker speaker : speakers) {
                            (new StringBuilder("createAgendaDBObjectsFromJsonInternal: persisting location with id=")).append(speaker.getUuid()).append(", for event id=").append(xingEventId);
                            final PremiumEventSpeaker eventSpeaker = PremiumEventSpeaker.getFromJson(speaker, xingEventId);
                            // The index is the speaker's position in the response, starting at 0,
                            // so the third speaker gets 2.
                            eventSpeaker.setIndex(cnt);

                            speakerMap.put(speaker.getUuid(), eventSpeaker);

                            speakerDao.saveWithDocument(dbHelper, eventSpeaker);

                            cnt++;
                        }

                        speakerDao.notifySpeakersChanged();
                    }

                    List<EventDetailPremiumSession> sessions = response.getSessions();

                    List<PremiumEventSession> result = new ArrayList<PremiumEventSession>();
                    for (EventDetailPremiumSession session : sessions) {
                        (new StringBuilder("createAgendaDBObjectsFromJsonInternal: persisting session with id=")).append(session.getUuid());
                        final PremiumEventSession eventSession = PremiumEventSession.getFromJson(session, xingEventId);
                        final List<String> sessionSpeakers = session.getSpeakers();
                        List<PremiumEventSpeaker> eventSpeakers = eventSession.getSpeakers();
                        if (CommonUtils.isNotEmptyCollection(sessionSpeakers)) {
                            for (String id : sessionSpeakers) {
                                (new StringBuilder("createAgendaDBObjectsFromJsonInternal: persisting mapping session with id=")).append(session.getUuid()).append(", to speaker id=").append(id);
                                // Speaker IDs missing from this response's speaker list are
                                // skipped. The session is still stored.
                                PremiumEventSpeaker speaker = speakerMap.get(id);
                                if (speaker == null) {
                                    (new StringBuilder("createAgendaDBObjectsFromJsonInternal: session id=")).append(session.getUuid()).append(", speaker with id=").append(id).append(" not found in speaker list!");
                                    continue;
                                }
                                eventSpeakers.add(speaker);
                            }
                        }

                        // An unknown location or track ID leaves that field unset rather than
                        // dropping the session.
                        String locationId = session.getLocation();
                        if (CommonUtils.isNotEmptyString(locationId)) {
                            PremiumEventLocation location = locationMap.get(locationId);
                            if (location == null) {
                                (new StringBuilder("createAgendaDBObjectsFromJsonInternal: session id=")).append(session.getUuid()).append(", location with id=").append(locationId).append(" not found in location list!");
                            } else {
                                eventSession.setLocation(location);
                            }
                        }

                        String trackId = session.getTrack();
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
                        sessionDao.saveAll(dbHelper, result);
                    } catch (Exception e) {
                        Log.e(TAG, "error=" + e);
                        // Non-SQL failures are rethrown unchecked so the surrounding transaction
                        // is still rolled back.
                        throw new RuntimeException(e.getMessage());
                    }

                    // Type 1 marks agenda data; the callers use 2 for sponsors and 3 for
                    // exhibitors. It is written in the same transaction, so the timestamp commits
                    // only together with the agenda rows.
                    saveLastPublished(xingEventId, 1, response.getLastPublished());
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a row for the event and type, then sets last_published on every row with that event
     * ID and type, so all of them carry the same value afterwards. It reads the service's own
     * dbHelper, so onCreate must have run.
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
        return new DBService$1(this, response, xingEventId);
    }

    /**
     * Replaces the stored sponsors of the event with the response; run it off the main thread.
     */
    public Runnable getWriteSponsorsRunnable(final PremiumSponsorsResponse response, final String xingEventId) {
        return new DBService$2(this, response, xingEventId);
    }

    /**
     * Replaces the stored exhibitors of the event with the response; run it off the main thread.
     */
    public Runnable getWriteTradefairRunnable(final PremiumTradefairResponse response, final String xingEventId) {
        return new DBService$5(this, response, xingEventId);
    }

    /**
     * Starts the background purge of the premium data of events whose sessions were stored more
     * than 60 days ago. Called by the app start once the service is bound.
     */
    public void startEventWriterThread() {
        BackgroundExecutor.execute(new DBService$4(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // OpenHelperManager counts getHelper calls. Acquiring once here and releasing once in
        // onDestroy keeps that count balanced.
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, PremiumEventDatabaseHelper.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not restart this service after killing it, and the intent is ignored.
        return START_NOT_STICKY;
    }
}
