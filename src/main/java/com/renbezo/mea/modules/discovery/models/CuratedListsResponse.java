/*
 * Top-level bean for a curated lists response: the collection of list items plus a total count,
 * both filled by Jackson through the setters. Properties with no matching setter go to
 * handleUnknown.
 */
package com.renbezo.mea.modules.discovery.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.List;

/**
 * Object representing the values of a curated_lists response for event discovery
 */

public class CuratedListsResponse {

    private static final String TAG = CuratedListsResponse.class.getSimpleName();
    private List<CuratedListsItem> collection;
    private int total;

    public List<CuratedListsItem> getCollection() {
        return collection;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Receives every JSON property without a setter, so such keys never make deserialization fail.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        // unknown properties are ignored
    }

    public void setCollection(List<CuratedListsItem> collection) {
        this.collection = collection;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
