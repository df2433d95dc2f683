/*
 * ORMLite join entity that links premium event sessions to speakers, one row per session-speaker
 * pair, in table premium_event_mapping_session_speaker. Both references are foreign columns
 * without auto-refresh, so a loaded row's session and speaker objects carry only their ids until
 * they are refreshed through their own DAOs. Each row also stores an int index, which is set
 * through the three-argument constructor.
 */
package com.renbezo.mea.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.renbezo.mea.db.BaseModel;

@DatabaseTable(tableName = "premium_event_mapping_session_speaker")
public class PremiumEventMappingSessionSpeaker extends BaseModel {

    public static final String COLUMN_SESSION = "session";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SPEAKER = "speaker";
    public static final String COLUMN_INDEX = "index";


    /**
     * Generated by the database on insert; 0 before that.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;

    /**
     * Only the session's id is stored in this row; the speaker column below works the same way.
     */
    @DatabaseField(columnName = COLUMN_SESSION, foreign = true)
    private PremiumEventSession session;

    @DatabaseField(columnName = COLUMN_SPEAKER, foreign = true)
    private PremiumEventSpeaker speaker;

    @DatabaseField(columnName = COLUMN_INDEX)
    private int index;

    /**
     * No-argument constructor required by ORMLite to create instances when reading rows.
     */
    public PremiumEventMappingSessionSpeaker() {
        super();
    }

    /**
     * Builds a row ready for create; the id stays 0 until the database assigns one.
     */
    public PremiumEventMappingSessionSpeaker(PremiumEventSession session, PremiumEventSpeaker speaker, int index) {
        this.session = session;
        this.speaker = speaker;
        this.index = index;
    }

    public int getId() {
        return this.id;
    }

    public PremiumEventSession getSession() {
        return this.session;
    }

    public PremiumEventSpeaker getSpeaker() {
        return this.speaker;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSession(PremiumEventSession session) {
        this.session = session;
    }

    public void setSpeaker(PremiumEventSpeaker speaker) {
        this.speaker = speaker;
    }

    @Override
    public String toString() {
        // Embeds the full toString of the session and speaker, which for a freshly loaded row
        // shows only their ids.
        return "PremiumEventMappingSessionSpeaker{" +
                "id='" + id + '\'' +
                ", session='" + session + '\'' +
                ", speaker='" + speaker + '\'' +
                '}';
    }
}
