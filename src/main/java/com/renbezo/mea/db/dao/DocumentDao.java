/*
 * Persists PremiumEventDocument rows keyed by String through the inherited createOrUpdate. It
 * sends no change notification itself; the exhibitor, session, speaker and sponsor DAOs below call
 * it for an attached document and then notify for their own table.
 */
package com.renbezo.mea.db.dao;

import android.content.Context;
import android.net.Uri;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.ContextRuntimeDao;
import com.renbezo.mea.db.models.PremiumEventDocument;

public class DocumentDao extends ContextRuntimeDao<PremiumEventDocument, String> {

    public static final Uri uri = Uri.parse("sqlite://com.renbezo.mea.db/premium_event_pdf_document");

    private static final String tag = DocumentDao.class.getSimpleName();

    public DocumentDao(final Context context, final BaseDaoImpl<PremiumEventDocument, String> baseDaoImpl) {
        super(context, baseDaoImpl);
    }

    /**
     * Each caller saves the document this way before it saves the owning row. The method is
     * synchronized on this DAO instance, so document saves made through one instance never
     * overlap.
     */
    public final synchronized void saveWithoutNotify(final PremiumEventDocument pdfDocument) {
        new StringBuilder("createWithoutNotifyChange: pdfDocument=").append(CommonUtils.toStringOrNull(pdfDocument));
        createOrUpdate(pdfDocument);
    }

}
