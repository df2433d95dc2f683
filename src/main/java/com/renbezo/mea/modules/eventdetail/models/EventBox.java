/*
 * Holds an event box read from JSON: a text note, the time the note was last updated, and a list
 * of attached documents. It only stores and returns these values.
 */
package com.renbezo.mea.modules.eventdetail.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class EventBox implements Serializable {

    private static final String TAG = EventBox.class.getSimpleName();

    private String note;

    private Date note_updated_at;

    private List<EventDocument> documents;

    public List<EventDocument> getDocuments() {
        return documents;
    }

    public String getNote() {
        return note;
    }

    public Date getNote_updated_at() {
        return note_updated_at;
    }

    /**
     * Jackson hands any JSON property without a matching setter to this method, and it is dropped,
     * so extra keys don't fail parsing.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        // Ignore unknown
    }

    public void setDocuments(List<EventDocument> documents) {
        this.documents = documents;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNote_updated_at(Date note_updated_at) {
        this.note_updated_at = note_updated_at;
    }

    @Override
    public String toString() {
        return "EventBox{" +
                "note='" + note + '\'' +
                "note_updated_at='" + note_updated_at + '\'' +
                ", documents='" + documents +
                '\'' +
                '}';
    }

}
