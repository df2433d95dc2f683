// Stand-in for com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary (Little Fluffy Location Library, not served).
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.location.LocationManager;

/**
 * Plain stand-in: no alarms and no location listeners. Initialising only checks that the device
 * has location providers and remembers the broadcast prefix; {@link LocationInfo} reads the last
 * known position from the LocationManager.
 */
public class LocationLibrary {

    protected static boolean useFineAccuracyForRequests = false;

    protected static String broadcastPrefix;

    private static boolean initialised = false;

    /**
     * @throws UnsupportedOperationException if the location service doesn't exist, or if the device has no location providers
     */
    public static void initialiseLibrary(final Context context, final String broadcastPrefix) throws UnsupportedOperationException {
        if (!initialised) {
            final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                throw new UnsupportedOperationException("Location service not found on this device");
            }
            if (lm.getAllProviders().isEmpty()) {
                throw new UnsupportedOperationException("No location providers found on this device");
            }
            LocationLibrary.broadcastPrefix = broadcastPrefix;
            initialised = true;
        }
    }

    public static void useFineAccuracyForRequests(final boolean useFineAccuracyForRequests) {
        LocationLibrary.useFineAccuracyForRequests = useFineAccuracyForRequests;
    }
}
