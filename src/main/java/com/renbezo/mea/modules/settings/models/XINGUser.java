/*
 * Models one user entry from the profile response, keeping only an id and photo URLs that Jackson
 * fills through the setters. Equality and hashing use only the id, so entries with the same id but
 * different photos compare equal.
 */
package com.renbezo.mea.modules.settings.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbezo.mea.common.models.PhotoUrls;

/**
 * The XING user information in the /me endpoint (just the id and the photos are defined).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class XINGUser {

    private String id;

    /**
     * The underscore name matches the JSON key, so Jackson binds it through setPhoto_urls without
     * an annotation.
     */
    private PhotoUrls photo_urls;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final XINGUser xingUser = (XINGUser) o;

        // Two null ids count as equal; otherwise String.equals decides.
        return !(id != null ? !id.equals(xingUser.id) : xingUser.id != null);
    }

    public String getId() {
        return id;
    }

    public PhotoUrls getPhoto_urls() {
        return photo_urls;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setPhoto_urls(final PhotoUrls photo_urls) {
        this.photo_urls = photo_urls;
    }

    @Override
    public String toString() {
        return "XINGUser{" +
                "id='" + id + '\'' +
                ", photo_urls=" + photo_urls +
                '}';
    }
}
