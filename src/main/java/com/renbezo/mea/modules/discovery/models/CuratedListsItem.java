/*
 * Jackson-bound bean for one curated list of events, with setters named after the JSON keys so
 * each key fills the field of the same name. It carries a banner, texts, an id, an event count and
 * a preview list of event items. Properties with no matching setter are handed to handleUnknown
 * instead of failing deserialization.
 */
package com.renbezo.mea.modules.discovery.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.List;

/**
 * Object representing the values of a curated_lists response for event discovery
 */

public class CuratedListsItem {

    private static final String TAG = CuratedListsItem.class.getSimpleName();
    private String banner_photo_url;
    private String description;
    private List<EventDiscoveryListItem> events_preview;
    private String id;
    private String name;
    private int number_of_events;
    private String short_name;

    public String getBanner_photo_url() {
        return banner_photo_url;
    }

    public String getDescription() {
        return description;
    }

    public List<EventDiscoveryListItem> getEvents_preview() {
        return events_preview;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumber_of_events() {
        return number_of_events;
    }

    public String getShort_name() {
        return short_name;
    }

    /**
     * Jackson calls this for each JSON property that has no matching setter, passing its key and
     * value.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        new StringBuilder("unknown property: ").append(key).append("=").append(value);
    }

    public void setBanner_photo_url(String banner_photo_url) {
        this.banner_photo_url = banner_photo_url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEvents_preview(List<EventDiscoveryListItem> events_preview) {
        this.events_preview = events_preview;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber_of_events(int number_of_events) {
        this.number_of_events = number_of_events;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }
}
