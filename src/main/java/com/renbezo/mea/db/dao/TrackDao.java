/*
 * Saves tracks one at a time without notifying, and offers a separate call that sends the
 * track-table change notification.
 */
package com.renbezo.mea.db.dao;

import android.content.Context;
import android.net.Uri;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.ContextRuntimeDao;
import com.renbezo.mea.db.models.PremiumEventTrack;

public class TrackDao extends ContextRuntimeDao<PremiumEventTrack, String> {

	private static final String tag = TrackDao.class.getSimpleName();

	public static final Uri uri = Uri.parse("sqlite://com.renbezo.mea.db/premium_event_track");

	public TrackDao(final Context context, final BaseDaoImpl<PremiumEventTrack, String> baseDaoImpl) {
		super(context, baseDaoImpl);
	}

	/**
	 * Sends the notification that saveWithoutNotify leaves out; callers invoke it after saving.
	 */
	public final synchronized void notifyTracksChanged() {
		notifyChange2(context, uri);
	}

	/**
	 * Synchronized like notifyTracksChanged, so on one instance a save and the notification never
	 * run at the same time.
	 */
	public final synchronized void saveWithoutNotify(final PremiumEventTrack track) {
		new StringBuilder("createWithoutNotifyChange: session=").append(CommonUtils.toStringOrNull(track));
		createOrUpdate(track);
	}

}
