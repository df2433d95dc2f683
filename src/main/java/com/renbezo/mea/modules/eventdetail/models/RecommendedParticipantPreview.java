/*
 * Jackson-bound model of one participant shown in a preview list, with an id, a photo url and a
 * DsTracking payload. It implements IdentifiableItem by returning its own id, so list items are
 * keyed by participant id. Unknown JSON keys are accepted and dropped, so extra fields do not fail
 * deserialization.
 */
package com.renbezo.mea.modules.eventdetail.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.renbezo.mea.common.ui.IdentifiableItem;
import com.renbezo.mea.tracking.dstracking.models.DsTracking;

import java.io.Serializable;

public class RecommendedParticipantPreview implements IdentifiableItem, Serializable {
    private static final String TAG = RecommendedParticipantPreview.class.getSimpleName();

    private String id;
    private String photo_url;
    private DsTracking tracking;

    public String getId() {
        return id;
    }

    @JsonIgnore
    @Override
    public String getMeaBaseArrayAdapterId() {
        // Same value as getId; JsonIgnore keeps it from being written as a second JSON property.
        return id;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public DsTracking getTracking() {
        return tracking;
    }

    @JsonAnySetter
    public void handleUnknown(final String key, final Object value) {
        // Accepts any key without a setter so reading continues; the text built here is not kept.
        new StringBuilder("unknown property: ").append(key).append(" = ").append(value);
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setPhoto_url(final String photo_url) {
        this.photo_url = photo_url;
    }

    public void setTracking(final DsTracking tracking) {
        this.tracking = tracking;
    }
}
