/*
 * Maps one agenda track of an event to a row of an ORMLite table and builds such rows from the
 * event-detail response model. getFromJson copies the track's uuid, index, name and active flag
 * and ties the row to the given event id. For a null track it returns null.
 */
package com.renbezo.mea.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.renbezo.mea.db.BaseModel;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumAgendaTrack;

import java.util.Date;

/**
 * Model class for database. Stores track data for an event.
 * 
 */
@DatabaseTable(tableName = "premium_event_track")
public class PremiumEventTrack extends BaseModel {

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_XING_EVENT_ID = "xing_event_id";

    /**
     * Unlike the other column names this one is private, so code outside the class cannot refer to
     * the active column by constant.
     */
    private static final String COLUMN_ACTIVE = "active";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_INDEX = "index";

    public static final String COLUMN_TIME_STAMP = "time_stamp";

    /**
     * The track's uuid is the primary key, so storing a second track with the same id hits the
     * unique constraint.
     */
    @DatabaseField(columnName = COLUMN_ID, canBeNull = false, unique = true, id = true, index = true)
    private String id;

    @DatabaseField(columnName = COLUMN_XING_EVENT_ID, canBeNull = false, index = true)
    private String xingEventId;

    @DatabaseField(columnName = COLUMN_NAME)
    private String name;

    /**
     * Defaults to false, so a track built with the no-arg constructor and never given setActive
     * counts as inactive.
     */
    @DatabaseField(columnName = COLUMN_ACTIVE)
    private Boolean active = Boolean.FALSE;

    @DatabaseField(columnName = COLUMN_INDEX, index = true)
    private Integer index;

    /**
     * Defaults to the moment the object is built, so rows from getFromJson carry their conversion
     * time.
     */
    @DatabaseField(columnName = COLUMN_TIME_STAMP)
    private Date timeStamp = new Date();

    public PremiumEventTrack() {
    }

    public static PremiumEventTrack getFromJson(EventDetailPremiumAgendaTrack track, String xingEventId) {
        if (track == null) {
            return null;
        } else {
            PremiumEventTrack dbTrack = new PremiumEventTrack();
            dbTrack.setId(track.getUuid());
            dbTrack.setIndex(track.getIndex());
            dbTrack.setName(track.getName());
            dbTrack.setActive(track.isActive());
            dbTrack.setXingEventId(xingEventId);

            return dbTrack;
        }
    }

    public Boolean getActive() {
        return active;
    }

    public String getId() {
        return id;
    }

    public Integer getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public String getXingEventId() {
        return xingEventId;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setXingEventId(String xingEventId) {
        this.xingEventId = xingEventId;
    }

    /**
     * Leaves out active, so two tracks that differ only in that flag print the same.
     */
    @Override
    public String toString() {
        return "PremiumEventTrack{" +
                "id='" + id + '\'' +
                ", xingEventId='" + xingEventId + '\'' +
                ", name='" + name + '\'' +
                ", index='" + index + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }
}
