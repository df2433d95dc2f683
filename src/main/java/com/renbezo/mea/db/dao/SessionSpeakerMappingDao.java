/*
 * Reads the session-to-speaker link table and returns, for one session, a map from each linked
 * speaker to the primary key of its link row. SessionDao uses those keys to decide which links to
 * keep and which rows to delete by id.
 */
package com.renbezo.mea.db.dao;

import android.content.Context;
import android.net.Uri;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.renbezo.mea.db.ContextRuntimeDao;
import com.renbezo.mea.db.models.PremiumEventMappingSessionSpeaker;
import com.renbezo.mea.db.models.PremiumEventSession;
import com.renbezo.mea.db.models.PremiumEventSpeaker;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SessionSpeakerMappingDao extends ContextRuntimeDao<PremiumEventMappingSessionSpeaker, Integer> {

    public static final Uri uri = Uri.parse("sqlite://com.renbezo.mea.db/premium_event_mapping_session_speaker");

    private static final String tag = SessionSpeakerMappingDao.class.getSimpleName();

    public SessionSpeakerMappingDao(final Context context, final BaseDaoImpl<PremiumEventMappingSessionSpeaker, Integer> baseDaoImpl) {
        super(context, baseDaoImpl);
    }

    /**
     * A null session yields an immutable empty map; otherwise a mutable TreeMap is returned, which
     * SessionDao removes entries from. ORMLite adds the id column to selectColumns, so getId is
     * populated even though only speaker is named. If one speaker appears in several link rows,
     * the later row's id overwrites the earlier one.
     */
    public final Map<PremiumEventSpeaker, Integer> getSpeakerMappings(final PremiumEventSession session) throws SQLException {
        final Map<PremiumEventSpeaker, Integer> boundSpeakers;
        if (session == null) {
            boundSpeakers = Collections.emptyMap();
        } else {
            final List<PremiumEventMappingSessionSpeaker> speakerMappings = query(queryBuilder()
                    .selectColumns("speaker")
                    .where()
                    .eq("session", session.getId())
                    .prepare());
            new StringBuilder("getAllSpeakerForSession: session id=").append(session.getId())
                    .append(", speaker mapped #=").append(speakerMappings.size());
            boundSpeakers = new TreeMap<>();
            for (final PremiumEventMappingSessionSpeaker speakerMapping : speakerMappings) {
                boundSpeakers.put(speakerMapping.getSpeaker(), speakerMapping.getId());
            }
        }
        return boundSpeakers;
    }

}
