/*
 * Declares one method that builds a prepared ORMLite query for premium event sessions from an int
 * and an agenda session date.
 */
package com.renbezo.mea.modules.premium.activities;

import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.db.models.PremiumEventSession;

public interface SessionQueryFactory {
    PreparedQuery<PremiumEventSession> buildSessionQueryForDateAndTrack(int i, PremiumEventSession.AgendaSessionDate agendaSessionDate);
}
