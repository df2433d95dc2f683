// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps, not served).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    /**
     * @param hue colour of the default marker, 0 to 360
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
