/*
 * ORMLite entity for a premium event venue in table premium_event_location, keyed by the
 * location's uuid and referenced by PremiumEventExhibitor through COLUMN_ID. getFromJson maps the
 * parsed JSON location, while timeStamp and defaultLocation start from field initialisers at
 * construction. Implementing Address lets shared location code read name, street, zip, city and
 * coordinates, with getLatitude and getLongitude returning the same values as getLat and getLng.
 * The static toAdressStringForExportingDateToCalendar helper turns a location into multi-line text
 * and tolerates a null location.
 */
package com.renbezo.mea.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.location.Address;
import com.renbezo.mea.db.BaseModel;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumLocation;

import java.util.Date;

@DatabaseTable(tableName = "premium_event_location")
public class PremiumEventLocation extends BaseModel implements Address {

    /**
     * Also used as foreignColumnName by PremiumEventExhibitor, so changing it affects that mapping
     * too.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_XING_EVENT_ID = "xing_event_id";
    public static final String COLUMN_TIME_STAMP = "time_stamp";
    public static final String COLUMN_NAME = "name";
    private static final String COLUMN_ROOM = "room";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_STREET = "street";
    public static final String COLUMN_ZIP = "zip";
    public static final String COLUMN_GEO_LOCATION_LAT = "lat";
    public static final String COLUMN_GEO_LOCATION_LNG = "lng";
    public static final String COLUMN_DEFAULT_LOCATION = "default_location";

    /**
     * Unique identifier (uuid) of the location.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true, unique = true, canBeNull = false, index = true)
    private String id;

    /**
     * Owning event; required and indexed, supplied by the caller of getFromJson because the JSON
     * location lacks it.
     */
    @DatabaseField(columnName = COLUMN_XING_EVENT_ID, canBeNull = false, index = true)
    private String xingEventId;

    /**
     * Timestamp, defaults to the creation time of the object.
     */
    @DatabaseField(columnName = COLUMN_TIME_STAMP)
    private Date timeStamp = new Date();

    /**
     * Name of the location.
     */
    @DatabaseField(columnName = COLUMN_NAME)
    private String name;

    /**
     * City of the location.
     */
    @DatabaseField(columnName = COLUMN_CITY)
    private String city;

    /**
     * Street of the location.
     */
    @DatabaseField(columnName = COLUMN_STREET)
    private String street;

    /**
     * Zip Code of the location.
     */
    @DatabaseField(columnName = COLUMN_ZIP)
    private String zip;

    /**
     * Boxed Float so a missing coordinate stays null instead of becoming 0.0; lng below works the
     * same way.
     */
    @DatabaseField(columnName = COLUMN_GEO_LOCATION_LAT)
    private Float lat;

    @DatabaseField(columnName = COLUMN_GEO_LOCATION_LNG)
    private Float lng;

    /**
     * Stays false unless getFromJson or setDefaultLocation changes it.
     */
    @DatabaseField(columnName = COLUMN_DEFAULT_LOCATION)
    private boolean defaultLocation = false;

    /**
     * Null input yields null. The uuid becomes the primary key, street comes from getStreetNumber
     * and zip from getPostcode, and timeStamp keeps the time this object was constructed.
     */
    public static PremiumEventLocation getFromJson(EventDetailPremiumLocation jsonLocation, String xingEventId) {
        final PremiumEventLocation result;
        if (jsonLocation == null) {
            result = null;
        } else {
            result = new PremiumEventLocation();
            result.setXingEventId(xingEventId);
            result.setCity(jsonLocation.getCity());
            result.setName(jsonLocation.getName());
            result.setId(jsonLocation.getUuid());
            result.setStreet(jsonLocation.getStreetNumber());
            result.setZip(jsonLocation.getPostcode());
            result.setDefaultLocation(jsonLocation.isDefaultLocation());
            result.setLat(jsonLocation.getLat());
            result.setLng(jsonLocation.getLng());

        }

        return result;
    }

    /**
     * Returns "" for a null location; otherwise it joins only the non-empty parts. For name "Hall
     * A", extra info "Room 2", street "Main St 1", zip "12345" and city "Berlin" the result is
     * "Hall A\nRoom 2\nMain St 1\n12345 Berlin". If every part is empty the result is "".
     */
    public static String toAdressStringForExportingDateToCalendar(final PremiumEventLocation location, String additionalLocationInfo) {
        final String result;
        if (location == null) {
            result = "";
        } else {
            final StringBuilder stringBuilder = new StringBuilder();
            // Reads the fields directly rather than through the getters, so overriding a getter
            // would not change this output.
            if (CommonUtils.isNotEmptyString(location.name)) {
                stringBuilder.append(location.name).append('\n');
            }
            // The caller's extra text goes between the venue name and the street.
            if (CommonUtils.isNotEmptyString(additionalLocationInfo))
                stringBuilder.append(additionalLocationInfo).append('\n');

            if (CommonUtils.isNotEmptyString(location.street)) stringBuilder.append(location.street).append('\n');
            // Zip is followed by a space so the city lands on the same line; with no city the text
            // ends in that trailing space.
            if (CommonUtils.isNotEmptyString(location.zip)) stringBuilder.append(location.zip).append(" ");
            if (CommonUtils.isNotEmptyString(location.city)) stringBuilder.append(location.city);

            result = stringBuilder.toString();
        }

        return result;
    }

    @Override
    public String getCity() {
        return this.city;
    }

    public String getId() {
        return this.id;
    }

    public Float getLat() {
        return this.lat;
    }

    @Override
    public Float getLatitude() {
        return this.lat;
    }

    public Float getLng() {
        return this.lng;
    }

    @Override
    public Float getLongitude() {
        return this.lng;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getStreet() {
        return this.street;
    }

    public Date getTimeStamp() {
        return this.timeStamp;
    }

    public String getXingEventId() {
        return this.xingEventId;
    }

    @Override
    public String getZip() {
        return this.zip;
    }

    public boolean isDefaultLocation() {
        return this.defaultLocation;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDefaultLocation(boolean defaultLocation) {
        this.defaultLocation = defaultLocation;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Replaces the construction-time default; persisted as given, including null.
     */
    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setXingEventId(String xingEventId) {
        this.xingEventId = xingEventId;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public String toString() {
        // Uses the default style of commons-lang3 ToStringBuilder, which prefixes the class name
        // and identity hash before the bracketed field list.
        return new org.apache.commons.lang3.builder.ToStringBuilder(this)
                .append("id", this.id)
                .append("xingEventId", this.xingEventId)
                .append("name", this.name)
                .append("city", this.city)
                .append("street", this.street)
                .append("zip", this.zip)
                .append("lat", this.lat)
                .append("lng", this.lng)
                .append("timeStamp", this.timeStamp)
                .append("defaultLocation", this.defaultLocation)
                .toString();
    }

}
