/*
 * Holds the publish time for each of the agenda, tradefair and sponsor sections. Any of them may
 * be null, and the summary response reads a null as 0.
 */
package com.renbezo.mea.modules.eventdetail.models.premium;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.Date;

public class LastPublished {
    private final static String TAG = LastPublished.class.getSimpleName();


    private Date agenda;
    private Date tradefair;
    private Date sponsors;


    public Date getAgenda() {
        return agenda;
    }

    public Date getSponsors() {
        return sponsors;
    }

    public Date getTradefair() {
        return tradefair;
    }


    /**
     * Discards JSON keys that have no setter so they do not fail deserialization.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {

    }

    public void setAgenda(Date agenda) {
        this.agenda = agenda;
    }

    public void setSponsors(Date sponsors) {
        this.sponsors = sponsors;
    }

    public void setTradefair(Date tradefair) {
        this.tradefair = tradefair;
    }
}
