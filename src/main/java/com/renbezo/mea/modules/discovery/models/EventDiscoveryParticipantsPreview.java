/*
 * Jackson-bound bean for one participant shown in an event preview: an id, a display name and a
 * photo URL. It meets the list item interface by giving its id as the adapter key, and it meets
 * the photo interfaces by deriving both the full image URL and a PhotoUrls object from the single
 * photo_url field. Unknown JSON keys are ignored at class level and are also passed to
 * handleUnknown.
 */
package com.renbezo.mea.modules.discovery.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbezo.mea.common.models.PhotoUrls;
import com.renbezo.mea.common.ui.PhotoUrlIdentifiableItem;

import java.io.Serializable;

/**
 * Meta data object for a particpants preview that is returned by the event discovery service
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventDiscoveryParticipantsPreview implements PhotoUrlIdentifiableItem, Serializable {

    private static final String TAG = EventDiscoveryParticipantsPreview.class.getSimpleName();
    private String display_name;
    private String id;
    private String photo_url;

    public String getDisplay_name() {
        return display_name;
    }

    /**
     * Returns the same single photo URL that getPhoto_url returns, since no separate full-size URL
     * is stored.
     */
    @Override
    public String getFullImageUrl() {
        return photo_url;
    }

    public String getId() {
        return id;
    }

    @Override
    @JsonIgnore
    public String getMeaBaseArrayAdapterId() {
        return id;
    }

    @Override
    @JsonIgnore
    public PhotoUrls getPhotoUrls() {
        return new PhotoUrls(photo_url);
    }

    public String getPhoto_url() {
        return photo_url;
    }

    /**
     * Jackson passes each property that has no setter here.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        new StringBuilder("unkown property: ").append(key).append(" = ").append(value);
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    @Override
    public String toString() {
        return "EventDiscoveryParticipantsPreview{" +
                "id='" + id + '\'' +
                ", photo_url='" + photo_url + '\'' +
                ", display_name='" + display_name + '\'' +
                '}';
    }

}
