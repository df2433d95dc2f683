// Stand-in for com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo (Little Fluffy Location Library, not served).
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.Serializable;

/**
 * The latest known location. Plain stand-in: {@link #refresh(Context)} takes the most accurate
 * last known location of the device's providers. Without any, the fields keep their "no data"
 * value Integer.MIN_VALUE.
 */
public class LocationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public float lastLat;
    public float lastLong;

    public LocationInfo(final Context context) {
        refresh(context);
    }

    public void refresh(final Context context) {
        lastLat = Integer.MIN_VALUE;
        lastLong = Integer.MIN_VALUE;
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        Location bestLocation = null;
        for (String provider : lm.getAllProviders()) {
            Location lastLocation;
            try {
                lastLocation = lm.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // no permission for this provider
                continue;
            }
            if (lastLocation != null) {
                if (bestLocation == null || !bestLocation.hasAccuracy()
                        || (lastLocation.hasAccuracy() && lastLocation.getAccuracy() < bestLocation.getAccuracy())) {
                    bestLocation = lastLocation;
                }
            }
        }
        if (bestLocation != null) {
            lastLat = (float) bestLocation.getLatitude();
            lastLong = (float) bestLocation.getLongitude();
        }
    }
}
