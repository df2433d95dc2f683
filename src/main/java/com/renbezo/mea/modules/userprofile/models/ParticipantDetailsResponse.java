/*
 * Holds one participant's profile as read from a JSON reply, with Jackson filling the fields
 * through the public setters and callers reading them back through the getters. JSON keys with no
 * matching setter go to the any-setter, which drops them, so extra server fields are swallowed
 * here instead of reaching Jackson's unknown-property handling. Text fields stay null and counts
 * stay 0 when the reply leaves a key out.
 */
package com.renbezo.mea.modules.userprofile.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

/**
 * Model for the participant details response in the user profile module
 */

public class ParticipantDetailsResponse {
    private static final String TAG = ParticipantDetailsResponse.class.getSimpleName();

    /**
     * The field names copy the snake_case JSON keys. Jackson takes each key from its setter name:
     * for example, setCompany_name becomes the property company_name, so renaming a setter changes
     * which key it binds.
     */
    private String id, display_name, page_name, company_name, city,
            occupation_title, photo_url, has_amiando_account, participation_status;
    /**
     * These are primitive ints, so a key missing from the reply leaves 0, and that looks the same
     * as a real count of zero.
     */
    private int contacts_in_common, events_in_common, groups_in_common;
    /**
     * Stays null when the reply has no commonalities key or sends it as JSON null.
     */
    private Commonalities commonalities;

    public String getCity() {
        return city;
    }

    public Commonalities getCommonalities() {
        return commonalities;
    }

    public String getCompany_name() {
        return company_name;
    }

    public int getContacts_in_common() {
        return contacts_in_common;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public int getEvents_in_common() {
        return events_in_common;
    }

    public int getGroups_in_common() {
        return groups_in_common;
    }

    public String getHas_amiando_account() {
        return has_amiando_account;
    }

    public String getId() {
        return id;
    }

    public String getOccupation_title() {
        return occupation_title;
    }

    public String getPage_name() {
        return page_name;
    }

    public String getParticipation_status() {
        return participation_status;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCommonalities(Commonalities commonalities) {
        this.commonalities = commonalities;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setContacts_in_common(int contacts_in_common) {
        this.contacts_in_common = contacts_in_common;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setEvents_in_common(int events_in_common) {
        this.events_in_common = events_in_common;
    }

    public void setGroups_in_common(int groups_in_common) {
        this.groups_in_common = groups_in_common;
    }

    public void setHas_amiando_account(String has_amiando_account) {
        this.has_amiando_account = has_amiando_account;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOccupation_title(String occupation_title) {
        this.occupation_title = occupation_title;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setParticipation_status(String participation_status) {
        this.participation_status = participation_status;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    // unknown JSON properties are ignored
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }

    /**
     * Used for logging and debugging; it prints every field in declaration order.
     */
    @Override
    public String toString() {
        // Null values are concatenated as the word null. For example, an unset id prints as
        // id='null', inside the quotes, and commonalities prints through its own toString.
        return "ParticipantDetailsResponse{" +
                "id='" + id + '\'' +
                ", display_name='" + display_name + '\'' +
                ", page_name='" + page_name + '\'' +
                ", company_name='" + company_name + '\'' +
                ", city='" + city + '\'' +
                ", occupation_title='" + occupation_title + '\'' +
                ", photo_url='" + photo_url + '\'' +
                ", has_amiando_account='" + has_amiando_account + '\'' +
                ", participation_status='" + participation_status + '\'' +
                ", contacts_in_common=" + contacts_in_common +
                ", events_in_common=" + events_in_common +
                ", groups_in_common=" + groups_in_common +
                ", commonalities=" + commonalities +
                '}';
    }
}
