/*
 * Holds a trade fair payload deserialized from JSON: the last publication date, exhibitors and
 * locations, each filled through its setter. JSON properties that match no setter are passed to
 * the any-setter and dropped.
 */
package com.renbezo.mea.modules.premium.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumExhibitor;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumLocation;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PremiumTradefairResponse implements Serializable {

    private static final String TAG = PremiumTradefairResponse.class.getSimpleName();

    private Date lastPublished;
    /**
     * Unlike the agenda and sponsors responses, these lists have no empty default. Both getters
     * return null when the payload lacks the key, so callers need a null check.
     */
    private List<EventDetailPremiumExhibitor> exhibitors;
    private List<EventDetailPremiumLocation> locations;

    public List<EventDetailPremiumExhibitor> getExhibitors() {
        return exhibitors;
    }

    public Date getLastPublished() {
        return lastPublished;
    }

    public List<EventDetailPremiumLocation> getLocations() {
        return locations;
    }

    /**
     * Absorbs any property without a setter so parsing continues.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        // Unknown parameters are ignored.
    }

    public void setExhibitors(List<EventDetailPremiumExhibitor> exhibitors) {
        this.exhibitors = exhibitors;
    }

    public void setLastPublished(final Date lastPublished) {
        this.lastPublished = lastPublished;
    }

    public void setLocations(List<EventDetailPremiumLocation> locations) {
        this.locations = locations;
    }
}
