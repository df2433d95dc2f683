package com.renbezo.mea.modules.discovery.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.models.GetMetaDataDelegate;
import com.renbezo.mea.tracking.dstracking.DsTrackingSender;
import com.renbezo.mea.tracking.dstracking.models.DsTracking;
import com.renbezo.mea.tracking.dstracking.models.DsTrackingCollection;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Object representing the response for event discovery
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventDiscoveryResponse implements GetMetaDataDelegate, Serializable {

    private static final String TAG = EventDiscoveryResponse.class.getSimpleName();
    private PagingUrlLinks links;
    private String nextUrl;
    /**
     * Starts as an empty list, but a JSON null for events or collection replaces it with null.
     */
    private List<EventDiscoveryListItem> collection = Collections.emptyList();
    private int total;

    /**
     * Performs Ds Tracking for interaction type "shown".
     * Gathers all DSTracking objects of the given EventDiscoveryResponse, marks them with the interaction type "shown" and sends them as one collection.
     *
     * @param responseToTrack The response that is expected to contain the track objects.
     */
    @JsonIgnore
    public static void performDsTrackingShown(EventDiscoveryResponse responseToTrack) {
        DsTrackingCollection collection = new DsTrackingCollection();
        List<EventDiscoveryListItem> items = responseToTrack.getCollection();
        if (items != null) {
            for (EventDiscoveryListItem eventItem : items) {
                if (eventItem != null) {
                    DsTracking tracking = eventItem.getTracking();
                    if (tracking != null) {
                        tracking.setInteractionType("shown");
                        collection.addToCollection(tracking);
                    }
                }
            }
        }
        DsTrackingSender.trackCollection(collection);
    }

    public List<EventDiscoveryListItem> getCollection() {
        return collection;
    }

    /**
     * @return The count of items that are available in the response, not at the provider
     */
    @Override
    public int getCurrentItemCount() {
        // Counts only the items in this page, while getTotal is the count reported by the server.
        return CommonUtils.sizeOf(collection);
    }

    public PagingUrlLinks getLinks() {
        return links;
    }

    @Override
    public String getNextUrl() {
        // Derived from links.next. The nextUrl field set by setNextUrl is not read here.
        return (links == null) ? null : CommonUtils.toStringSafe(links.getNext());
    }

    @Override
    public int getTotal() {
        return total;
    }

    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        new StringBuilder("unkown property: ").append(key).append(" = ").append(value);
    }

    /**
     * Maps a list called "events" onto the collection.
     *
     * @param eventDiscoveryListItems the events to store as the collection
     */
    @JsonProperty("events")
    public void setEvents(List<EventDiscoveryListItem> eventDiscoveryListItems) {
        setCollection(eventDiscoveryListItems);
    }

    @JsonProperty("collection")
    public void setCollection(List<EventDiscoveryListItem> collection) {
        this.collection = collection;
    }

    public void setLinks(PagingUrlLinks links) {
        this.links = links;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "EventDiscoveryResponse{" +
                "links=" + links +
                ", nextUrl='" + nextUrl + '\'' +
                ", collection=" + collection +
                ", total=" + total +
                '}';
    }

}
