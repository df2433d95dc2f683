/*
 * Jackson-mapped single geocoder result, reached from the results list of
 * GoogleGeoLocationDeoderResponse. It keeps only the geometry node and the list of type tags and
 * ignores every other JSON property.
 */
package com.renbezo.mea.common.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleGeoCoderResponseResult implements Serializable {

    private static final String TAG = GoogleGeoCoderResponseResult.class.getSimpleName();

    private GoogleGeoCoderResponseGeometry geometry;
    /**
     * Holds the raw type strings exactly as they appear in the JSON; stays null when the field is
     * absent.
     */
    private List<String> types;

    public GoogleGeoCoderResponseGeometry getGeometry() {
        return geometry;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setGeometry(GoogleGeoCoderResponseGeometry geometry) {
        this.geometry = geometry;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    @Override
    public String toString() {
        return "GoogleGeoCoderResponseResult{" +
                "geometry='" + geometry + '\'' +
                ", types='" + types + '\'' +
                '}';
    }
}
