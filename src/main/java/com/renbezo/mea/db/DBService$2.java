package com.renbezo.mea.db;

import android.util.Log;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.renbezo.mea.db.dao.DocumentDao;
import com.renbezo.mea.db.dao.SponsorDao;
import com.renbezo.mea.db.models.PremiumEventSponsor;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSponsor;
import com.renbezo.mea.modules.premium.models.PremiumSponsorsResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Replaces the stored sponsors of one event and their PDF documents within a single transaction.
 */
public final class DBService$2 implements Runnable
{
    final DBService service;
    final PremiumSponsorsResponse response;
    final String eventId;

    public DBService$2(final DBService service, final PremiumSponsorsResponse response, final String eventId)
    {
        this.service = service;
        this.response = response;
        this.eventId = eventId;
    }

    public void run()
    {
        try
        {
            TransactionManager.callInTransaction(service.dbHelper.getConnectionSource(), new Callable() {

                public Void call() throws SQLException
                {
                    // A null response leaves the stored sponsors untouched.
                    if (response != null)
                    {
                        DocumentDao documentDao = service.dbHelper.getDocumentDao();
                        SponsorDao sponsoringPartnerDao = service.dbHelper.getSponsoringPartnerDao();

                        // only select columns we care about - so document ID & xing_event_id
                        Where where = sponsoringPartnerDao.queryBuilder().selectColumns(
                            Arrays.asList(new String[] { "xing_event_id", "pdf_document" })).where();
                        where.eq("xing_event_id", eventId);
                        // Only the event ID and document reference are loaded, which is all that
                        // is needed to find the documents to remove.
                        List listSponsoring = sponsoringPartnerDao.query(where.prepare());

                        // designate previous PremiumEventDocument entities to delete
                        List listDocument = new ArrayList();
                        // Document references are collected before the sponsor rows are deleted,
                        // because the link is lost afterwards. Sponsors without a document are
                        // skipped.
                        for (Object sponsor : listSponsoring) {
                            if (((PremiumEventSponsor) sponsor).getDocument() != null) {
                                listDocument.add(((PremiumEventSponsor) sponsor).getDocument());
                            }
                        }

                        // delete previous PremiumEventDocument entities
                        int cnt = documentDao.delete(listDocument);
                        listDocument.clear();
                        (new StringBuilder("updateSponsorsForXingEventIdInternal: deleted pdf document rows=")).append(cnt).append(" for xingEventId=").append(eventId);

                        // delete PremiumEventSponsor entities
                        DeleteBuilder deleteBuilderSP = sponsoringPartnerDao.deleteBuilder();
                        // Uses the same filter as the query, so all sponsor rows of this event are
                        // deleted.
                        deleteBuilderSP.setWhere(where);
                        int deletedSponsoringPartner = sponsoringPartnerDao.delete(deleteBuilderSP.prepare());
                        (new StringBuilder("cleanupPremiumEventDataOlderThan: deleted sponsoring partner rows=")).append(deletedSponsoringPartner).append(" for xingEventId=").append(eventId);

                        // create new PremiumEventSponsor entities
                        if (response.getSponsors() != null)
                        {
                            List results = new ArrayList();
                            Iterator jsonSponsors = response.getSponsors().iterator();
                            do
                            {
                                if (!jsonSponsors.hasNext())
                                    break;

                                EventDetailPremiumSponsor sponsor = (EventDetailPremiumSponsor) jsonSponsors.next();
                                results.add(PremiumEventSponsor.getFromJson(sponsor, eventId));

                            } while (true);

                            // and save to DB
                            sponsoringPartnerDao.saveAll(service.dbHelper, results);

                            // Type 2 marks sponsor data.
                            service.saveLastPublished(eventId, 2, response.getLastPublished());
                        }
                    }

                    return null;
                }


            });
        }
        catch (SQLException e)
        {
            Log.e(DBService.TAG, "updateSponsorsForXingEventId: error=" + e.getMessage());
        }
    }
}
