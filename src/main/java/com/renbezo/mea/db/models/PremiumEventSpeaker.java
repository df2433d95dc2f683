/*
 * Maps one speaker of an event to the ORMLite table premium_event_speaker and builds it from the
 * event-detail speaker model through getFromJson. getFromJson copies the source fields, takes the
 * event id as a parameter and attaches a PDF document built by PremiumEventDocument.getFromJson.
 * Identity rests on id alone: equals, hashCode and compareTo all read only that field, so speakers
 * sort by id and collapse by id in sets. The sessions list exists only in memory, while the
 * document is a foreign column that ORMLite creates and reloads together with the speaker.
 */
package com.renbezo.mea.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.renbezo.mea.common.models.PhotoUrls;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.BaseModel;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSpeaker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Diese Klasse spezifiziert einen Premium-Speaker der zu einem Event-Objekt gehört.
 * Die Liste mit Sessions wird nicht in der Datenbank gespeichert.
 */
@DatabaseTable(tableName = "premium_event_speaker")
public class PremiumEventSpeaker extends BaseModel
        implements BasisInformationDelegate, DescriptionDelegate, FurtherInformationDelegate,
        Comparable<PremiumEventSpeaker> {

    /* Columns */
    public static final String COLUMN_XING_EVENT_ID = "xing_event_id";
    public static final String COLUMN_ID = "id"; // UUID
    public static final String COLUMN_XING_USER_ID = "xing_user_id";
    public static final String COLUMN_FIRST_NAME = "first_name";
    public static final String COLUMN_LAST_NAME = "last_name";
    public static final String COLUMN_DEGREE = "degree";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_COMPANY = "company";
    public static final String COLUMN_JOB_POSITION = "job_position";
    public static final String COLUMN_PHOTO_URL = "photoUrl";
    public static final String COLUMN_SHORT_DESCRIPTION = "short_desciption";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_INDEX = "index";
    public static final String COLUMN_SESSION = "session";
    public static final String COLUMN_TIME_STAMP = "time_stamp";
    public static final String COLUMN_DOCUMENT = "document";
    /**
     * Primary key column, filled from the source uuid in getFromJson; equals, hashCode and
     * compareTo depend on this field and nothing else.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID, unique = true, index = true, id = true)
    private String id; // ID
    /**
     * Must not be null when stored; getFromJson takes this value from its parameter, not from the
     * source object.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_XING_EVENT_ID, index = true)
    private String xingEventId; // xingEventId
    @DatabaseField(columnName = COLUMN_XING_USER_ID)
    private String xingUserId; // xingUserId
    @DatabaseField(columnName = COLUMN_FIRST_NAME)
    private String firstName; // firstName
    @DatabaseField(columnName = COLUMN_LAST_NAME)
    private String lastName; // lastName
    @DatabaseField(columnName = COLUMN_DEGREE)
    private String degree; // degree
    @DatabaseField(columnName = COLUMN_TITLE)
    private String title; // title
    @DatabaseField(columnName = COLUMN_COMPANY)
    private String company; // company
    @DatabaseField(columnName = COLUMN_JOB_POSITION)
    private String jobPosition; // jobPosition
    @DatabaseField(columnName = COLUMN_PHOTO_URL)
    private String photoUrl; // photoUrl
    @DatabaseField(columnName = COLUMN_SHORT_DESCRIPTION)
    private String shortDescription; // shortDescription
    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    private String description; // description
    @DatabaseField(columnName = COLUMN_CITY)
    private String city; // city
    /**
     * Indexed column that starts at 0; getFromJson never sets it, so a mapped speaker keeps 0
     * until setIndex is called.
     */
    @DatabaseField(columnName = COLUMN_INDEX, index = true)
    private Integer index = 0; // index
    /**
     * Defaults to the moment the object is constructed, so a fresh getFromJson result carries the
     * time of mapping.
     */
    @DatabaseField(columnName = COLUMN_TIME_STAMP)
    private Date timeStamp = new Date();

    /* Wird nicht in der Datenbank gespeichert. */
    private List<PremiumEventSession> sessions = new ArrayList<>();
    // Das PDF Dokument des Speakers.
    @DatabaseField(canBeNull = true, columnName = COLUMN_DOCUMENT,
            foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = COLUMN_ID)
    private PremiumEventDocument document;

    /**
     * Returns null for a null source, otherwise a new unsaved speaker; index, timeStamp and
     * sessions stay at their defaults because nothing here sets them.
     */
    public static PremiumEventSpeaker getFromJson(EventDetailPremiumSpeaker eventSpeaker, String xingEventId) {

        if (eventSpeaker == null) {
            return null;
        }
        PremiumEventSpeaker speaker = new PremiumEventSpeaker();
        speaker.setXingEventId(xingEventId);
        speaker.setId(eventSpeaker.getUuid());
        speaker.setFirstName(eventSpeaker.getFirstName());
        speaker.setLastName(eventSpeaker.getLastName());
        speaker.setDegree(eventSpeaker.getDegree());
        speaker.setTitle(eventSpeaker.getTitle());
        speaker.setCompany(eventSpeaker.getCompany());
        speaker.setPhotoUrl(eventSpeaker.getPhoto_url());
        speaker.setXingUserId(eventSpeaker.getXingUserId());
        speaker.setJobPosition(eventSpeaker.getJob());
        speaker.setDescription(eventSpeaker.getDescription());
        speaker.setShortDescription(eventSpeaker.getShortDescription());
        // The source location is stored as the city, which is what getCity returns for the basis
        // information.
        speaker.setCity(eventSpeaker.getLocation());
        // The document receives the same event id as the speaker; with foreignAutoCreate, ORMLite
        // creates its row when the speaker is created if it is missing.
        speaker.setDocument(PremiumEventDocument.getFromJson(eventSpeaker.getDocument(), xingEventId));
        return speaker;
    }

    /**
     * Private, so within this class the document is set only through getFromJson; other code can
     * read it only through getDocument.
     */
    private void setDocument(PremiumEventDocument document) {
        this.document = document;
    }

    /**
     * Orders by id in natural String order, for example "a1" before "b2"; a null argument sorts
     * before this object, and a null id on this object yields -1.
     */
    @Override
    public int compareTo(PremiumEventSpeaker speaker) {
        if (speaker == null) {
            // Erstes Objekt ist größer als das zweite
            return 1;
        } else if (this == speaker) {
            // Erstes und zweites Objekt sind identisch.
            return 0;
        } else if (id == null) {
            return -1;
        }
        return id.compareTo(speaker.id);
    }

    /**
     * Two speakers are equal when their ids match, including when both ids are null; all other
     * fields are ignored, so a speaker mapped again with changed names still equals the stored
     * one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PremiumEventSpeaker that = (PremiumEventSpeaker) o;

        return !(id != null ? !id.equals(that.id) : that.id != null);
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCompany() {
        return company;
    }

    public String getDegree() {
        return degree;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public PremiumEventDocument getDocument() {
        return document;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Passes the raw photoUrl through PhotoUrls.buildPremiumImageUrl, while getPhotoUrl returns
     * the unchanged stored value.
     */
    @Override
    public String getFullImageUrl() {
        return PhotoUrls.buildPremiumImageUrl(photoUrl);
    }

    public String getId() {
        return id;
    }

    public Integer getIndex() {
        return index;
    }

    @Override
    public String getJobPosition() {
        return jobPosition;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Adds the degree only when it is non-empty: degree "Dr.", firstName "A" and lastName "B" give
     * "Dr. A B", and an empty degree gives "A B".
     */
    @Override
    public String getName() {
        // Titel, Vornamen und Nachnamen
        if (CommonUtils.isNotEmptyString(degree)) {
            return degree + " " + firstName + " " + lastName;
        } else {
            return firstName + " " + lastName;
        }
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Returns the list itself rather than a copy, so changes made through it alter this speaker;
     * the list is never written to the database.
     */
    public List<PremiumEventSession> getSessions() {
        return sessions;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getXingEventId() {
        return xingEventId;
    }

    @Override
    public String getXingUserId() {
        return xingUserId;
    }

    /**
     * Uses only the id, to match equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public void setCity(String city) {
        this.city = city;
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

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setSessions(List<PremiumEventSession> sessions) {
        this.sessions = sessions;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setXingEventId(String xingEventId) {
        this.xingEventId = xingEventId;
    }

    public void setXingUserId(String xingUserId) {
        this.xingUserId = xingUserId;
    }

    /**
     * Leaves out degree, title and document and prints the sessions list inline, so its output
     * does not match the full set of stored columns.
     */
    @Override
    public String toString() {
        return "PremiumEventSpeaker{" +
                "id='" + id + '\'' +
                ", xingEventId='" + xingEventId + '\'' +
                ", xingUserId='" + xingUserId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", company='" + company + '\'' +
                ", jobPosition='" + jobPosition + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", description='" + description + '\'' +
                ", city='" + city + '\'' +
                ", index='" + index + '\'' +
                ", sessions='" + sessions + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }
}
