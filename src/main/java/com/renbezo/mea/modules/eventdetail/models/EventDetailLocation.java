/*
 * Holds an event venue mapped from JSON and exposes it through the Address interface. getZip
 * serves as a second name for postal_code. The static helper builds the multi-line address text
 * used when an event is exported to the calendar. Country, region, coordinates, accuracy and
 * description are stored but are never part of that text.
 */
package com.renbezo.mea.modules.eventdetail.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.location.Address;

import java.io.Serializable;

public class EventDetailLocation implements Address, Serializable {

	private static final String TAG = EventDetailLocation.class.getSimpleName();

	private String name;

	private String street;

	private String postal_code;

	private String city;

	private String country;

	private String region;

	private float longitude;

	private float latitude;

	private int accuracy;

	private String description;


    /**
     * Builds an address string (name, street, postal code and city) of an {@link EventDetailLocation}
     * for exporting the event to the calendar.
     * @param location
     * @return string, empty if location is null
     */
	public static String toAdressStringForExportingDateToCalendar(EventDetailLocation location) {
        // Example: name A, street B, postal code 1 and city C give A, a line break, B, a line
        // break, then "1 C". Each empty part is skipped, and a postal code without a city leaves a
        // trailing space. A null location yields an empty string.
        String result = "" ;
        if(location != null){
            StringBuilder sbAddress = new StringBuilder() ;
            if(CommonUtils.isNotEmptyString(location.name)) {
                sbAddress.append(location.name).append('\n');
            }
            if(CommonUtils.isNotEmptyString(location.street)) {
                sbAddress.append(location.street).append('\n');
            }
            if(CommonUtils.isNotEmptyString(location.postal_code)) {
                sbAddress.append(location.postal_code).append(" ");
            }
            if(CommonUtils.isNotEmptyString(location.city)) {
                sbAddress.append(location.city);
            }
            result = sbAddress.toString() ;
        }
       return result;
   }

    public int getAccuracy() {
        return accuracy;
    }

    @Override
    public String getCity() {
        return city;
    }


    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The primitive field is boxed here, so the Address interface gets 0 rather than null when the
     * JSON has no latitude; the same holds for getLongitude.
     */
    @Override
    public Float getLatitude() {
        return latitude;
    }

    @Override
    public Float getLongitude() {
        return longitude;
    }

    @Override
    public String getName() {
        return name;
    }

	public String getPostal_code() {
		return postal_code;
	}

	public String getRegion() {
		return region;
	}

    @Override
    public String getStreet() {
        return street;
    }

    /**
     * JsonIgnore keeps this second name for postal_code from being written to JSON as an extra zip
     * property.
     */
    @JsonIgnore
    @Override
    public String getZip() {
        return postal_code;
    }

	/**
	 * Jackson routes any JSON property without a matching setter to this method, where it is
	 * discarded, so extra keys don't fail deserialization.
	 */
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		new StringBuilder("unknown property: ").append(key).append(" = ").append(value);
	}

	public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }


    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }


	public void setPostal_code(String postal_code) {
		this.postal_code = postal_code;
	}

	public void setRegion(String region) {
		this.region = region;
	}

    public void setStreet(String street) {
        this.street = street;
    }

    @Override
    public String toString() {
        return "EventDetailLocation{" +
                "name='" + name + '\'' +
                ", street='" + street + '\'' +
                ", postal_code='" + postal_code + '\'' +
                ", city='" + city + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", accuracy=" + accuracy +
                ", description='" + description + '\'' +
                '}';
    }

}
