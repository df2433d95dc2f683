/*
 * Holds one attached file's metadata as Jackson reads it from JSON, and sessions, speakers,
 * sponsors and exhibitors all reference it. The size arrives as a string, and getSizeInKb turns it
 * into whole kilobytes.
 */
package com.renbezo.mea.modules.eventdetail.models.premium;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

public class EventDetailPremiumDocument implements Serializable {
    private final static String TAG = EventDetailPremiumDocument.class.getSimpleName();


    private String file;
    private String uuid;
    private String name;
    private String mimeType;
    private String size;


    public String getFile() {
        return file;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    /**
     * Parses size as a byte count and divides by 1024 with integer division, so "2048" gives "2"
     * and "1500" gives "1". A null size gives "0", while a non-numeric size makes Long.parseLong
     * throw NumberFormatException.
     */
    public String getSizeInKb(){
        return this.size == null ? "0" : Long.toString(Long.parseLong(size) / 1024);
    }

    public String getUuid() {
        return uuid;
    }


    /**
     * Jackson routes every JSON property that has no matching setter here, so unknown keys do not
     * fail deserialization; nothing is stored.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        new StringBuilder("unknown property: ").append(key).append(" = ").append(value);
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "EventDetailPremiumEventSummeryPdfDocument{" +
                "uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", url='" + file + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", size='" + size + '\'' +
                '}';
    }
}
