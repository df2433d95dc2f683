/*
 * Represents one agenda session bound from JSON. It stores its location and speakers as uuids,
 * which EventDetailPremiumSummeryResponse resolves against its own location and speaker lists.
 * isRunningForTime decides whether a session covers a given instant, and it drives the response's
 * choice of the running session. Start and end are java.util.Date values, and either one may be
 * absent.
 */
package com.renbezo.mea.modules.eventdetail.models.premium;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class EventDetailPremiumSession implements Serializable {
    private final static String TAG = EventDetailPremiumSession.class.getSimpleName();


    //--- Properties from json --------
    private String category;
    private String description;
    private EventDetailPremiumDocument document;
    private Date enddate;
    /**
     * Holds a location uuid, not a display name; getLocation on the summary response turns it into
     * a name.
     */
    private String location;
    private String name;
    private String room;
    private String shortDescription;
    /**
     * Defaults to an immutable empty list so the summary response can iterate it when JSON omits
     * speakers. Adding to this default throws UnsupportedOperationException.
     */
    private List<String> speakers = Collections.emptyList();
    private Date startdate;
    private String title;
    private String track;
    private String uuid;


    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public EventDetailPremiumDocument getDocument() {
        return document;
    }

    public Date getEnddate() {
        return enddate;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getRoom() {
        return room;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public List<String> getSpeakers() {
        return speakers;
    }

    public Date getStartdate() {
        return startdate;
    }

    public String getTitle() {
        return title;
    }

    public String getTrack() {
        return track;
    }

    public String getUuid() {
        return uuid;
    }


    /**
     * Accepts JSON properties that have no setter so unknown keys do not fail deserialization;
     * they are discarded.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {

    }

    /**
     * Treats a session as open-ended on either side: with only an end it runs before the end, and
     * with only a start it runs after the start. With both dates it runs strictly between them,
     * and with neither it never runs. Boundaries are excluded, so for a 10:00 to 12:00 session,
     * 11:00 gives true while 10:00 and 12:00 give false. currentDate must be non-null whenever at
     * least one date is set.
     */
    public boolean isRunningForTime(Date currentDate) {
        return ((startdate == null) && (enddate != null) && (currentDate.before(enddate)))
                || ((startdate != null) && (enddate == null) && (currentDate.after(startdate)))
                || ((startdate != null) && (enddate != null)
                        && currentDate.after(startdate) && currentDate.before(enddate));
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocument(EventDetailPremiumDocument document) {
        this.document = document;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setSpeakers(List<String> speakers) {
        this.speakers = speakers;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The track value appears under the label trackProfileVisit in this output.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("uuid", uuid)
                .append("name", name)
                .append("title", title)
                .append("description", description)
                .append("shortDescription", shortDescription)
                .append("category", category)
                .append("room", room)
                .append("enddate", enddate)
                .append("startdate", startdate)
                .append("speakers", speakers)
                .append("trackProfileVisit", track)
                .append("location", location)
                .append("document", document)
                .toString();

    }
}
