/*
 * List of shared contacts in the network commonalities, filled by Jackson; each entry reuses
 * CommonalityGroupMembership.Item, so contacts have the same id, name and photo URL fields as
 * group members.
 */
package com.renbezo.mea.modules.userprofile.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.List;

public class CommonalitySharedContacts implements Serializable {

    private static final String TAG = CommonalitySharedContacts.class.getSimpleName();

    /**
     * Unlike CommonalityGroupMembership there is no size value here, only items; null when the
     * JSON omits the key, which CommonalityNetwork.isEmpty treats as no contacts.
     */
    private List<CommonalityGroupMembership.Item> items;

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    public List<CommonalityGroupMembership.Item> getItems() {

        return items;
    }

    /**
     * Any other key is dropped instead of failing deserialization.
     */
    @JsonAnySetter
    public void handleUnknown(String name, Object value) {

    }

    /**
     * Stores the list reference as given, so the caller's list and this object share it.
     */
    public void setItems(List<CommonalityGroupMembership.Item> items) {

        this.items = items;
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {

        return "CommonalitySharedContacts{" +
                "items=" + items +
                '}';
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------
}
