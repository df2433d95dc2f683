/*
 * Holds one event returned by event discovery as a Jackson-bound bean whose setters are named
 * after the JSON keys. Identity rests on the id alone, because equals, hashCode and the adapter id
 * all use it, while compareTo orders items by start time. Some getters derive their result instead
 * of returning the field: the end date comes from both end and start, and the participation type
 * is mapped from its string. Static helpers build a minimal instance for a detail screen and send
 * a "view" tracking event through the item's own DsTracking object.
 */
package com.renbezo.mea.modules.discovery.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbezo.mea.common.models.Participation;
import com.renbezo.mea.common.ui.IdentifiableItem;
import com.renbezo.mea.modules.eventdetail.models.EventDate;
import com.renbezo.mea.tracking.dstracking.DsTrackingSender;
import com.renbezo.mea.tracking.dstracking.models.DsTracking;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Meta data object for the events that are returned by event discovery
 */
@JsonIgnoreProperties("official")
public class EventDiscoveryListItem implements IdentifiableItem, Serializable, Comparable<EventDiscoveryListItem> {

    private static final String TAG = EventDiscoveryListItem.class.getSimpleName();
    /**
     * Upper bound on how many participant previews one call to setParticipants_preview adds.
     */
    private static final int MAX_PREVIEW_IMAGES = 30;

    private Boolean ambassador;
    private int contacts_attending;
    private EventDate ends_at;
    private String event_type;
    private Boolean expert;
    private boolean has_event_guide;
    private String id;
    private String my_participation;
    private int participants_total;
    private String partner_type;
    private String photo_url;
    private String place;
    private EventDate registration_deadline_at;
    private Float score;
    private Integer seats_available;
    private EventDate starts_at;
    private String title;
    private DsTracking tracking;
    private Date updated_at;
    private String wide_photo_url;
    /**
     * Starts as an empty list, and the setter only appends to it, so the getter never returns
     * null.
     */
    private List<EventDiscoveryParticipantsPreview> participants_preview = new ArrayList<EventDiscoveryParticipantsPreview>();

    /**
     * Fills only the eight given fields; all others keep their defaults (null, 0, false, and an
     * empty preview list), so callers must not expect score, tracking or participant data on the
     * result.
     */
    public static EventDiscoveryListItem getInstanceFromEssentialDataForDetailActivity(String id, String title, String place, String photoUrl, Date updatedAt, EventDate startsAt, EventDate endsAt, String myParticipation) {
        EventDiscoveryListItem eventDiscoveryListItem = new EventDiscoveryListItem();
        eventDiscoveryListItem.setId(id);
        eventDiscoveryListItem.setPlace(place);
        eventDiscoveryListItem.setTitle(title);
        eventDiscoveryListItem.setPhoto_url(photoUrl);
        eventDiscoveryListItem.setUpdated_at(updatedAt);
        eventDiscoveryListItem.setStarts_at(startsAt);
        eventDiscoveryListItem.setEnds_at(endsAt);
        eventDiscoveryListItem.setMy_participation(myParticipation);
        return eventDiscoveryListItem;
    }

    /**
     * Does nothing when the item or its tracking object is null.
     */
    public static void performDsTrackingView(EventDiscoveryListItem item) {
        if (item != null) {
            DsTracking tracking = item.getTracking();
            if (tracking != null) {
                // This changes the shared tracking object of the item, so anyone reading it
                // afterwards sees the interaction type "view".
                tracking.setInteractionType("view");
                DsTrackingSender.track(tracking);
            }
        }
    }

    /**
     * Orders items by start time in ascending order; a null other item ranks below this one.
     */
    @Override
    public int compareTo(EventDiscoveryListItem another) {
        if (another == null) {
            return 1;
        }
        // A start value with a null date counts as timestamp 0, so it sorts before any real date;
        // for example, this at 1000 ms and the other with no date gives 0 versus 1000 from the
        // other side, so this returns 1.
        long thisTimestamp = (starts_at.getDate() == null) ? 0 : starts_at.getDate().getTime();
        long otherTimestamp = (another.starts_at.getDate() == null) ? 0 : another.starts_at.getDate().getTime();
        // Compares explicitly instead of subtracting, so differences too large for an int cannot
        // wrap around.
        return (thisTimestamp == otherTimestamp) ? 0 : ((thisTimestamp < otherTimestamp) ? -1 : 1);
    }

    /**
     * Two items are equal when their ids are equal, whatever their other fields hold; two items
     * with null ids are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem that = (com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem) o;

        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    public Boolean getAmbassador() {
        return ambassador;
    }

    public int getContacts_attending() {
        return contacts_attending;
    }

    /**
     * Returns the value that EventDate.setupEndDate derives from the stored end and start, not the
     * raw field; toString prints the raw field instead.
     */
    public EventDate getEnds_at() {
        return EventDate.setupEndDate(ends_at, starts_at);
    }

    public String getEvent_type() {
        return event_type;
    }

    public Boolean getExpert() {
        return expert;
    }

    public String getId() {
        return id;
    }

    @Override
    @JsonIgnore
    public String getMeaBaseArrayAdapterId() {
        return id;
    }

    @JsonIgnore
    public Participation getMyParticipation() {
        return Participation.getParticipationTypeForValue(my_participation);
    }

    public String getMy_participation() {
        return my_participation;
    }

    public List<EventDiscoveryParticipantsPreview> getParticipants_preview() {
        return participants_preview;
    }

    public int getParticipants_total() {
        return participants_total;
    }

    public String getPartner_type() {
        return partner_type;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getPlace() {
        return place;
    }

    public EventDate getRegistration_deadline_at() {
        return registration_deadline_at;
    }

    /**
     * Returns the stored score unchanged, null when none was set.
     */
    public Float getScore() {
        if (score != null) {
            return score;
        }
        return null;
    }

    public Integer getSeats_available() {
        return seats_available;
    }

    public EventDate getStarts_at() {
        return starts_at;
    }

    public String getTitle() {
        return title;
    }

    public DsTracking getTracking() {
        return tracking;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public String getWide_photo_url() {
        return wide_photo_url;
    }

    /**
     * Jackson routes each JSON property with no setter here; "official" is excluded at class level
     * and never arrives.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        new StringBuilder("unknown property: ").append(key).append(" = ").append(value);
    }

    /**
     * Hashes only the id, so it matches equals: items with the same id land in the same bucket,
     * and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        return result;
    }

    public boolean isHas_event_guide() {
        return has_event_guide;
    }

    public void setAmbassador(Boolean ambassador) {
        this.ambassador = ambassador;
    }

    public void setContacts_attending(int contacts_attending) {
        this.contacts_attending = contacts_attending;
    }

    public void setEnds_at(EventDate ends_at) {
        this.ends_at = ends_at;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setExpert(Boolean expert) {
        this.expert = expert;
    }

    public void setHas_event_guide(boolean has_event_guide) {
        this.has_event_guide = has_event_guide;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMy_participation(String my_participation) {
        this.my_participation = my_participation;
    }

    /**
     * Appends at most MAX_PREVIEW_IMAGES entries per call, taken from the front of the given list:
     * 45 previews add the first 30, while 12 add all 12. Each call adds to what is already there,
     * so calling it twice can leave more than 30 entries. A null argument throws
     * NullPointerException at size().
     */
    public void setParticipants_preview(List<EventDiscoveryParticipantsPreview> participants_preview) {
        int maxElements = Math.min(participants_preview.size(), MAX_PREVIEW_IMAGES);
        this.participants_preview.addAll(participants_preview.subList(0, maxElements));
    }

    public void setParticipants_total(int participants_total) {
        this.participants_total = participants_total;
    }

    public void setPartner_type(String partner_type) {
        this.partner_type = partner_type;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setRegistration_deadline_at(EventDate registration_deadline_at) {
        this.registration_deadline_at = registration_deadline_at;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public void setSeats_available(Integer seats_available) {
        this.seats_available = seats_available;
    }

    public void setStarts_at(EventDate starts_at) {
        this.starts_at = starts_at;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTracking(DsTracking tracking) {
        this.tracking = tracking;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    public void setWide_photo_url(String wide_photo_url) {
        this.wide_photo_url = wide_photo_url;
    }

    @Override
    public String toString() {
        return "EventDiscoveryListItem{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", updated_at=" + updated_at +
                ", starts_at=" + starts_at +
                ", ends_at=" + ends_at +
                ", seats_available=" + seats_available +
                ", photo_url='" + photo_url + '\'' +
                ", wide_photo_url='" + wide_photo_url + '\'' +
                ", my_participation='" + my_participation + '\'' +
                ", place='" + place + '\'' +
                ", score=" + score +
                ", event_type='" + event_type + '\'' +
                ", partner_type='" + partner_type + '\'' +
                ", participants_preview=" + participants_preview +
                ", participants_total=" + participants_total +
                ", registration_deadline_at=" + registration_deadline_at +
                ", tracking=" + tracking +
                ", has_event_guide=" + has_event_guide +
                ", ambassador=" + ambassador +
                ", expert=" + expert +
                ", contacts_attending" + contacts_attending +
                '}';
    }

}
