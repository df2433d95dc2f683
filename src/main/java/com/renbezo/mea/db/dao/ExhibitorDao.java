/*
 * Stores a batch of exhibitors, each together with its attached document, and then sends a single
 * change notification for the exhibitor table. Documents are written through
 * DocumentDao.saveWithoutNotify, so no notification is sent for each row in the batch.
 */
package com.renbezo.mea.db.dao;

import android.content.Context;
import android.net.Uri;

import com.renbezo.mea.db.ContextRuntimeDao;
import com.renbezo.mea.db.PremiumEventDatabaseHelper;
import com.renbezo.mea.db.models.PremiumEventExhibitor;

import java.util.List;

public class ExhibitorDao extends ContextRuntimeDao<PremiumEventExhibitor, String> {

    public static final Uri uri = Uri.parse("sqlite://com.renbezo.mea.db/premium_event_exhibitor");

    private static final String tag = ExhibitorDao.class.getSimpleName();

    /**
     * Takes a GenericDaoImpl, a concrete BaseDaoImpl subclass, instead of a plain BaseDaoImpl like
     * the other DAOs.
     */
    public ExhibitorDao(final Context context, final GenericDaoImpl<PremiumEventExhibitor, String> daoImpl) {
        super(context, daoImpl);
    }

    /**
     * Each exhibitor's document is written before the exhibitor row that holds it. An empty list
     * still reaches notifyChange2 once. Unlike the other batch saves, this method is not
     * synchronized.
     */
    public final void saveAllWithDocuments(final PremiumEventDatabaseHelper helper, final List<PremiumEventExhibitor> exhibitors) {
        for (final PremiumEventExhibitor exhibitor : exhibitors) {
            final DocumentDao documentDao = helper.getDocumentDao();
            if (exhibitor.getDocument() != null) {
                documentDao.saveWithoutNotify(exhibitor.getDocument());
            }
            createOrUpdate(exhibitor);
        }
        notifyChange2(context, uri);
    }

}
