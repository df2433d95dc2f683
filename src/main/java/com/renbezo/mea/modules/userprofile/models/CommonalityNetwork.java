/*
 * Holds the network part of the commonalities, the shared contacts, as read by Jackson, and tells
 * through isEmpty whether any shared contact is listed; Commonalities.isEmpty relies on that
 * check.
 */
package com.renbezo.mea.modules.userprofile.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.mea.common.CommonUtils;

import java.io.Serializable;

public class CommonalityNetwork implements Serializable {

    private static final String TAG = CommonalityNetwork.class.getSimpleName();

    /**
     * Field name matches the JSON key shared_contacts; null when that key is missing.
     */
    private CommonalitySharedContacts shared_contacts;

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    public CommonalitySharedContacts getShared_contacts() {

        return shared_contacts;
    }

    /**
     * Other keys are accepted and discarded so parsing does not fail on them.
     */
    @JsonAnySetter
    public void handleUnknown(String name, Object value) {

    }

    /**
     * Empty when shared_contacts is null or its items list fails isNotEmptyCollection. Example: a
     * shared_contacts object whose items is null counts as empty, one with a single contact does
     * not.
     */
    public boolean isEmpty() {
        return shared_contacts == null || !CommonUtils.isNotEmptyCollection(shared_contacts.getItems());
    }

    public void setShared_contacts(CommonalitySharedContacts shared_contacts) {

        this.shared_contacts = shared_contacts;
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {

        return "CommonalityNetwork{" +
                "shared_contacts=" + shared_contacts +
                '}';
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------
}
