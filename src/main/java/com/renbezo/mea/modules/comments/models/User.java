package com.renbezo.mea.modules.comments.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

/**
 * Author of a comment. Comment holds it as a field, so Java serialization of a Comment that has a
 * user needs this class to be Serializable. Jackson takes the JSON key names from the underscore
 * setters, e.g. setPhoto_url reads "photo_url".
 */
public class User implements Serializable {

    private static final String TAG = User.class.getSimpleName();

    private String id;
    private boolean is_contact;
    private String display_name;
    private String occupation_title;
    private String company_name;
    private String city;
    private String photo_url;

    /**
     * @return The city
     */
    public String getCity() {
        return city;
    }

    /**
     * @return The company_name
     */
    public String getCompany_name() {
        return company_name;
    }

    /**
     * @return The display_name
     */
    public String getDisplay_name() {
        return display_name;
    }

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @return The occupation_title
     */
    public String getOccupation_title() {
        return occupation_title;
    }

    /**
     * @return The photo_url
     */
    public String getPhoto_url() {
        return photo_url;
    }

    /**
     * Any JSON property of the user with no matching setter is dropped here.
     */
    @JsonAnySetter
    public void handleUnknown(final String key, final Object value) {
    }

    /**
     * @return The is_contact
     */
    public boolean is_contact() {
        return is_contact;
    }

    /**
     * @param city The city
     */
    public void setCity(final String city) {
        this.city = city;
    }

    /**
     * @param company_name The company_name
     */
    public void setCompany_name(final String company_name) {
        this.company_name = company_name;
    }

    /**
     * @param display_name The display_name
     */
    public void setDisplay_name(final String display_name) {
        this.display_name = display_name;
    }

    /**
     * @param id The id
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * @param is_contact The is_contact
     */
    public void setIs_contact(final boolean is_contact) {
        this.is_contact = is_contact;
    }

    /**
     * @param occupation_title The occupation_title
     */
    public void setOccupation_title(final String occupation_title) {
        this.occupation_title = occupation_title;
    }

    /**
     * @param photo_url The photo_url
     */
    public void setPhoto_url(final String photo_url) {
        this.photo_url = photo_url;
    }
}
