/*
 * Looks up the session with the activity's preselectedSessionId and finds the adapter position of
 * its date. It then walks the track query's cursor to the row whose id matches the session's
 * track. On a match it posts a runnable to the main thread that selects that track, checks its
 * list row, moves the date indicator and calls checkPagerPosition. Setting cancelled stops the
 * work between rows and at the posted step. A missing session, track id or matching date ends the
 * task without changing anything.
 */
package com.renbezo.mea.modules.premium.activities;

import android.database.Cursor;
import android.util.Log;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.models.PremiumEventSession;
import com.renbezo.mea.db.models.PremiumEventTrack;

import java.sql.SQLException;

class PreselectSessionTask implements Runnable {
    final PremiumEventAgendaActivity activity;
    private final String tag;
    /**
     * Volatile because it is set from outside this task and read here. It is checked before
     * starting, at each date, at each cursor row and again in the posted runnable.
     */
    volatile boolean cancelled = false;
    private final PreparedQuery<PremiumEventTrack> query;

    public PreselectSessionTask(final PremiumEventAgendaActivity activity, PreparedQuery<PremiumEventTrack> query) {
        this.activity = activity;
        this.tag = PreselectSessionTask.class.getSimpleName();
        this.query = query;
    }

    @Override
    public void run() {
        Log.d(tag, "run: preselectedSessionId=" + activity.preselectedSessionId);
        if (!cancelled) {
            // Without a date adapter there is nothing to match against, so the task does nothing.
            if (activity.sessionDatesAdapter != null) {
                // A null session ends the task silently.
                final PremiumEventSession session = activity.sessionDao
                        .findById(activity.preselectedSessionId);
                if (session != null) {
                    final PremiumEventTrack eventSessionTrack = session.getTrack();
                    // A session without a track yields the empty string, which fails the check
                    // below and ends the task.
                    final String trackId = eventSessionTrack != null ? eventSessionTrack
                            .getId() : "";
                    if (CommonUtils.isNotEmptyString(trackId)) {
                        Log.d(tag,
                                "run: session with id=" + session.getId()
                                        + " looking for trackProfileVisit id=" + trackId);
                        final PremiumEventSession.AgendaSessionDate dateOfSession = session
                                .getAgendaSessionDate();
                        // -1 means no adapter date equals the session's date; only a found
                        // position leads to the cursor walk.
                        int dayPosition = -1;
                        if (dateOfSession != null) {
                            for (int i = 0; i < activity.sessionDatesAdapter.getCount(); i++) {
                                if (cancelled) {
                                    return;
                                }
                                final PremiumEventSession.AgendaSessionDate itemAtPosition = activity.sessionDatesAdapter
                                        .getSessionDate(i);
                                // Matching relies on AgendaSessionDate.equals; for example, if
                                // position 2 holds an equal date, dayPosition becomes 2 and the
                                // loop stops.
                                final boolean equals = dateOfSession.equals(itemAtPosition);
                                Log.d(tag, "run: check day position in adapter=" + dayPosition
                                        + ", for preselectedSessionId=" + activity.preselectedSessionId
                                        + ", dateOfSession=" + dateOfSession
                                        + ", itemAtPosition=" + CommonUtils.toStringOrNull(itemAtPosition));
                                if (equals) {
                                    dayPosition = i;
                                    Log.d(tag,
                                            "run: found day position in adapter=" + dayPosition
                                                    + ", for preselectedSessionId="
                                                    + activity.preselectedSessionId);
                                    break;
                                }
                            }
                        } else {
                            Log.d(tag,
                                    "run: session with id=" + session.getId()
                                            + " doesn't have either start date or end date!");
                        }
                        if (dayPosition != -1) {
                            // Row index j follows the query's order, and j is used as the position
                            // for both the track list and the pager. The cursor is handed to
                            // initializePagerAdapter on a match and is closed here otherwise.
                            final Cursor cursor = activity.trackDao
                                    .queryIdCursor(query);
                            // Puts the cursor on row 0 so that j and the cursor row stay in step,
                            // since each pass ends with moveToNext.
                            cursor.moveToFirst();
                            for (int j = 0; j < cursor.getCount(); j++) {
                                if (cancelled) {
                                    cursor.close();
                                    return;
                                }
                                // Wraps the cursor at its current row so the query's mapRow can
                                // build the track from it.
                                final AndroidDatabaseResults results = new AndroidDatabaseResults(cursor, null);
                                try {
                                    final PremiumEventTrack track = query.mapRow(results);
                                    final String rowId = track.getId();
                                    if (CommonUtils.equalsNullSafe(trackId, rowId)) {
                                        Log.d(tag,
                                                "run: found trackProfileVisit position="
                                                        + j + ", for preselectedSessionId="
                                                        + activity.preselectedSessionId);
                                        final int trackPosition = j;
                                        final int finalDayPosition = dayPosition;
                                        CommonUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!cancelled) {
                                                    // The activity receives the open cursor together
                                                    // with the row it should select.
                                                    activity.updateSelectedTrackAtPosition(cursor, trackPosition);
                                                    activity.tracksList.setItemChecked(trackPosition, true);
                                                    activity.dateIndicator.setCurrentItem(finalDayPosition);
                                                    activity.checkPagerPosition();
                                                } else {
                                                    // Cancelled after the post: no one took the cursor,
                                                    // so it is closed here.
                                                    cursor.close();
                                                }
                                            }
                                        });
                                        // Leaves without the close at the end of the loop, because
                                        // the cursor now belongs to the posted runnable.
                                        return;
                                    }
                                } catch (SQLException e) {
                                    // A row that fails to map is logged and skipped, and the walk
                                    // goes on with the next row.
                                    Log.e(tag, "run: error=" + e.getMessage());
                                }
                                cursor.moveToNext();
                            }
                            // No track id matched in any row, so the cursor is closed and nothing
                            // is selected.
                            cursor.close();
                        }
                    }
                }
            }
        }
    }
}
