/*
 * Saves sponsors with their documents and deletes a sponsor's old document when it is replaced or
 * dropped and no other sponsor still refers to it. Each save compares the incoming sponsor with
 * the stored row of the same id before writing. saveAll then sends one notification for the
 * sponsor table.
 */
package com.renbezo.mea.db.dao;

import android.content.Context;
import android.net.Uri;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.ContextRuntimeDao;
import com.renbezo.mea.db.PremiumEventDatabaseHelper;
import com.renbezo.mea.db.models.PremiumEventDocument;
import com.renbezo.mea.db.models.PremiumEventSponsor;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SponsorDao extends ContextRuntimeDao<PremiumEventSponsor, String> {

	private static final String tag = SponsorDao.class.getSimpleName();

	public static final Uri uri = Uri.parse("sqlite://com.renbezo.mea.db/premium_event_sponoring_partner");

	public SponsorDao(final Context context, final BaseDaoImpl<PremiumEventSponsor, String> baseDaoImpl) {
		super(context, baseDaoImpl);
	}

	/**
	 * Finds stored sponsors whose pdf_document column references the previous document and keeps
	 * the document as soon as one of them has an id different from previousSponsor. Only when no
	 * other sponsor points to it is the document deleted. For example, if S1 and S2 share document
	 * D and S1 drops it, the query finds S2, so D stays.
	 */
	private void deleteDocumentIfUnused(final DocumentDao documentDao, final PremiumEventSponsor previousSponsor) {
		final PremiumEventDocument document = previousSponsor.getDocument();
		boolean deleteDocument = true;
		final List<PremiumEventSponsor> sponsorPointingToDocument = queryForEq("pdf_document", document);
		int nonEqualDocumentIds = 0;
		for (final PremiumEventSponsor sponsor : sponsorPointingToDocument) {
			if (!CommonUtils.equalsNullSafe(previousSponsor.getId(), sponsor.getId())) {
				nonEqualDocumentIds++;
			}
			if (nonEqualDocumentIds > 0) {
				deleteDocument = false;
				break;
			}
		}
		if (deleteDocument) {
			documentDao.delete(Collections.singletonList(document));
		}
	}

	/**
	 * There are four cases. With no stored sponsor or no stored document, it saves the new
	 * document if there is one. If a document is stored but the new sponsor has none, it may
	 * delete the old one. With documents of different ids, it may delete the old one and then
	 * saves the new one. With the same id, it simply saves the document again. The sponsor row is
	 * written after all document work.
	 */
	private synchronized void saveWithDocument(final PremiumEventDatabaseHelper helper, final PremiumEventSponsor sponsor) {
		new StringBuilder("createWithoutNotifyChange: session=").append(CommonUtils.toStringOrNull(sponsor));
		if (sponsor != null) {
			final DocumentDao documentDao = helper.getDocumentDao();
			// The stored row is read before createOrUpdate, so it still holds the old document
			// reference.
			final PremiumEventSponsor previousSponsor = queryForId(sponsor.getId());
			if (previousSponsor == null || previousSponsor.getDocument() == null) {
				if (sponsor.getDocument() != null) {
					documentDao.saveWithoutNotify(sponsor.getDocument());
				}
			} else if (sponsor.getDocument() == null) {
				deleteDocumentIfUnused(documentDao, previousSponsor);
			} else {
				if (!CommonUtils.equalsNullSafe(sponsor.getDocument().getId(), previousSponsor.getDocument().getId())) {
					deleteDocumentIfUnused(documentDao, previousSponsor);
				}
				documentDao.saveWithoutNotify(sponsor.getDocument());
			}
			createOrUpdate(sponsor);
		}
	}

	public final synchronized void saveAll(final PremiumEventDatabaseHelper helper, final Collection<PremiumEventSponsor> sponsors) {
		for (final PremiumEventSponsor sponsor : sponsors) {
			saveWithDocument(helper, sponsor);
		}
		notifyChange2(context, uri);
	}

}
