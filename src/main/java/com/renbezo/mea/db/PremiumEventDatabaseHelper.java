/*
 * Opens the SQLite database premium_event.db through ORMLite and hands out one lazily built DAO
 * per event table: sessions, tracks, locations, documents, speakers, the session-speaker mapping,
 * last-published markers, sponsors and exhibitors. Each getter builds its DAO on first use and
 * keeps it until close clears the cache. onCreate creates all nine tables; onUpgrade drops all
 * nine and calls onCreate, so any version change wipes every stored row and rebuilds an empty
 * schema. Callers such as ExhibitorCleanup obtain DAOs only through these getters.
 */
package com.renbezo.mea.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.renbezo.mea.db.dao.DocumentDao;
import com.renbezo.mea.db.dao.ExhibitorDao;
import com.renbezo.mea.db.dao.GenericDaoImpl;
import com.renbezo.mea.db.dao.LastPublishedDao;
import com.renbezo.mea.db.dao.LocationDao;
import com.renbezo.mea.db.dao.SessionDao;
import com.renbezo.mea.db.dao.SessionSpeakerMappingDao;
import com.renbezo.mea.db.dao.SpeakerDao;
import com.renbezo.mea.db.dao.SponsorDao;
import com.renbezo.mea.db.dao.TrackDao;
import com.renbezo.mea.db.models.PremiumEventDocument;
import com.renbezo.mea.db.models.PremiumEventExhibitor;
import com.renbezo.mea.db.models.PremiumEventLastPublished;
import com.renbezo.mea.db.models.PremiumEventLocation;
import com.renbezo.mea.db.models.PremiumEventMappingSessionSpeaker;
import com.renbezo.mea.db.models.PremiumEventSession;
import com.renbezo.mea.db.models.PremiumEventSpeaker;
import com.renbezo.mea.db.models.PremiumEventSponsor;
import com.renbezo.mea.db.models.PremiumEventTrack;

import java.sql.SQLException;

public class PremiumEventDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = PremiumEventDatabaseHelper.class.getSimpleName();

    /**
     * Entity classes kept in raw Class fields so the same references feed the DAO getters,
     * createTable and dropTable.
     */
    private static Class sessionClass = PremiumEventSession.class;
    private static Class trackClass = PremiumEventTrack.class;
    private static Class locationClass = PremiumEventLocation.class;
    private static Class documentClass = PremiumEventDocument.class;
    private static Class speakerClass = PremiumEventSpeaker.class;
    private static Class exhibitorClass = PremiumEventExhibitor.class;
    private static Class mappingSessionSpeakerClass = PremiumEventMappingSessionSpeaker.class;
    private static Class lastPublishedClass = PremiumEventLastPublished.class;
    private static Class sponsorClass = PremiumEventSponsor.class;
    /**
     * Passed to SQLiteOpenHelper; opening a file with a lower stored version runs onUpgrade, which
     * discards all existing data.
     */
    private static int databaseVersion = 34;

    private SessionDao sessionDao;
    private TrackDao trackDao;
    private LocationDao locationDao;
    private DocumentDao documentDao;
    private SpeakerDao speakerDao;
    private SessionSpeakerMappingDao mappingSessionSpeakerDao;
    private LastPublishedDao lastPublishedDao;
    private SponsorDao sponsoringPartnerDao;
    private ExhibitorDao exhibitorDao;
    /**
     * Handed to every DAO wrapper so the DAOs can reach the app context.
     */
    private final Context context;

    public PremiumEventDatabaseHelper(final Context context) {
        super(context, "premium_event.db", null, databaseVersion);
        this.context = context;
    }

    /**
     * Builds the sponsor DAO on first call, keyed by String ids. If initialization throws, the
     * error is logged, null is returned, and the field stays null so the next call tries again.
     */
    public final SponsorDao getSponsoringPartnerDao() {
        if (sponsoringPartnerDao == null) {
            try {
                // The generic DAO is created on this helper's connection source and must be
                // initialized before the typed wrapper uses it.
                GenericDaoImpl<PremiumEventSponsor, String> genericDao = new GenericDaoImpl<>(getConnectionSource(),
                        sponsorClass);
                genericDao.initialize();
                sponsoringPartnerDao = new SponsorDao(context, genericDao);
            } catch (SQLException e) {
                Log.e(TAG, "premiumEventSponsoringPartnerDao: error=" + e.getMessage());
            }
        }
        return sponsoringPartnerDao;
    }

    /**
     * Same lazy pattern for last-published markers, whose ids are Integer rather than String.
     */
    public final LastPublishedDao getLastPublishedDao() {
        if (lastPublishedDao == null) {
            try {
                GenericDaoImpl<PremiumEventLastPublished, Integer> genericDao = new GenericDaoImpl<>(getConnectionSource(),
                        lastPublishedClass);
                genericDao.initialize();
                lastPublishedDao = new LastPublishedDao(context, genericDao);
            } catch (SQLException e) {
                Log.e(TAG, "getPremiumEventLastPublishedDao: error=" + e.getMessage());
            }
        }
        return lastPublishedDao;
    }

    /**
     * Lazily builds the track DAO; a failed build returns null and is retried on the next call.
     */
    public final TrackDao getTrackDao() {
        if (trackDao == null) {
            try {
                GenericDaoImpl<PremiumEventTrack, String> genericDao = new GenericDaoImpl<>(getConnectionSource(), trackClass);
                genericDao.initialize();
                trackDao = new TrackDao(context, genericDao);
            } catch (SQLException e) {
                Log.e(TAG, "getPremiumEventTrackDao: error=" + e.getMessage());
            }
        }
        return trackDao;
    }

    /**
     * Closes the connection source first, then drops every cached DAO so the next getter call
     * builds a new one instead of reusing a DAO tied to the closed source.
     */
    @Override
    public void close() {
        super.close();
        sessionDao = null;
        trackDao = null;
        speakerDao = null;
        locationDao = null;
        mappingSessionSpeakerDao = null;
        documentDao = null;
        lastPublishedDao = null;
        sponsoringPartnerDao = null;
        exhibitorDao = null;
    }

    /**
     * Lazily builds the document DAO, String-keyed; returns null only when initialization failed.
     */
    public final DocumentDao getDocumentDao() {
        if (documentDao == null) {
            try {
                GenericDaoImpl<PremiumEventDocument, String> genericDao = new GenericDaoImpl<>(getConnectionSource(),
                        documentClass);
                genericDao.initialize();
                documentDao = new DocumentDao(context,genericDao);
            } catch (SQLException e) {
                Log.e(TAG, "getPremiumEventDocumentDao: error=" + e.getMessage());
            }
        }
        return documentDao;
    }

    /**
     * Lazily builds the location DAO with the same log-and-return-null handling of SQLException.
     */
    public final LocationDao getLocationDao() {
        if (locationDao == null) {
            try {
                GenericDaoImpl<PremiumEventLocation, String> genericDao = new GenericDaoImpl<>(getConnectionSource(),
                        locationClass);
                genericDao.initialize();
                locationDao = new LocationDao(context, genericDao);
            } catch (SQLException e) {
                Log.e(TAG, "getPremiumEventLocationDao: error=" + e.getMessage());
            }
        }
        return locationDao;
    }

    /**
     * Lazily builds the speaker DAO; the instance is shared by all callers until close.
     */
    public final SpeakerDao getSpeakerDao() {
        if (speakerDao == null) {
            try {
                GenericDaoImpl<PremiumEventSpeaker, String> genericDao = new GenericDaoImpl<>(getConnectionSource(),
                        speakerClass);
                genericDao.initialize();
                speakerDao = new SpeakerDao(context, genericDao);
            } catch (SQLException e) {
                Log.e(TAG, "getPremiumEventSpeakerDao: error=" + e.getMessage());
            }
        }
        return speakerDao;
    }

    /**
     * Lazily builds the session DAO from the session entity class.
     */
    public final SessionDao getSessionDao() {
        if (sessionDao == null) {
            try {
                GenericDaoImpl<PremiumEventSession, String> genericDao = new GenericDaoImpl<>(getConnectionSource(),
                        sessionClass);
                genericDao.initialize();
                sessionDao = new SessionDao(context, genericDao);
            } catch (SQLException e) {
                Log.e(TAG, "getPremiumEventSessionDao: error=" + e.getMessage());
            }
        }
        return sessionDao;
    }

    /**
     * Lazily builds the DAO for the session-to-speaker join table, whose rows use Integer ids.
     */
    public final SessionSpeakerMappingDao getMappingSessionSpeakerDao() {
        if (mappingSessionSpeakerDao == null) {
            try {
                GenericDaoImpl<PremiumEventMappingSessionSpeaker, Integer> genericDao = new GenericDaoImpl<>(getConnectionSource(),
                        mappingSessionSpeakerClass);
                genericDao.initialize();
                mappingSessionSpeakerDao = new SessionSpeakerMappingDao(context, genericDao);
            } catch (SQLException e) {
                Log.e(TAG, "getPremiumEventMappingSessionSpeakerDao: error=" + e.getMessage());
            }
        }
        return mappingSessionSpeakerDao;
    }

    /**
     * Lazily builds the exhibitor DAO used by ExhibitorCleanup; on failure it logs and returns
     * null like the other getters.
     */
    public final ExhibitorDao getExhibitorDao() {
        if (exhibitorDao == null) {
            try {
                GenericDaoImpl<PremiumEventExhibitor, String> genericDao = new GenericDaoImpl<>(getConnectionSource(), exhibitorClass);
                genericDao.initialize();
                exhibitorDao = new ExhibitorDao(context, genericDao);
            } catch (SQLException e) {
                Log.e(TAG, "getPremiumEventSpeakerDao: error=" + e.getMessage());
            }
        }
        return exhibitorDao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSourceGiven) {
        try {
            TableUtils.createTable(connectionSourceGiven, locationClass);
            TableUtils.createTable(connectionSourceGiven, speakerClass);
            TableUtils.createTable(connectionSourceGiven, trackClass);
            TableUtils.createTable(connectionSourceGiven, sessionClass);
            TableUtils.createTable(connectionSourceGiven, mappingSessionSpeakerClass);
            TableUtils.createTable(connectionSourceGiven, sponsorClass);
            TableUtils.createTable(connectionSourceGiven, documentClass);
            TableUtils.createTable(connectionSourceGiven, lastPublishedClass);
            TableUtils.createTable(connectionSourceGiven, exhibitorClass);
        } catch (SQLException e) {
            Log.e(TAG, "Can't create database", e);
            // Rethrown unchecked so opening the database fails instead of continuing without the
            // tables.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSourceGiven, int previousVersion, int newVersion) {
        try {
            // The true argument tells ORMLite to ignore drop errors, so a table absent in the old
            // file does not stop the upgrade.
            TableUtils.dropTable(connectionSourceGiven, mappingSessionSpeakerClass, true);
            TableUtils.dropTable(connectionSourceGiven, sessionClass, true);
            TableUtils.dropTable(connectionSourceGiven, trackClass, true);
            TableUtils.dropTable(connectionSourceGiven, speakerClass, true);
            TableUtils.dropTable(connectionSourceGiven, locationClass, true);
            TableUtils.dropTable(connectionSourceGiven, sponsorClass, true);
            TableUtils.dropTable(connectionSourceGiven, documentClass, true);
            TableUtils.dropTable(connectionSourceGiven, lastPublishedClass, true);
            TableUtils.dropTable(connectionSourceGiven, exhibitorClass, true);

            // Recreates all nine tables empty in the same database; previously stored rows are not
            // copied over.
            onCreate(sqLiteDatabase, connectionSourceGiven);
        } catch (SQLException e) {
            Log.e(TAG, "Can't drop databases", e);
            // Errors from onCreate arrive already wrapped as RuntimeException and pass through
            // this catch; only drop failures are wrapped here.
            throw new RuntimeException(e);
        }
    }


}
