/*
 * Looks up coordinates for premium event locations on a background thread and writes them back
 * through the location DAO. Clients bind, take the service from LocalBinder and run the Runnable
 * from createDecodeTask. That Runnable raises runningTasks, hands decode to BackgroundExecutor and
 * lowers the count in a finally block, so the count comes back down even when decode throws. The
 * database helper is taken in onCreate and released in onDestroy; decode returns early while it is
 * null or when the platform has no Geocoder.
 */
package com.renbezo.mea.common.services;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.ContextRuntimeDao;
import com.renbezo.mea.db.PremiumEventDatabaseHelper;
import com.renbezo.mea.db.dao.LocationDao;
import com.renbezo.mea.db.models.PremiumEventLocation;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

/**
 * Bound service that finds the coordinates of premium event locations from their address and
 * stores them. Each stored result is announced on LocationDao.uri.
 */
public class MeaGeoDecoderService extends Service {

    private static final String TAG = MeaGeoDecoderService.class.getSimpleName();

    /**
     * Number of decode tasks started and not yet finished.
     */
    public final AtomicInteger runningTasks = new AtomicInteger(0);

    private final IBinder binder = new LocalBinder();

    private PremiumEventDatabaseHelper databaseHelper;

    /**
     * Hands the service itself to clients in the same process.
     */
    public final class LocalBinder extends Binder {
        public MeaGeoDecoderService getService() {
            return MeaGeoDecoderService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper comes from OpenHelperManager's reference-counted helper, so this getHelper is
        // paired with the releaseHelper in onDestroy.
        databaseHelper = OpenHelperManager.getHelper(this, PremiumEventDatabaseHelper.class);
    }

    @Override
    public void onDestroy() {
        OpenHelperManager.releaseHelper();
        // Cleared so decode calls that start after destruction return at their null check.
        databaseHelper = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The returned task starts the lookup on a background thread. Locations whose address gives no
     * result keep their coordinates and are not stored.
     */
    public Runnable createDecodeTask(final PremiumEventLocation location) {
        return new Runnable() {
            @Override
            public void run() {
                // Counted before the hand-off, so runningTasks is nonzero from the moment the task
                // runs until decode has finished.
                runningTasks.incrementAndGet();
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            decode(location);
                        } finally {
                            runningTasks.decrementAndGet();
                        }
                    }
                });
            }
        };
    }

    final void decode(final PremiumEventLocation location) {
        if (!Geocoder.isPresent() || databaseHelper == null) {
            return;
        }
        // Street, zip and city give e.g. "Main St 1, 12345 Springfield"; null parts become empty
        // strings instead of the text "null".
        final String address = StringUtils.defaultString(location.getStreet()) + ", "
                + StringUtils.defaultString(location.getZip()) + " " + StringUtils.defaultString(location.getCity());
        try {
            // Asks for at most one match; when no match comes back, the location keeps its old
            // coordinates and is not updated.
            final List<Address> addresses = new Geocoder(this).getFromLocationName(address, 1);
            if (CommonUtils.isNotEmptyCollection(addresses)) {
                final Address result = addresses.get(0);
                // The double coordinates are narrowed to float for the model's setters.
                location.setLat((float) result.getLatitude());
                location.setLng((float) result.getLongitude());
                final LocationDao locationDao = databaseHelper.getLocationDao();
                locationDao.update(location);
                // Sent only after the update, so observers of LocationDao.uri re-read the stored
                // coordinates.
                ContextRuntimeDao.notifyChange2(this, LocationDao.uri);
            }
        } catch (IOException e) {
            // A failed lookup is only logged and the location stays as it was; the finally in
            // createDecodeTask still lowers the count.
            Log.e(TAG, "decode: error=" + e.getMessage());
        }
    }
}
