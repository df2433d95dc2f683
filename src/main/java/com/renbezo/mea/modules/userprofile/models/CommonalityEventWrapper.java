/*
 * One list of commonality events plus the size value sent with it, filled by Jackson and used by
 * CommonalityEvents for both its future and its past events.
 */
package com.renbezo.mea.modules.userprofile.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.List;

public class CommonalityEventWrapper implements Serializable {

    private static final String TAG = CommonalityEventWrapper.class.getSimpleName();

    /**
     * Taken as is from the JSON and not derived from items, so it can differ from items.size();
     * CommonalityEvents.isEmpty looks only at items. Example: size 3 with an empty items list
     * still counts as empty there.
     */
    private int size;
    /**
     * Null when the JSON has no items key, which CommonalityEvents treats the same as an empty
     * list.
     */
    private List<CommonalityEvent> items;

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    public List<CommonalityEvent> getItems() {

        return items;
    }

    public int getSize() {

        return size;
    }

    /**
     * Unknown JSON keys reach this method and are discarded, so extra server fields do not break
     * parsing.
     */
    @JsonAnySetter
    public void handleUnknown(String name, Object value) {

    }

    public void setItems(List<CommonalityEvent> items) {

        this.items = items;
    }

    public void setSize(int size) {

        this.size = size;
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {

        return "CommonalityEventWrapper{" +
                "size=" + size +
                ", items=" + items +
                '}';
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------
}
