/*
 * Represents a user in a conversation as deserialized by Jackson, with an id, a display name and
 * photo urls. Instances are equal and hash alike exactly when their ids match.
 */
package com.renbezo.mea.modules.chat.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbezo.mea.common.models.PhotoUrls;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class XINGUser implements Serializable {

    /**
     * The only field that equals and hashCode consult; display_name and photo_urls do not affect
     * equality.
     */
    private String id;
    private String display_name;
    private PhotoUrls photo_urls;

    /**
     * Uses getClass, so a subclass instance never equals a plain XINGUser; two users with null ids
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret;
        if (this == o) {
            ret = true;
        } else if (o == null || getClass() != o.getClass()) {
            ret = false;
        } else {
            XINGUser xingUser = (XINGUser)o;
            ret = !(id != null ? !id.equals(xingUser.id) : xingUser.id != null);
        }
        return ret;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getId() {
        return id;
    }

    public PhotoUrls getPhoto_urls() {
        return photo_urls;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, which keeps it consistent with equals treating two null ids as
        // equal.
        return id != null ? id.hashCode() : 0;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPhoto_urls(PhotoUrls photo_urls) {
        this.photo_urls = photo_urls;
    }

    @Override
    public String toString() {
        return "XINGUser{" +
                "id='" + id + '\'' +
                ", display_name='" + display_name + '\'' +
                ", photo_urls=" + photo_urls +
                '}';
    }
}
