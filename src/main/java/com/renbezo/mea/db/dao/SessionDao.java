/*
 * Saves sessions together with their attached document and their speaker links, keeping the
 * session-speaker mapping table in step with each session's current speaker list. For each session
 * it reads the existing mappings through SessionSpeakerMappingDao, creates mappings for newly
 * listed speakers, deletes mappings for speakers no longer listed, and writes the session row
 * last. saveAll then sends one change notification. Lookups by id go through the synchronized
 * findById, so they share the DAO lock with saves.
 */
package com.renbezo.mea.db.dao;

import android.content.Context;
import android.net.Uri;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.ContextRuntimeDao;
import com.renbezo.mea.db.PremiumEventDatabaseHelper;
import com.renbezo.mea.db.models.PremiumEventMappingSessionSpeaker;
import com.renbezo.mea.db.models.PremiumEventSession;
import com.renbezo.mea.db.models.PremiumEventSpeaker;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SessionDao extends ContextRuntimeDao<PremiumEventSession, String> {

    private static final String tag = SessionDao.class.getSimpleName();

    public static final Uri uri = Uri.parse("sqlite://com.renbezo.mea.db/premium_event_session");

    public SessionDao(final Context context, final BaseDaoImpl<PremiumEventSession, String> baseDaoImpl) {
        super(context, baseDaoImpl);
    }

    /**
     * Null sessions are skipped. currentMappings maps each speaker to its mapping's primary key,
     * and each listed speaker that is already mapped is removed from it. Whatever remains is a
     * stale link whose key is deleted. For example, stored {A, B} with the new list [B, C] creates
     * a mapping for C, drops B from the map and deletes A's mapping. If the speaker list is null
     * or empty, existing mappings are left untouched.
     */
    private synchronized void saveWithSpeakers(final PremiumEventDatabaseHelper helper, final PremiumEventSession session) throws SQLException {
        new StringBuilder("createWithoutNotifyChange: session=").append(CommonUtils.toStringOrNull(session));
        if (session != null) {
            final SessionSpeakerMappingDao mappingSessionSpeakerDao = helper.getMappingSessionSpeakerDao();
            final DocumentDao documentDao = helper.getDocumentDao();

            final Map<PremiumEventSpeaker, Integer> currentMappings = mappingSessionSpeakerDao.getSpeakerMappings(session);
            // keySet is a live view of currentMappings, so removing a speaker from the map below
            // also removes it from this set.
            final Set<PremiumEventSpeaker> mappedSpeaker = currentMappings.keySet();

            final List<PremiumEventSpeaker> speakers = session.getSpeakers();

            if (session.getDocument() != null) {
                documentDao.saveWithoutNotify(session.getDocument());
            }

            if (CommonUtils.isNotEmptyCollection(speakers)) {
                // i is passed to each new mapping and counts only created mappings, not positions
                // in the speaker list. For [B, C] with B already mapped, C gets 0.
                int i = 0;
                for (final PremiumEventSpeaker speaker : speakers) {
                    if (speaker != null) {
                        // Matching uses the TreeMap built by getSpeakerMappings, so speakers are
                        // compared by their natural ordering.
                        if (mappedSpeaker.contains(speaker)) {
                            new StringBuilder("createWithoutNotifyChange: mapping already exists for session with id=")
                                    .append(session.getId()).append(", to speaker id=").append(speaker.getId());
                            currentMappings.remove(speaker);
                        } else {
                            new StringBuilder("createWithoutNotifyChange: persisting mapping session with id=")
                                    .append(session.getId()).append(", to speaker id=").append(speaker.getId());
                            mappingSessionSpeakerDao.create(new PremiumEventMappingSessionSpeaker(session, speaker, i));
                            i++;
                        }
                    }
                }
                // All leftover mapping keys are removed in a single deleteIds call.
                if (currentMappings.size() > 0) {
                    final List<Integer> legacyMappingPrimaryKeys = new ArrayList<>();
                    for (final Map.Entry<PremiumEventSpeaker, Integer> speakerMappings : currentMappings.entrySet()) {
                        new StringBuilder("createWithoutNotifyChange: removing legacy mappings session with id=")
                                .append(session.getId()).append(", to speaker id=").append(speakerMappings.getKey().getId());
                        legacyMappingPrimaryKeys.add(speakerMappings.getValue());
                    }
                    mappingSessionSpeakerDao.deleteIds(legacyMappingPrimaryKeys);
                }
            }
            createOrUpdate(session);
        }
    }

    /**
     * Returns every session whose xing_event_id column equals the argument.
     */
    public final synchronized List<PremiumEventSession> findByEventId(String xingEventId) {
        return queryForEq("xing_event_id", xingEventId);
    }

    /**
     * Sessions are saved in iteration order. An SQLException ends the loop, leaving the earlier
     * sessions saved and skipping the notification.
     */
    public final synchronized void saveAll(final PremiumEventDatabaseHelper helper, final Collection<PremiumEventSession> sessions) throws SQLException {
        for (final PremiumEventSession session : sessions) {
            saveWithSpeakers(helper, session);
        }
        notifyChange2(context, uri);
    }

    public final synchronized PremiumEventSession findById(String sessionId) {
        return super.queryForId(sessionId);
    }

    /**
     * Routes the inherited queryForId to the synchronized findById, which calls super.queryForId,
     * so the call does not recurse.
     */
    @Override
    public PremiumEventSession queryForId(final String sessionId) {
        return findById(sessionId);
    }
}
