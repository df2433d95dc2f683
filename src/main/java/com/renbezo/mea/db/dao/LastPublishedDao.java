/*
 * Records, for each event id and numeric type, when data was last published, and answers whether
 * newly received data is newer than that record. A save looks up the existing row by the type and
 * xing_event_id columns and reuses its id, so createOrUpdate overwrites that row instead of adding
 * a second one. The needsUpdate methods query the same pair of columns and compare dates. All
 * public methods synchronize on the DAO instance.
 */
package com.renbezo.mea.db.dao;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.Where;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.ContextRuntimeDao;
import com.renbezo.mea.db.models.PremiumEventLastPublished;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class LastPublishedDao extends ContextRuntimeDao<PremiumEventLastPublished, Integer> {

	private static final String tag = LastPublishedDao.class.getSimpleName();

	public static final Uri uri = Uri.parse("sqlite://com.renbezo.mea.db/premium_event_last_published");

	public LastPublishedDao(final Context context, final BaseDaoImpl<PremiumEventLastPublished, Integer> baseDaoImpl) {
		super(context, baseDaoImpl);
	}

	/**
	 * If exactly one row matches, its id is copied into session so the save targets that row. With
	 * no match, the session keeps its own id. With two or more matches, an error is logged and the
	 * session is still saved with its own id. Query failures are thrown as SQLException.
	 */
	public final synchronized void saveWithoutNotify(final PremiumEventLastPublished session)
		throws SQLException {
		new StringBuilder("createWithoutNotifyChange: session=").append(CommonUtils.toStringOrNull(session));
		// Both eq calls add to the same Where, and and(type, eventId) then joins those two clauses
		// into one condition.
		final Where<PremiumEventLastPublished, Integer> where = queryBuilder().where();
		Where<PremiumEventLastPublished, Integer> type = where.eq("type", session.getType());
		Where<PremiumEventLastPublished, Integer> eventId = where.eq("xing_event_id", session.getXingEventId());
		final List<PremiumEventLastPublished> persistedEntries = query(where.and(type, eventId).prepare());
		if (CommonUtils.isNotEmptyCollection(persistedEntries)) {
			if (persistedEntries.size() > 1) {
				Log.e(tag, "createOrUpdateWithoutNotifyChange: found multiple persisted object matching type and xing event "
					+ "id for=" + session);
			} else {
				session.setId(persistedEntries.iterator().next().getId());
			}
		}
		createOrUpdate(session);
	}

	/**
	 * Returns true when CommonUtils.isNotEmptyString rejects the event id, when the received date
	 * is null, or when the stored date is null. If a stored row is found, it returns true only
	 * when lastRecievedAt is strictly after that row's lastPublishedAt. For example, received
	 * 10:05 against stored 10:00 gives true, and equal times give false. If several rows match,
	 * only the first one returned is compared.
	 */
	private synchronized boolean needsUpdateInternal(final int type, final String xingEventId, final Date lastRecievedAt) {
		boolean needsUpdate = true;
		if (!CommonUtils.isNotEmptyString(xingEventId) || lastRecievedAt == null) {
			return needsUpdate;
		}

		final Where<PremiumEventLastPublished, Integer> where = queryBuilder().where();
		List<PremiumEventLastPublished> lastPublished = null;
		try {
			lastPublished= query(where
					.and(where.eq("xing_event_id", xingEventId),
							where.eq("type", type)).prepare());
		} catch (final SQLException e) {
			// A failed query is only logged, and lastPublished stays null.
			Log.e(tag, "doesDataNeedToBeUpdatedInternal: error=" + e.getMessage());
		}

		if (CommonUtils.isNotEmptyCollection(lastPublished)) {
			final Date lastPublishedAt = lastPublished.iterator().next().getLastPublishedAt();
			if (lastRecievedAt != null && lastPublishedAt != null) {
				needsUpdate = lastRecievedAt.after(lastPublishedAt);
			}
		}
		return needsUpdate;
	}

	/**
	 * The three wrappers differ only in the value 1, 2 or 3 that is matched against the type
	 * column.
	 */
	public final synchronized boolean needsUpdateType1(final String eventId, final Date date) {
		return needsUpdateInternal(1, eventId, date);
	}

	public final synchronized boolean needsUpdateType2(final String eventId, final Date date) {
		return needsUpdateInternal(2, eventId, date);
	}

	public final synchronized boolean needsUpdateType3(final String eventId, final Date date) {
		return needsUpdateInternal(3, eventId, date);
	}

    /**
     * Overridden only to add synchronized, so updates share this DAO's lock with the other
     * methods.
     */
    @Override
    public synchronized int update(PreparedUpdate<PremiumEventLastPublished> preparedUpdate) {
        return super.update(preparedUpdate);
    }
}
