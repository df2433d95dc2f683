/*
 * Holds a sponsors payload deserialized from JSON: the last publication date and a list of
 * sponsors. The sponsor list defaults to an empty immutable list, so the getter returns empty
 * rather than null when the key is absent. JSON properties with no matching setter are passed to
 * the any-setter and ignored.
 */
package com.renbezo.mea.modules.premium.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSponsor;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PremiumSponsorsResponse implements Serializable {

    private static final String TAG = PremiumSponsorsResponse.class.getSimpleName();

    private Date lastPublished;
    private List<EventDetailPremiumSponsor> sponsors = Collections.emptyList();

    public Date getLastPublished() {
        return lastPublished;
    }

    public List<EventDetailPremiumSponsor> getSponsors() {
        return sponsors;
    }

    /**
     * Jackson routes every unmatched property here rather than raising an error.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        // Unknown parameters are ignored.
    }

    public void setLastPublished(final Date lastPublished) {
        this.lastPublished = lastPublished;
    }

    public void setSponsors(List<EventDetailPremiumSponsor> sponsors) {
        this.sponsors = sponsors;
    }

    @Override
    public String toString() {
        return "PremiumSponsorsResponse{" +
                "sponsors='" + sponsors + '\'' +
                ", lastPublished='" + lastPublished + '\'' +
                '}';
    }
}
