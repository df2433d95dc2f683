package com.renbezo.mea.modules.guestlist.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

/**
 * One reason why a person is recommended, e.g. "shared_contacts" or "similar_to_user".
 */
public class Reason implements Serializable {

    private static final String TAG = Reason.class.getSimpleName();

    private String id;

    public String getId() {
        return id;
    }

    /**
     * Any other JSON property of the reason is dropped here.
     */
    @JsonAnySetter
    public void handleUnknown(final String key, final Object value) {
    }

    public void setId(final String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Reason{" +
                "id='" + id + '\'' +
                '}';
    }
}
