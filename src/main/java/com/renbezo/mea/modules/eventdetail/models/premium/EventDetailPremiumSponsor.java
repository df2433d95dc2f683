/*
 * Represents a sponsor entry bound from JSON. Its status is a free string meant to match the two
 * constants, and a null status reads back as standard. Like the exhibitor, it derives an absolute
 * logo address and can carry an attached EventDetailPremiumDocument.
 */
package com.renbezo.mea.modules.eventdetail.models.premium;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class EventDetailPremiumSponsor implements Serializable {
    private final static String TAG = EventDetailPremiumSponsor.class.getSimpleName();

    /**
     * Lists the known values for status; setStatus does not restrict the value to these two.
     */
    public static final String STATUS_PREMIUM = "premium";
    public static final String STATUS_STANDARD = "standard";


    private String description;
    private EventDetailPremiumDocument document;
    private String logo;
    private String name;
    private String shortDescription;
    private String status;
    private String uuid;
    private String website;


    public String getDescription() {
        return description;
    }

    public EventDetailPremiumDocument getDocument() {
        return document;
    }

    @JsonIgnore
    public String getFullImageUrl() {
        return (logo != null) ? "https://eventguide.example/published" + logo : null;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * A missing status reads as STATUS_STANDARD, so only an explicit status from JSON yields any
     * other value.
     */
    public String getStatus() {
        return (this.status == null) ? STATUS_STANDARD : this.status;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWebsite() {
        return website;
    }


    /**
     * Unmapped JSON keys land here and are discarded, so they do not fail deserialization.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {

    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocument(EventDetailPremiumDocument document) {
        this.document = document;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Prints the raw status, so a missing status shows as null here while getStatus reports
     * standard. The website is labeled link.
     */
    @Override
    public String toString() {
        return "EventDetailPremiumSponsor{" +
                "uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", link='" + website + '\'' +
                ", status='" + status + '\'' +
                ", document='" + document + '\'' +
                '}';
    }
}
