/*
 * Jackson-mapped geometry node of a geocoder result, holding only its location object. Because
 * unknown properties are ignored, extra JSON fields in the node do not make deserialization fail.
 * The class is Java-serializable.
 */
package com.renbezo.mea.common.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleGeoCoderResponseGeometry implements Serializable {

    private static final String TAG = GoogleGeoCoderResponseGeometry.class.getSimpleName();

    /**
     * Stays null when the JSON has no location field.
     */
    private GoogleGeoCoderResponseGeometryLocation location;


    public GoogleGeoCoderResponseGeometryLocation getLocation() {
        return location;
    }

    public void setLocation(GoogleGeoCoderResponseGeometryLocation location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "GoogleGeoCoderResponseGeometry{" +
                "location='" + location + '\'' +
                '}';
    }
}
