// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps, not served).
package com.google.android.gms.maps.model;

/**
 * A marker added to the map, with the id the map gave it.
 */
public final class Marker {

    private final String id;
    private final MarkerOptions options;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }
}
