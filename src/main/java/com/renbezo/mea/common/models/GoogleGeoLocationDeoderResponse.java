/*
 * Top-level Jackson model of a geocoder reply: a list of results plus a status string, with
 * unknown properties ignored. Coordinates are reached through the results, then each result's
 * geometry, then its location.
 */
package com.renbezo.mea.common.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoogleGeoLocationDeoderResponse implements Serializable {

    private static final String TAG = GoogleGeoLocationDeoderResponse.class.getSimpleName();

    private List<GoogleGeoCoderResponseResult> results;
    private String status;

    public List<GoogleGeoCoderResponseResult> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }

    public void setResults(List<GoogleGeoCoderResponseResult> results) {
        this.results = results;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The log label reads GoogleGeoCoderResponse rather than the class name, so search logs
        // for that text.
        return "GoogleGeoCoderResponse{" +
                "results=" + results +
                ", status='" + status + '\'' +
                '}';
    }
}
