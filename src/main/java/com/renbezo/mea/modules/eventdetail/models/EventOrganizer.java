/*
 * Jackson-bound model of one organizing party, the type EventDetailResponse uses for its company,
 * group and organizer fields. It keeps the raw name and display_name side by side; getName picks
 * display_name when it is not blank and falls back to name, while getNameEvenIfEmpty always
 * returns the raw name. getEventParticipation converts the participation string on each call.
 */
package com.renbezo.mea.modules.eventdetail.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renbezo.mea.common.models.Participation;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class EventOrganizer implements Serializable {
    private static final String TAG = EventOrganizer.class.getSimpleName();

    private String id;

    /**
     * The explicit property keeps the "name" key bound to this raw field even though getName is
     * ignored, so JSON carries the raw name and not the display-name fallback.
     */
    @JsonProperty(value = "name")
    private String name;
    private String display_name;

    private String participation;
    private String page_name;
    private String photo_url;

    public String getDisplay_name() {
        return display_name;
    }

    @JsonIgnore
    public Participation getEventParticipation() {
        // Converted on every call; the raw string stays available through getParticipation.
        return Participation.getParticipationTypeForValue(participation);
    }

    public String getId() {
        return id;
    }

    /**
     * For example, display_name "   " with name "X" yields "X", and display_name "Y" yields "Y"
     * whatever name holds.
     */
    @JsonIgnore
    public String getName() {
        // display_name is preferred whenever StringUtils.isNotBlank accepts it.
        // EventDetailResponse.getOrganizerToDisplay compares this result with display_name to
        // choose an organizer.
        return StringUtils.isNotBlank(display_name) ? display_name : name;
    }

    @JsonIgnore
    public String getNameEvenIfEmpty() {
        // Returns the raw name even when it is blank or null, skipping the display_name preference
        // of getName.
        return name;
    }

    public String getPage_name() {
        return page_name;
    }

    public String getParticipation() {
        return participation;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    @JsonAnySetter
    public void handleUnknown(final String key, final Object value) {
        // Accepts keys with no matching setter so reading does not fail; the built text is not
        // stored anywhere.
        new StringBuilder("unknown property: ").append(key).append(" = ").append(value);
    }

    public void setDisplay_name(final String display_name) {
        this.display_name = display_name;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPage_name(final String page_name) {
        this.page_name = page_name;
    }

    public void setParticipation(final String participation) {
        this.participation = participation;
    }

    public void setPhoto_url(final String photo_url) {
        this.photo_url = photo_url;
    }

    @Override
    public String toString() {
        return "EventOrganizer{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", display_name='" + display_name + '\'' +
                ", participation='" + participation + '\'' +
                ", page_name='" + page_name + '\'' +
                ", photo_url='" + photo_url + '\'' +
                '}';
    }
}
