// Stand-in for com.littlefluffytoys.littlefluffylocationlibrary.LocationLibraryConstants (Little Fluffy Location Library, not served).
package com.littlefluffytoys.littlefluffylocationlibrary;

public class LocationLibraryConstants {

    protected static final String LOCATION_CHANGED_PERIODIC_BROADCAST_ACTION = ".littlefluffylocationlibrary.LOCATION_CHANGED";

    public static String getLocationChangedPeriodicBroadcastAction() {
        return LocationLibrary.broadcastPrefix + LOCATION_CHANGED_PERIODIC_BROADCAST_ACTION;
    }
}
