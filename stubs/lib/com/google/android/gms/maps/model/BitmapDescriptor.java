// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps, not served): the marker hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
