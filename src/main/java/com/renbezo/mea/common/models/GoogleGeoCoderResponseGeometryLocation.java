package com.renbezo.mea.common.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The coordinates of a geocoder result. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleGeoCoderResponseGeometryLocation implements Serializable {

    private static final String TAG = GoogleGeoCoderResponseGeometryLocation.class.getSimpleName();

    /**
     * Both stay null when the JSON omits them.
     */
    private Double lat;
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    @Override
    public String toString() {
        return "GoogleGeoCoderResponseGeometryLocation{" +
                "lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                '}';
    }
}
