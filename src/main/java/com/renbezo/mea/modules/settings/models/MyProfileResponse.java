/*
 * Jackson-bound holder for the user list returned by the profile request; JSON fields not mapped
 * here are skipped instead of failing deserialization.
 */
package com.renbezo.mea.modules.settings.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * The model used to wrap the response of a GET /v1/users/me request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyProfileResponse implements Serializable {

    /**
     * Starts as an immutable empty list, so getUsers does not return null and adding to it throws
     * until setUsers replaces it.
     */
    private List<XINGUser> users = Collections.emptyList();

    public List<XINGUser> getUsers() {
        return users;
    }

    public void setUsers(List<XINGUser> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "MyProfileResponse{" +
                "users=" + users +
                '}';
    }
}
