/*
 * Represents a speaker profile bound from JSON and shown through the PhotoUrlIdentifiableItem
 * interface. That interface takes its list id from the uuid and its image addresses from the photo
 * path. The JSON key logo fills photo_url, and PhotoUrls turns that path into full image
 * addresses. equals accepts a bare uuid String, which EventDetailPremiumSummeryResponse uses to
 * match a session's speaker uuids against its speaker list.
 */
package com.renbezo.mea.modules.eventdetail.models.premium;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.renbezo.mea.common.models.PhotoUrls;
import com.renbezo.mea.common.ui.PhotoUrlIdentifiableItem;

import java.io.Serializable;

public class EventDetailPremiumSpeaker implements PhotoUrlIdentifiableItem, Serializable {
    private final static String TAG = EventDetailPremiumSpeaker.class.getSimpleName();


    //--- Properties from json --------
    private String company;
    private String degree;
    private String description;
    private EventDetailPremiumDocument document;
    private String firstName;
    private String job;
    private String lastName;
    private String location;
    private String shortDescription;
    private String title;
    private String uuid;
    private String xingUserId;

    /**
     * Maps the JSON key logo onto this field, which is the source of every image address this
     * class returns.
     */
    @JsonProperty("logo")
    private String photo_url;


    /**
     * Follows the same contract as the location class: true for this instance or for a String
     * equal to the uuid. Anything else gives false, including another speaker object with the same
     * uuid. Matching a String needs a non-null uuid, since getUuid().equals is called on it.
     */
    @Override
    public boolean equals(Object object) {
        boolean returnValue = false;
        if ((object != null)) {
            if (object == this) {
                return true;
            } else {
                if (object instanceof String) {
                    String compareWith = (String) object;
                    returnValue = this.getUuid().equals(compareWith);
                }
            }
        }
        return returnValue;
    }

    public String getCompany() {
        return company;
    }

    public String getDegree() {
        return degree;
    }



    public String getDescription() {
        return description;
    }

    public EventDetailPremiumDocument getDocument() {
        return document;
    }

    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getFullImageUrl() {
        return PhotoUrls.buildPremiumImageUrl(photo_url);
    }

    public String getJob() {
        return job;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocation() {
        return location;
    }

    @Override
    @JsonIgnore
    public String getMeaBaseArrayAdapterId() {
        return this.uuid;
    }

    /**
     * Joins first and last name with a single space and checks neither for null, so "Ann" and null
     * give "Ann null". The summary response joins these names when it builds a session's speaker
     * list.
     */
    public String getName() {
        return this.firstName + " " + this.lastName;
    }

    @Override
    public PhotoUrls getPhotoUrls() {
        return PhotoUrls.getInstanceAndPopulateAllFieldsWith(this.photo_url);
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    public String getXingUserId() {
        return xingUserId;
    }

    /**
     * Accepts any JSON property that has no setter so unknown keys do not fail deserialization;
     * the values are dropped.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {

    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocument(EventDetailPremiumDocument document) {
        this.document = document;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setXingUserId(String xingUserId) {
        this.xingUserId = xingUserId;
    }

    /**
     * Labels job as jobPosition and omits title, degree and document.
     */
    @Override
    public String toString() {
        return "EventDetailPremiumEventSummerySpeaker{" +
                "uuid='" + uuid + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", company='" + company + '\'' +
                ", description='" + description + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", jobPosition='" + job + '\'' +
                ", location='" + location + '\'' +
                ", xingUserId='" + xingUserId + '\'' +
                ", photo_url='" + photo_url + '\'' +
                '}';
    }
}
