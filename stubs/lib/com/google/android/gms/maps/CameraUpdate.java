// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps, not served): the bounds and padding to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move to the given bounds with the given padding in pixels.
 */
public final class CameraUpdate {

    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
