/*
 * Holds a contact's display name, id and photo url for list display. The id also serves as the
 * adapter id. A factory builds placeholder instances that carry a random id.
 */
package com.renbezo.mea.modules.chat.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.renbezo.mea.common.ui.IdentifiableItem;

import java.io.Serializable;
import java.util.UUID;

public class RecentContacts implements IdentifiableItem, Serializable {

    /**
     * Jackson derives the property names "display_name" and "photo_url" from these underscored
     * getters.
     */
    private String display_name;
    private String id;
    private String photo_url;


    /**
     * Creates a new instance with a random id.
     *
     * @param contactHeadline the display name
     * @param contactSubline  the photo url
     */
    public static RecentContacts getDummyInstanceForPhotoUrl(String contactHeadline, String contactSubline) {
        RecentContacts contacts = new RecentContacts();
        // A fresh UUID on each call means two placeholders built from the same arguments still get
        // distinct adapter ids; equals is not overridden, so they also compare only by identity.
        contacts.setId(UUID.randomUUID().toString());
        contacts.setDisplay_name(contactHeadline);
        contacts.setPhoto_url(contactSubline);
        return contacts;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getId() {
        return id;
    }

    @JsonIgnore
    @Override
    public String getMeaBaseArrayAdapterId() {
        return id;
    }

    public String getPhoto_url() {
        return photo_url;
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
        return "RecentContacts{" +
                "display_name='" + display_name + '\'' +
                ", id='" + id + '\'' +
                ", photo_url='" + photo_url + '\'' +
                '}';
    }
}
