/*
 * Groups the future and past commonality events, each as a CommonalityEventWrapper filled by
 * Jackson. isEmpty is what Commonalities.isEmpty uses to decide whether the events section has
 * content.
 */
package com.renbezo.mea.modules.userprofile.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.mea.common.CommonUtils;

import java.io.Serializable;

public class CommonalityEvents implements Serializable {

    private static final String TAG = CommonalityEvents.class.getSimpleName();

    /**
     * Either wrapper is null when the JSON omits its key; getters then return null, and isEmpty
     * counts that side as empty.
     */
    private CommonalityEventWrapper future_events;
    private CommonalityEventWrapper past_events;

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    public CommonalityEventWrapper getFuture_events() {

        return future_events;
    }

    public CommonalityEventWrapper getPast_events() {

        return past_events;
    }

    /**
     * Keys other than future_events and past_events are dropped here instead of failing
     * deserialization.
     */
    @JsonAnySetter
    public void handleUnknown(String name, Object value) {

    }

    /**
     * True when neither wrapper has any items: each wrapper counts as empty if it is null or its
     * items list fails isNotEmptyCollection, and its size field is ignored. Example: past_events
     * with two items and future_events null gives false; both with empty items lists gives true.
     */
    public boolean isEmpty() {
        return (future_events == null || !CommonUtils.isNotEmptyCollection(future_events.getItems()))
                && (past_events == null || !CommonUtils.isNotEmptyCollection(past_events.getItems()));
    }

    public void setFuture_events(CommonalityEventWrapper future_events) {

        this.future_events = future_events;
    }

    public void setPast_events(CommonalityEventWrapper past_events) {

        this.past_events = past_events;
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {

        return "CommonalityEvents{" +
                "future_events=" + future_events +
                ", past_events=" + past_events +
                '}';
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------
}
