package com.renbezo.mea.modules.eventdetail.models.premium;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;

/**
 * A track of the premium agenda as sent by the server. The index gives the order of the tracks.
 */
public class EventDetailPremiumAgendaTrack implements Serializable {

    private String uuid;
    private Integer index;
    private String name;
    private Boolean active;

    public Integer getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Unknown JSON keys end here and are dropped, so they do not fail deserialization.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        // Unknown parameters are ignored.
    }

    public Boolean isActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "EventDetailPremiumAgendaTrack{" +
                "uuid='" + uuid + '\'' +
                ", index=" + index +
                ", name='" + name + '\'' +
                ", active=" + active +
                '}';
    }
}
