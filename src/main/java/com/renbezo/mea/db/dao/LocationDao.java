/*
 * Saves a collection of locations one by one through createOrUpdate, then sends a single change
 * notification for the location table.
 */
package com.renbezo.mea.db.dao;

import android.content.Context;
import android.net.Uri;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.ContextRuntimeDao;
import com.renbezo.mea.db.models.PremiumEventLocation;

import java.util.Collection;

public class LocationDao extends ContextRuntimeDao<PremiumEventLocation, String> {

	private static final String tag = LocationDao.class.getSimpleName();

	public static final Uri uri = Uri.parse("sqlite://com.renbezo.mea.db/premium_event_location");

	public LocationDao(final Context context, final BaseDaoImpl<PremiumEventLocation, String> baseDaoImpl) {
		super(context, baseDaoImpl);
	}

	/**
	 * Private; its only caller is saveAll, which sends the notification once after the loop.
	 */
	private synchronized void saveWithoutNotify(final PremiumEventLocation location) {
		new StringBuilder("createWithoutNotifyChange: session=").append(CommonUtils.toStringOrNull(location));
		createOrUpdate(location);
	}

	/**
	 * Notifies with the context passed in here, which shadows the inherited field. An empty
	 * collection still produces one notification. The whole batch holds the DAO lock, so other
	 * synchronized calls on this instance cannot interleave.
	 */
	public final synchronized void saveAll(final Context context, final Collection<PremiumEventLocation> locations) {
		for (final PremiumEventLocation location : locations) {
			saveWithoutNotify(location);
		}
		notifyChange2(context, uri);
	}

}
