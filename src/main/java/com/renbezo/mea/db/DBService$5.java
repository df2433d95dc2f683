package com.renbezo.mea.db;

import android.util.Log;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.dao.DocumentDao;
import com.renbezo.mea.db.dao.ExhibitorDao;
import com.renbezo.mea.db.dao.LocationDao;
import com.renbezo.mea.db.models.PremiumEventExhibitor;
import com.renbezo.mea.db.models.PremiumEventLocation;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumExhibitor;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumLocation;
import com.renbezo.mea.modules.premium.models.PremiumTradefairResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Replaces the stored exhibitors of one event together with all of the event's documents, and
 * saves the response's locations, in one transaction.
 */
public final class DBService$5 implements Runnable
{
    final DBService service;
    final PremiumTradefairResponse response;
    final String eventId;

    public DBService$5(final DBService service, final PremiumTradefairResponse response, final String eventId)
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
                    // A null response leaves all stored data untouched.
                    if (response != null)
                    {
                        DocumentDao documentDao = service.dbHelper.getDocumentDao();
                        ExhibitorDao exhibitorDao = service.dbHelper.getExhibitorDao();
                        LocationDao locationDao = service.dbHelper.getLocationDao();

                        // delete previous exhibitor and document entities
                        DeleteBuilder deleteBuilderDocument = documentDao.deleteBuilder();
                        // Deletes the documents of the event's exhibitors, before the exhibitors
                        // go. Session, speaker and sponsor documents share the table and stay.
                        QueryBuilder exhibitorDocuments = exhibitorDao.queryBuilder().selectColumns("document");
                        exhibitorDocuments.where().eq("xing_event_id", new SelectArg(eventId));
                        Where whereDocument = deleteBuilderDocument.where().in("id", exhibitorDocuments);
                        deleteBuilderDocument.setWhere(whereDocument);
                        documentDao.delete(deleteBuilderDocument.prepare());

                        ExhibitorCleanup.deleteExhibitorsForEvent(service.dbHelper, eventId);

                        // Keyed by UUID so exhibitors can be linked to their location below. With
                        // duplicate UUIDs the last entry wins, and only locations from this
                        // response are in the map.
                        Map locationMap = new HashMap();

                        List locations = response.getLocations();
                        if (CommonUtils.isNotEmptyCollection(locations))
                        {
                            Iterator locationIterator = locations.iterator();
                            do
                            {
                                if (!locationIterator.hasNext())
                                    break;

                                EventDetailPremiumLocation location = (EventDetailPremiumLocation) locationIterator.next();
                                (new StringBuilder("createAgendaDBObjectsFromJsonInternal: persisting location with id=")).
                                    append(location.getUuid()).
                                    append(", for event id=").
                                    append(eventId);

                                PremiumEventLocation eventLocation = PremiumEventLocation.getFromJson(location, eventId);

                                locationMap.put(location.getUuid(), eventLocation);

                            } while (true);

                            // Existing location rows of the event are not deleted beforehand in
                            // this method.
                            locationDao.saveAll(service.getApplicationContext(), locationMap.values());
                        }

                        if (response.getExhibitors() != null)
                        {
                            List results = new ArrayList();
                            EventDetailPremiumExhibitor exhibitor;
                            for (Iterator iterator1 = response.getExhibitors().iterator(); iterator1.hasNext(); )
                            {
                                exhibitor = (EventDetailPremiumExhibitor) iterator1.next();

                                PremiumEventExhibitor premiumEventExhibitor = PremiumEventExhibitor.getFromJson(exhibitor, eventId);

                                // An unknown location ID is logged and the exhibitor is saved
                                // without a location.
                                String locationId = exhibitor.getLocation();
                                if (CommonUtils.isNotEmptyString(locationId))
                                {
                                    PremiumEventLocation eventLocation = (PremiumEventLocation) locationMap.get(locationId);
                                    if (eventLocation == null)
                                    {
                                        Log.e(DBService.TAG, "createAgendaDBObjectsFromJsonInternal: exhibitor id=" + exhibitor.getUuid()
                                            + ", location with id=" + locationId + " not found in location list!");
                                    }
                                    else
                                    {
                                        premiumEventExhibitor.setLocation(eventLocation);
                                    }
                                }

                                results.add(premiumEventExhibitor);
                            }

                            exhibitorDao.saveAllWithDocuments(service.dbHelper, results);
                            // Type 3 marks exhibitor data. It is updated only when the response
                            // contains an exhibitor list.
                            service.saveLastPublished(eventId, 3, response.getLastPublished());
                        }
                    }
                    return null;
                }
            });
        }
        catch (SQLException e)
        {
            Log.e(DBService.TAG, "updateExhibitorsForXingEventId: error=" + e.getMessage());
        }
    }

}
