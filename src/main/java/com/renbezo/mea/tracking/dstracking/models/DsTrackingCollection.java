/*
 * Wraps a list of DsTracking events as the body of a tracking post. Its one property, collection,
 * becomes the JSON key around the list. It can be built empty, from one event or from an existing
 * list.
 */
package com.renbezo.mea.tracking.dstracking.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DsTrackingCollection implements Serializable {

    /**
     * Starts as an empty list, but setCollection may replace it with null.
     */
    private ArrayList<DsTracking> collection = new ArrayList<DsTracking>();

    public DsTrackingCollection() {
    }

    /**
     * Chains to the no-argument constructor first, so the list exists before the event is added.
     */
    public DsTrackingCollection(DsTracking dsTracking) {
        this();
        addToCollection(dsTracking);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public DsTrackingCollection(ArrayList<DsTracking> collection) {
        this();
        setCollection(collection);
    }

    /**
     * Recreates the list if setCollection left it null, so adding always has a list to use. A null
     * event is added like any other entry.
     */
    public void addToCollection(DsTracking dsTracking) {
        if (collection == null)
            collection = new ArrayList<DsTracking>();

        collection.add(dsTracking);
    }

    /**
     * @return The collection
     */
    public ArrayList<DsTracking> getCollection() {
        return collection;
    }

    /**
     * @param collection The collection
     */
    public void setCollection(ArrayList<DsTracking> collection) {
        this.collection = collection;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, which calls DsTracking.toString for each
        // entry.
        return "DsTrackingCollection{" +
                "collection=" + collection +
                '}';
    }
}
