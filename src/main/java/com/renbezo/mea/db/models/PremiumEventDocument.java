/*
 * ORMLite entity for a downloadable file attached to a premium event, stored in table
 * premium_event_pdf_document and keyed by the document's uuid string. getFromJson builds an entity
 * from the parsed JSON model, taking the event id from the caller because the JSON document does
 * not carry it. The stored url is a relative path, and getFullUrl turns it into an absolute
 * address. downloadManagerId is never filled from JSON; it is set separately once a download has
 * been started, and its indexed column lets a row be found again from a download id.
 */
package com.renbezo.mea.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.renbezo.mea.db.BaseModel;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumDocument;

@DatabaseTable(tableName = "premium_event_pdf_document")
public class PremiumEventDocument extends BaseModel {

    /**
     * Column names are public so query code can use the same strings the annotations below map to;
     * changing a value renames the column and stops matching rows already stored.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_XING_EVENT_ID = "xing_event_id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_MIME_TYPE = "mimeType";
    public static final String COLUMN_SIZE_IN_KB = "size_kb";
    public static final String COLUMN_DOWNLOAD_MANAGER_ID = "download_manager_id";

    /**
     * Unique identifier (uuid) of the document.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true, unique = true, canBeNull = false, index = true)
    private String id;

    /**
     * Owning event; required and indexed so all documents of one event can be queried together,
     * which means it must be set before the entity is persisted.
     */
    @DatabaseField(columnName = COLUMN_XING_EVENT_ID, canBeNull = false, index = true)
    private String xingEventId;

    /**
     * URL path of the file.
     */
    @DatabaseField(columnName = COLUMN_URL)
    private String url;

    /**
     * Filename of the file.
     */
    @DatabaseField(columnName = COLUMN_NAME, index = true)
    private String name;

    /**
     * File Mime-Type information.
     */
    @DatabaseField(columnName = COLUMN_MIME_TYPE)
    private String mimeType;

    /**
     * Filesize
     */
    @DatabaseField(columnName = COLUMN_SIZE_IN_KB)
    private String sizeInKb;

    /**
     * The id from Android DownloadManager if the document is being/was downloaded
     */
    @DatabaseField(columnName = COLUMN_DOWNLOAD_MANAGER_ID, index = true)
    private Long downloadManagerId;

    /**
     * Returns null for null input, so callers can pass an optional nested JSON document straight
     * through. The JSON uuid becomes the primary key, so mapping the same uuid twice targets the
     * same row, and downloadManagerId stays null.
     */
    public static PremiumEventDocument getFromJson(final EventDetailPremiumDocument jsonDocument, String xingEventId) {
        final PremiumEventDocument result;
        if (jsonDocument == null) {
            result = null;
        } else {
            result = new PremiumEventDocument();
            // Set first from the caller's argument, since the non-null event column has no JSON
            // source.
            result.setXingEventId(xingEventId);
            // The JSON file value is kept as the relative path that getFullUrl later extends.
            result.setUrl(jsonDocument.getFile());
            result.setName(jsonDocument.getName());
            result.setId(jsonDocument.getUuid());
            result.setMimeType(jsonDocument.getMimeType());
            result.setSizeInKb(jsonDocument.getSizeInKb());
        }

        return result;
    }

    public Long getDownloadManagerId() {
        return this.downloadManagerId;
    }

    /**
     * Plain string concatenation of a fixed base address and the stored path, so the path itself
     * must supply any leading slash; for url "/docs/a.pdf" the result is base + "/docs/a.pdf". A
     * null url gives null rather than the bare base.
     */
    public String getFullUrl() {
        return (this.url == null) ? null : "https://events.example/published" + this.url;
    }

    public String getId() {
        return this.id;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getName() {
        return this.name;
    }

    public String getSizeInKb() {
        return this.sizeInKb;
    }

    public String getUrl() {
        return this.url;
    }

    public String getXingEventId() {
        return this.xingEventId;
    }

    /**
     * Called once a download has been enqueued; the indexed column then lets a finished download
     * be traced back to its document row.
     */
    public void setDownloadManagerId(Long downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSizeInKb(String sizeInKb) {
        this.sizeInKb = sizeInKb;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setXingEventId(String xingEventId) {
        this.xingEventId = xingEventId;
    }

    @Override
    public String toString() {
        // Debug text listing every persisted field, with nulls printed as the word null.
        return "PremiumEventPdfDocument{" +
                "id='" + id + '\'' +
                ", xingEventId='" + xingEventId + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", sizeInKb='" + sizeInKb + '\'' +
                ", downloadManagerId='" + downloadManagerId + '\'' +
                '}';
    }
}
