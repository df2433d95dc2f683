/*
 * Holds one person as mapped from the guest list JSON and offers the same data under two sets of
 * names. The underscore getters mirror the JSON fields, while the overridden getters marked
 * @JsonIgnore hand the values to the list adapters and to BasisInformationDelegate users without
 * adding JSON properties. section is client-side state: it starts as NONE and is set by
 * GuestListAdapter before the rows are sorted and given headers.
 */
package com.renbezo.mea.modules.guestlist.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.renbezo.mea.common.models.SectionMarker;
import com.renbezo.mea.common.ui.IdentifiableItem;
import com.renbezo.mea.db.models.BasisInformationDelegate;
import com.renbezo.mea.tracking.dstracking.models.DsTracking;

import java.io.Serializable;
import java.util.List;

/**
 * One person of an event's guest list or of its people-to-meet list. Jackson maps the underscore
 * names through the matching setters, e.g. setPhoto_url reads "photo_url". The id is the person's
 * network user id.
 */
public class GuestListItem implements Serializable, SectionMarker, IdentifiableItem, BasisInformationDelegate {

    private static final String TAG = GuestListItem.class.getSimpleName();

    private String id;
    private String display_name;
    private String page_name;
    private String company_name;
    private String city;
    private String occupation_title;
    private String photo_url;
    private String participation_status;
    /**
     * A Boolean, not a boolean, so it stays null until an is_contact value is set;
     * GuestListAdapter reads it through CommonUtils.unboxBoolean when it picks the section.
     */
    private Boolean is_contact;
    private DsTracking tracking;
    /**
     * Built from the "reasons" list of a recommended person; null for other lists.
     */
    private ReasonsWrapper reasonsWrapper;

    /**
     * Kept out of JSON; it starts as NONE, which GuestListAdapter's section check skips, so a
     * person counts toward a section only once it has been given one.
     */
    @JsonIgnore
    private Section section = Section.NONE;

    @Override
    public String getCity() {
        return city;
    }

    @Override
    @JsonIgnore
    public String getCompany() {
        return company_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    /**
     * getFullImageUrl, getPhotoUrl and getPhoto_url all return photo_url; the adapters load the
     * row picture through getFullImageUrl.
     */
    @Override
    @JsonIgnore
    public String getFullImageUrl() {
        return photo_url;
    }

    public String getId() {
        return id;
    }

    public Boolean getIs_contact() {
        return is_contact;
    }

    /**
     * The guest list carries no separate job position; the occupation is shown as the title.
     */
    @Override
    @JsonIgnore
    public String getJobPosition() {
        return null;
    }

    /**
     * Returns id, the same value as getXingUserId.
     */
    @Override
    @JsonIgnore
    public String getMeaBaseArrayAdapterId() {
        return id;
    }

    @Override
    @JsonIgnore
    public String getName() {
        return display_name;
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

    @Override
    @JsonIgnore
    public String getPhotoUrl() {
        return photo_url;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    @JsonIgnore
    public ReasonsWrapper getReasonsWrapper() {
        return reasonsWrapper;
    }

    @Override
    @JsonIgnore
    public Section getSection() {
        return section;
    }

    /**
     * Same value as getOccupation_title; since getJobPosition returns null, the occupation is the
     * only job text the delegate gets.
     */
    @Override
    @JsonIgnore
    public String getTitle() {
        return occupation_title;
    }

    public DsTracking getTracking() {
        return tracking;
    }

    @Override
    @JsonIgnore
    public String getXingUserId() {
        return id;
    }

    /**
     * Any other JSON property of the person is dropped here.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Takes a primitive but stores it boxed, so once called the field is true or false; it is null
     * only if this setter never ran.
     */
    public void setIs_contact(boolean is_contact) {
        this.is_contact = is_contact;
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

    /**
     * @param reasons The "reasons" list, e.g. [{"id":"shared_contacts"}]
     */
    public void setReasons(List<Reason> reasons) {
        // A missing or null reasons list leaves reasonsWrapper null; otherwise the list is wrapped
        // by reference, not copied, so later changes to it show through the wrapper.
        this.reasonsWrapper = reasons == null ? null : new ReasonsWrapper(reasons);
    }

    @Override
    @JsonIgnore
    public void setSection(Section section) {
        this.section = section;
    }

    public void setTracking(DsTracking tracking) {
        this.tracking = tracking;
    }

    @Override
    public String toString() {
        // Prints only the fields that decide sectioning, e.g. GuestListItem{id='7',
        // display_name='x', is_contact=true, section=MY_CONTACTS}.
        return "GuestListItem{" +
                "id='" + id + '\'' +
                ", display_name='" + display_name + '\'' +
                ", is_contact=" + is_contact +
                ", section=" + section +
                '}';
    }
}
