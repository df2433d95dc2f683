/*
 * Saves single speakers with their attached document. The change notification is a separate call,
 * so several speakers can be saved before notifying once.
 */
package com.renbezo.mea.db.dao;

import android.content.Context;
import android.net.Uri;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.ContextRuntimeDao;
import com.renbezo.mea.db.PremiumEventDatabaseHelper;
import com.renbezo.mea.db.models.PremiumEventSpeaker;

public class SpeakerDao extends ContextRuntimeDao<PremiumEventSpeaker, String> {

	private static final String tag = SpeakerDao.class.getSimpleName();

	public static final Uri uri = Uri.parse("sqlite://com.renbezo.mea.db/premium_event_speaker");

	public SpeakerDao(final Context context, final BaseDaoImpl<PremiumEventSpeaker, String> baseDaoImpl) {
		super(context, baseDaoImpl);
	}

	/**
	 * Sends the speaker-table notification that saveWithDocument does not send.
	 */
	public final synchronized void notifySpeakersChanged() {
		notifyChange2(context, uri);
	}

	/**
	 * The document is saved first, then the speaker row that refers to it.
	 */
	public final synchronized void saveWithDocument(final PremiumEventDatabaseHelper helper, final PremiumEventSpeaker speaker) {
		new StringBuilder("createWithoutNotifyChange: session=").append(CommonUtils.toStringOrNull(speaker));
		final DocumentDao documentDao = helper.getDocumentDao();
		if (speaker.getDocument() != null) {
			documentDao.saveWithoutNotify(speaker.getDocument());
		}
		createOrUpdate(speaker);
	}

}
