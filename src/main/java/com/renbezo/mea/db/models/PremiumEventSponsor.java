/*
 * Maps one sponsoring partner of an event to a row of an ORMLite table and builds such rows from
 * the event-detail response model. getFromJson copies the response fields and ties the row to the
 * given event id. It also converts the attached document through PremiumEventDocument.getFromJson,
 * and ORMLite stores that document as a foreign row. Identity rests on id alone: equals, hashCode
 * and compareTo compare only that field, so rows with the same id count as the same sponsor
 * whatever their other fields hold.
 */
package com.renbezo.mea.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.renbezo.mea.db.BaseModel;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSponsor;

import java.util.Date;

/**
 * Model class for database. Stores sponsoring partner data for an event.
 * 
 */
@DatabaseTable(tableName = "premium_event_sponsoring_partner")
public class PremiumEventSponsor extends BaseModel implements DescriptionDelegate, FurtherInformationDelegate, Comparable<PremiumEventSponsor> {

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_XING_EVENT_ID = "xing_event_id";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_LINK = "link";

    public static final String COLUMN_LOGO_URL = "logo_small_url";

    public static final String COLUMN_SHORT_DESCRIPTION = "short_desciption";

    public static final String COLUMN_DESCRIPTION = "description";

    public static final String COLUMN_INDEX = "index";

    public static final String COLUMN_TIME_STAMP = "time_stamp";

    public static final String COLUMN_PREMIUM = "premium";

    public static final String COLUMN_PDF_DOCUMENT = "pdf_document";

    /**
     * The id is the primary key and comes from the sponsor's uuid in getFromJson, so a second row
     * with the same id hits the unique constraint instead of being stored twice.
     */
    @DatabaseField(columnName = COLUMN_ID, canBeNull = false, unique = true, id = true, index = true)
    private String id;

    /**
     * Every row must belong to an event, and the index lets the rows of one event be found without
     * scanning the whole table.
     */
    @DatabaseField(columnName = COLUMN_XING_EVENT_ID, canBeNull = false, index = true)
    private String xingEventId;

    @DatabaseField(columnName = COLUMN_NAME)
    private String name;

    @DatabaseField(columnName = COLUMN_LINK)
    private String link;

    @DatabaseField(columnName = COLUMN_LOGO_URL)
    private String logoUrl;

    @DatabaseField(columnName = COLUMN_SHORT_DESCRIPTION)
    private String shortDescription;

    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    private String description;

    /**
     * getFromJson does not set index, so it stays null unless setIndex is called.
     */
    @DatabaseField(columnName = COLUMN_INDEX, index = true)
    private Integer index;

    @DatabaseField(columnName = COLUMN_PREMIUM)
    private Boolean premium;

    /**
     * Defaults to the moment the object is constructed, so a row made by getFromJson carries its
     * conversion time.
     */
    @DatabaseField(columnName = COLUMN_TIME_STAMP)
    private Date timeStamp = new Date();

    /**
     * ORMLite stores only the referenced document's id column in pdf_document. foreignAutoRefresh
     * loads the full document when the sponsor is read, and foreignAutoCreate lets ORMLite create
     * the document row along with the sponsor.
     */
    @DatabaseField(columnName = COLUMN_PDF_DOCUMENT, canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "id")
    private PremiumEventDocument pdfDocument;

    public PremiumEventSponsor() {
    }

    /**
     * Returns null for a null sponsor, so optional response entries can be passed straight
     * through. Example: a sponsor with uuid "s1" and status "premium" under event "e1" yields id
     * "s1", xingEventId "e1" and premium true. Any other status, such as "basic" or "Premium",
     * yields false because the match is exact and case-sensitive.
     */
    public static PremiumEventSponsor getFromJson(EventDetailPremiumSponsor sponsor, String xingEventId) {
        if (sponsor == null) {
            return null;
        } else {
            PremiumEventSponsor dbSponsor = new PremiumEventSponsor();
            dbSponsor.setId(sponsor.getUuid());
            dbSponsor.setName(sponsor.getName());
            dbSponsor.setXingEventId(xingEventId);

            dbSponsor.setLink(sponsor.getWebsite());
            dbSponsor.setDescription(sponsor.getDescription());
            dbSponsor.setShortDescription(sponsor.getShortDescription());

            dbSponsor.setLogoUrl(sponsor.getFullImageUrl());
            dbSponsor.setPremium(sponsor.getStatus().equals("premium"));
            // The document is tied to the same event id as the sponsor.
            dbSponsor.setPdfDocument(PremiumEventDocument.getFromJson(sponsor.getDocument(), xingEventId));

            return dbSponsor;
        }
    }

    /**
     * Orders by id in String natural order, so "a1" comes before "b2". A null argument sorts
     * before this object (result 1). An object without an id sorts before any other (result -1),
     * unless both are the same instance.
     */
    @Override
    public int compareTo(PremiumEventSponsor another) {
        if (another == null)
            return 1;

        if (this == another)
            return 0;
        else if (this.id == null)
            return -1;
        else
            return this.id.compareTo(another.id);

    }

    /**
     * Two objects are equal when they are of the same class and their ids are equal or both null,
     * so two unsaved sponsors without ids count as equal. hashCode returns 0 for a null id to stay
     * consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PremiumEventSponsor that = (PremiumEventSponsor) o;

        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public PremiumEventDocument getDocument() {
        return pdfDocument;
    }

    public String getId() {
        return id;
    }

    public Integer getIndex() {
        return index;
    }

    public String getLink() {
        return link;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public Boolean getPremium() {
        return premium;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public String getXingEventId() {
        return xingEventId;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setXingEventId(String xingEventId) {
        this.xingEventId = xingEventId;
    }

    @Override
    public String toString() {
        return "PremiumEventSponsoringPartner{" +
                "id='" + id + '\'' +
                ", xingEventId='" + xingEventId + '\'' +
                ", name='" + name + '\'' +
                ", link='" + link + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", shortDescription='" + shortDescription + '\'' +
                ", description='" + description + '\'' +
                ", index='" + index + '\'' +
                ", premium='" + premium + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", pdfDocument='" + pdfDocument + '\'' +
                '}';
    }

    public void setPdfDocument(PremiumEventDocument pdfDocument) {
        this.pdfDocument = pdfDocument;
    }
}
