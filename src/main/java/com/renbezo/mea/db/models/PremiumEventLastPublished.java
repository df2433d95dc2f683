package com.renbezo.mea.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.renbezo.mea.db.BaseModel;

import java.util.Date;

@DatabaseTable(tableName = "premium_event_last_published")
public class PremiumEventLastPublished extends BaseModel {

    /**
     * Codes stored in the type column; the column is a plain int, so any other value is stored as
     * well.
     */
    public static final int COLUMN_TYPE_VALUE_AGENDA = 0x1;
    public static final int COLUMN_TYPE_VALUE_SPONSOR = 0x2;
    public static final int COLUMN_TYPE_VALUE_TRADEFAIR = 0x3;
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_XING_EVENT_ID = "xing_event_id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_LAST_PUBLISHED_AT = "last_published";

    /**
     * Assigned by the database on create; the field stays 0 until the row is inserted.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true, index = true)
    private int id;

    /**
     * Required and indexed, so rows are looked up by event and then filtered by type.
     */
    @DatabaseField(columnName = COLUMN_XING_EVENT_ID, canBeNull = false, index = true)
    private String xingEventId;

    @DatabaseField(columnName = COLUMN_TYPE)
    private int type;

    /**
     * Nullable timestamp; nothing in this class derives it, so callers set it from the publication
     * data.
     */
    @DatabaseField(columnName = COLUMN_LAST_PUBLISHED_AT)
    private Date lastPublishedAt;

    public int getId() {
        return this.id;
    }

    public Date getLastPublishedAt() {
        return this.lastPublishedAt;
    }

    public int getType() {
        return this.type;
    }

    public String getXingEventId() {
        return this.xingEventId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastPublishedAt(Date lastPublishedAt) {
        this.lastPublishedAt = lastPublishedAt;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setXingEventId(String xingEventId) {
        this.xingEventId = xingEventId;
    }

    @Override
    public String toString() {
        return "PremiumEventLastPublished{" +
                "id='" + id + '\'' +
                ", xingEventId='" + xingEventId + '\'' +
                ", type=" + type +
                ", lastPublishedAt=" + lastPublishedAt +
                '}';
    }
}
