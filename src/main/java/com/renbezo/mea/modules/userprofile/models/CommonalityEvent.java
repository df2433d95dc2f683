/*
 * Holds one event shared by two users, filled from JSON through its setters. Any JSON property
 * without a setter goes to handleUnknown and is discarded. Being Serializable, it can be passed
 * along whole.
 */
package com.renbezo.mea.modules.userprofile.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

/**
 * One event both users take or took part in; only the title is shown.
 */
public class CommonalityEvent implements Serializable {

    /**
     * The id is stored as read and printed by toString.
     */
    private String id;
    private String title;

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    public String getId() {

        return id;
    }

    public String getTitle() {

        return title;
    }

    /**
     * Jackson passes every JSON property that matches no setter to this method with its name and
     * value. The empty body drops it, so extra fields in the response are not rejected as unknown.
     */
    @JsonAnySetter
    public void handleUnknown(String name, Object value) {

    }

    public void setId(String id) {

        this.id = id;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {

        // Each field is printed between single quotes, so a null id or title appears as 'null'.
        return "CommonalityEvent{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------
}
