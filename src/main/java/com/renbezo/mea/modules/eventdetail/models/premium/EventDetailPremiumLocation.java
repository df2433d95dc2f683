/*
 * Describes a venue record from JSON, identified by uuid. Its equals compares against a bare uuid
 * String. EventDetailPremiumSummeryResponse uses that to resolve a session's location uuid to a
 * name, and it uses the isDefaultLocation flag to pick the default location.
 */
package com.renbezo.mea.modules.eventdetail.models.premium;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class EventDetailPremiumLocation implements Serializable {
    private final static String TAG = EventDetailPremiumLocation.class.getSimpleName();

    private String uuid;
    private String name;
    private String city;
    private String streetNumber;
    private String postcode;
    private Float lat;
    private Float lng;
    private String country;

    /**
     * Binds the JSON key isDefaultLocation to this field; a missing key leaves the primitive at
     * false.
     */
    @JsonProperty("isDefaultLocation")
    private boolean defaultLocation;


    /**
     * Matches the same instance, or a String equal to this location's uuid. Any other object gives
     * false, including null and another location with the same uuid. A String match calls
     * getUuid().equals, so this location needs a non-null uuid. Example: a location with uuid "L1"
     * equals "L1" but not "L2".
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

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public Float getLat() {
        return lat;
    }

    public Float getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getUuid() {
        return uuid;
    }


    /**
     * Jackson hands each unmapped JSON property here so unknown keys do not fail deserialization;
     * the built text is not stored.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        new StringBuilder("unknown property: ").append(key).append(" = ").append(value);
    }

    public boolean isDefaultLocation() {
        return this.defaultLocation;
    }

    /**
     * Always returns the inverse of isDefaultLocation.
     */
    public boolean isNotDefaultLocation() {
        return !this.defaultLocation;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDefaultLocation(boolean defaultLocation) {
        this.defaultLocation = defaultLocation;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Leaves out country and the default flag.
     */
    @Override
    public String toString() {
        return "EventDetailPremiumLocation{" +
                "uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", city='" + city + '\'' +
                ", streetNumber='" + streetNumber + '\'' +
                ", postcode='" + postcode + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                '}';
    }
}
