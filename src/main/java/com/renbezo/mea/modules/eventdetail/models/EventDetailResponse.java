/*
 * Jackson-bound model of one event's detail JSON, with snake_case getters and setters whose names
 * match the JSON keys. Unknown keys are swallowed by the any-setter, so new server fields do not
 * break reading. Several views are computed on demand from the raw fields and marked JsonIgnore so
 * they are not written back as properties: the parsed participation, the organizer to show, the
 * effective registration deadline, seat checks, the public flag and the id prefix.
 * setParticipation_options keeps the parsed participationOptions set in step with the raw option
 * strings, and getEnds_at exposes an end date derived from both ends_at and starts_at.
 */
package com.renbezo.mea.modules.eventdetail.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbezo.mea.common.models.Participation;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.comments.models.Comment;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * The official key is skipped both when reading and when writing, so it needs no field or setter
 * here.
 */
@JsonIgnoreProperties(value = {"official"})
public class EventDetailResponse implements Serializable {
    private static final String TAG = EventDetailResponse.class.getSimpleName();

    // isPublic compares event_type with this value case-sensitively.
    public static final String EVENT_TYPE_PUBLIC = "public";
    public static final String PARTNER_TYPE_AMIANDO = "amiando";

    // getUnscrambledId returns only the part of this id before the first underscore.
    private String id;
    private String title;
    private EventDetailLocation location;
    private EventDate starts_at;
    // Stored as received; getEnds_at, and therefore Jackson serialization, exposes the value built
    // by EventDate.setupEndDate from this field and starts_at.
    private EventDate ends_at;
    // Raw participation string; getMyParticipation converts it through
    // Participation.getParticipationTypeForValue on every call instead of caching the result.
    private String my_participation;
    private String photo_url;
    private String wide_photo_url;
    private String short_description;
    private String description;
    private String html_description;
    private Date created_at;
    private Date updated_at;
    // May be null or carry a null date, in which case getRegistrationDeadlineAtModified falls back
    // to starts_at.
    private EventDate registration_deadline_at;
    // Boxed so that a missing value stays distinguishable from 0: seatsAvailable treats null as
    // seats left, while getSeatsAvailableNullSafe reports it as 0.
    private Integer seats_available;
    private Integer people_i_should_know_total;
    private List<RecommendedParticipantPreview> people_i_should_know_preview;
    private int participants_total;
    private List<RecommendedParticipantPreview> participants_preview;
    private int number_of_comments;
    private boolean comments_allowed;
    private EventOrganizer company;
    private EventOrganizer group;
    private EventOrganizer organizer;
    private String twitter_tag;
    private boolean allow_maybe;
    private String partner_type;
    private String ticket_shop_url;
    // Raw option strings as delivered; the parsed form lives in participationOptions.
    private List<String> participation_options;
    // Starts as an empty set so setParticipation_options can add to it without a null check; it
    // only stays null if setParticipationOptions is handed null.
    private Set<Participation> participationOptions = new HashSet<>();
    private boolean online;
    private String link_to_external_page;
    private Comment last_comment;
    private EventBox event_box;
    private boolean has_event_box;
    private boolean has_event_guide;
    private Boolean ambassador;
    private Boolean expert;
    private boolean registration_deadline_passed;
    private String[] permissions;
    private int contacts_attending;
    private String event_type;
    private RSVP rsvp;

    public Boolean getAmbassador() {
        return ambassador;
    }

    public EventOrganizer getCompany() {
        return company;
    }

    public int getContacts_attending() {
        return contacts_attending;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public String getDescription() {
        return description;
    }

    public EventDate getEnds_at() {
        // Jackson writes this computed end date under ends_at, not the raw field, whereas toString
        // prints the raw ends_at.
        return EventDate.setupEndDate(ends_at, starts_at);
    }

    public EventBox getEvent_box() {
        return event_box;
    }

    public String getEvent_type() {
        return event_type;
    }

    public Boolean getExpert() {
        return expert;
    }

    public EventOrganizer getGroup() {
        return group;
    }

    public boolean getHas_event_guide() {
        return has_event_guide;
    }

    public String getHtml_description() {
        return html_description;
    }

    public String getId() {
        return id;
    }

    public Comment getLast_comment() {
        return last_comment;
    }

    public String getLink_to_external_page() {
        return link_to_external_page;
    }

    public EventDetailLocation getLocation() {
        return location;
    }

    @JsonIgnore
    public Participation getMyParticipation() {
        // Not written as a JSON property; a null or unrecognised my_participation goes to
        // getParticipationTypeForValue unchanged.
        return Participation.getParticipationTypeForValue(my_participation);
    }

    public String getMy_participation() {
        return my_participation;
    }

    public int getNumber_of_comments() {
        return number_of_comments;
    }

    public EventOrganizer getOrganizer() {
        return organizer;
    }

    @JsonIgnore
    public EventOrganizer getOrganizerToDisplay() {
        // Since EventOrganizer.getName returns display_name whenever that is not blank, the
        // organizer wins only when its display_name is blank and the raw name differs from it,
        // e.g. display_name null and name "X". Otherwise group is preferred, then company, and the
        // last branch returns organizer even if it is null, so the result is null when all three
        // are absent.
        if (organizer != null && !CommonUtils.equalsNullSafe(organizer.getName(), organizer.getDisplay_name())) {
            return organizer;
        } else if (group != null) {
            return group;
        } else if (company != null) {
            return company;
        } else {
            return organizer;
        }
    }

    public List<RecommendedParticipantPreview> getParticipants_preview() {
        return participants_preview;
    }

    public int getParticipants_total() {
        return participants_total;
    }

    public Set<Participation> getParticipationOptions() {
        return participationOptions;
    }

    public List<String> getParticipation_options() {
        return participation_options;
    }

    public String getPartner_type() {
        return partner_type;
    }

    public List<RecommendedParticipantPreview> getPeople_i_should_know_preview() {
        return people_i_should_know_preview;
    }

    public Integer getPeople_i_should_know_total() {
        return people_i_should_know_total;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    /**
     * Returns the registration deadline, falling back to starts_at when no deadline date is set.
     * Deadlines without a time are moved to 23:59 of that day.
     */
    @JsonIgnore
    public DateTime getRegistrationDeadlineAtModified() {
        // The fallback uses CommonUtils.deepCopy of starts_at rather than starts_at itself.
        EventDate newRegistrationDeadlineAt = registration_deadline_at == null || registration_deadline_at.getDate() == null
                                     ? CommonUtils.deepCopy(starts_at)
                                     : registration_deadline_at;
        // Joda's DateTime treats a null instant as the current time, so a fallback whose date is
        // also null yields the current time here.
        DateTime result = new DateTime(newRegistrationDeadlineAt.getDate());
        if (!newRegistrationDeadlineAt.getWith_time()) {
            // Only hour and minute are replaced, e.g. a date-only deadline parsed as 00:00:00.000
            // on day D becomes 23:59:00.000 on D; seconds and millis are kept from the parsed
            // value.
            result = result.withHourOfDay(23).withMinuteOfHour(59);
        }
        return result;
    }

    public EventDate getRegistration_deadline_at() {
        return registration_deadline_at;
    }

    public boolean getRegistration_deadline_passed() {
        // Server-supplied flag; nothing here derives it from registration_deadline_at or
        // getRegistrationDeadlineAtModified.
        return registration_deadline_passed;
    }

    public RSVP getRsvp() {
        return rsvp;
    }

    @JsonIgnore
    public int getSeatsAvailableNullSafe() {
        // A null count, meaning unlimited, comes out as 0 here, so callers that must tell
        // unlimited from sold out need seatsAvailable or getSeats_available instead.
        return seats_available == null ? 0 : seats_available;
    }

    /**
     * null: means unlimited number of seats available
     */
    public Integer getSeats_available() {
        return seats_available;
    }

    public String getShort_description() {
        return short_description;
    }

    public EventDate getStarts_at() {
        return starts_at;
    }

    public String getTicket_shop_url() {
        return ticket_shop_url;
    }

    public String getTitle() {
        return title;
    }

    public String getTwitter_tag() {
        return twitter_tag;
    }

    @JsonIgnore
    public String getUnscrambledId() {
        // For "123_ab" this returns "123"; an id without an underscore is returned whole, and a
        // null id gives null.
        return StringUtils.substringBefore(id, "_");
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public String getWide_photo_url() {
        return wide_photo_url;
    }

    // Receives every JSON key with no matching setter and discards it, so deserialization does not
    // fail on extra fields.
    @JsonAnySetter
    public void handleUnknown(final String key, final Object value) {
    }

    public boolean isAllow_maybe() {
        return allow_maybe;
    }

    public boolean isComments_allowed() {
        return comments_allowed;
    }

    public boolean isHas_event_box() {
        return has_event_box;
    }

    public boolean isOnline() {
        return online;
    }

    @JsonIgnore
    public boolean isPublic() {
        // A null event_type, or one that differs only in case, gives false.
        return EVENT_TYPE_PUBLIC.equals(event_type);
    }

    @JsonIgnore
    public boolean seatsAvailable() {
        new StringBuilder("seatsAvailable: seats_available=").append(CommonUtils.toStringOrNull(seats_available));
        // null counts as available because it stands for unlimited seats; 3 gives true, while 0 or
        // any negative count gives false.
        return seats_available == null || seats_available > 0;
    }

    public void setAllow_maybe(final boolean allow_maybe) {
        this.allow_maybe = allow_maybe;
    }

    public void setAmbassador(final Boolean ambassador) {
        this.ambassador = ambassador;
    }

    public void setComments_allowed(final boolean comments_allowed) {
        this.comments_allowed = comments_allowed;
    }

    public void setCompany(final EventOrganizer company) {
        this.company = company;
    }

    public void setContacts_attending(final int contacts_attending) {
        this.contacts_attending = contacts_attending;
    }

    public void setCreated_at(final Date created_at) {
        this.created_at = created_at;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setEnds_at(final EventDate ends_at) {
        this.ends_at = ends_at;
    }

    public void setEvent_box(final EventBox event_box) {
        this.event_box = event_box;
    }

    public void setEvent_type(final String event_type) {
        this.event_type = event_type;
    }

    public void setExpert(final Boolean expert) {
        this.expert = expert;
    }

    public void setGroup(final EventOrganizer group) {
        this.group = group;
    }

    public void setHas_event_box(final boolean has_event_box) {
        this.has_event_box = has_event_box;
    }

    public void setHas_event_guide(final boolean has_event_guide) {
        this.has_event_guide = has_event_guide;
    }

    public void setHtml_description(final String html_description) {
        this.html_description = html_description;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setLast_comment(final Comment last_comment) {
        this.last_comment = last_comment;
    }

    public void setLink_to_external_page(final String link_to_external_page) {
        this.link_to_external_page = link_to_external_page;
    }

    public void setLocation(final EventDetailLocation location) {
        this.location = location;
    }

    public void setMy_participation(final String my_participation) {
        this.my_participation = my_participation;
    }

    public void setNumber_of_comments(final int number_of_comments) {
        this.number_of_comments = number_of_comments;
    }

    public void setOnline(final boolean online) {
        this.online = online;
    }

    public void setOrganizer(final EventOrganizer organizer) {
        this.organizer = organizer;
    }

    public void setParticipants_preview(final List<RecommendedParticipantPreview> participants_preview) {
        this.participants_preview = participants_preview;
    }

    public void setParticipants_total(final int participants_total) {
        this.participants_total = participants_total;
    }

    // Replaces the set instance outright; if null is passed, a later non-empty
    // setParticipation_options call throws a NullPointerException at clear(). When Jackson calls
    // both setters, whichever runs last determines the set's contents.
    public void setParticipationOptions(final Set<Participation> participationOptions) {
        this.participationOptions = participationOptions;
    }

    public void setParticipation_options(final List<String> participation_options) {
        this.participation_options = participation_options;
        // A null or empty list updates the raw field but leaves the previously parsed set
        // untouched.
        if (CommonUtils.isNotEmptyCollection(participation_options)) {
            // Clearing first ensures only the newest list is reflected, and because this is a set,
            // repeated strings that map to the same Participation add a single entry.
            participationOptions.clear();
            for (String option : participation_options) {
                participationOptions.add(Participation.getParticipationTypeForValue(option));
            }
        }
    }

    public void setPartner_type(final String partner_type) {
        this.partner_type = partner_type;
    }

    public void setPeople_i_should_know_preview(final List<RecommendedParticipantPreview> people_i_should_know_preview) {
        this.people_i_should_know_preview = people_i_should_know_preview;
    }

    public void setPeople_i_should_know_total(final Integer people_i_should_know_total) {
        this.people_i_should_know_total = people_i_should_know_total;
    }

    public void setPermissions(final String[] permissions) {
        this.permissions = permissions;
    }

    public void setPhoto_url(final String photo_url) {
        this.photo_url = photo_url;
    }

    public void setRegistration_deadline_at(final EventDate registration_deadline_at) {
        this.registration_deadline_at = registration_deadline_at;
    }

    public void setRegistration_deadline_passed(final boolean registration_deadline_passed) {
        this.registration_deadline_passed = registration_deadline_passed;
    }

    public void setRsvp(final RSVP rsvp) {
        this.rsvp = rsvp;
    }

    public void setSeats_available(final Integer seats_available) {
        this.seats_available = seats_available;
    }

    public void setShort_description(final String short_description) {
        this.short_description = short_description;
    }

    public void setStarts_at(final EventDate starts_at) {
        this.starts_at = starts_at;
    }

    public void setTicket_shop_url(final String ticket_shop_url) {
        this.ticket_shop_url = ticket_shop_url;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setTwitter_tag(final String twitter_tag) {
        this.twitter_tag = twitter_tag;
    }

    public void setUpdated_at(final Date updated_at) {
        this.updated_at = updated_at;
    }

    public void setWide_photo_url(final String wide_photo_url) {
        this.wide_photo_url = wide_photo_url;
    }

    @Override
    public String toString() {
        // Prints the raw ends_at and both the raw and the parsed participation options.
        return "EventDetailResponse{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", location=" + location +
                ", starts_at=" + starts_at +
                ", ends_at=" + ends_at +
                ", my_participation='" + my_participation + '\'' +
                ", photo_url='" + photo_url + '\'' +
                ", wide_photo_url='" + wide_photo_url + '\'' +
                ", short_description='" + short_description + '\'' +
                ", description='" + description + '\'' +
                ", html_description='" + html_description + '\'' +
                ", created_at=" + created_at +
                ", updated_at=" + updated_at +
                ", registration_deadline_at=" + registration_deadline_at +
                ", seats_available=" + seats_available +
                ", people_i_should_know_total=" + people_i_should_know_total +
                ", people_i_should_know_preview=" + people_i_should_know_preview +
                ", participants_total=" + participants_total +
                ", participants_preview=" + participants_preview +
                ", number_of_comments=" + number_of_comments +
                ", comments_allowed=" + comments_allowed +
                ", company=" + company +
                ", group=" + group +
                ", organizer=" + organizer +
                ", twitter_tag='" + twitter_tag + '\'' +
                ", allow_maybe=" + allow_maybe +
                ", partner_type='" + partner_type + '\'' +
                ", ticket_shop_url='" + ticket_shop_url + '\'' +
                ", participation_options=" + participation_options +
                ", participationOptions=" + participationOptions +
                ", online=" + online +
                ", link_to_external_page=" + link_to_external_page +
                ", last_comment=" + last_comment +
                ", has_event_box=" + has_event_box +
                ", event_box=" + event_box +
                ", has_event_guide=" + has_event_guide +
                ", ambassador=" + ambassador +
                ", expert=" + expert +
                ", registration_deadline_passed=" + registration_deadline_passed +
                ", permissions=" + permissions +
                ", contacts_attending=" + contacts_attending +
                ", rsvp=" + rsvp +
                '}';
    }
}
