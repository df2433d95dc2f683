/*
 * Wraps the group membership part of the commonalities, read by Jackson, and reports through
 * isEmpty whether any shared group is listed, a check that Commonalities.isEmpty relies on.
 */
package com.renbezo.mea.modules.userprofile.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.mea.common.CommonUtils;

import java.io.Serializable;

public class CommonalityGroup implements Serializable {

    private static final String TAG = CommonalityGroup.class.getSimpleName();

    /**
     * Null when the JSON omits membership; isEmpty then returns true.
     */
    private CommonalityGroupMembership membership;

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Getter And Setters
    // -----------------------------------------------------------------------------------------------------------------------

    public CommonalityGroupMembership getMembership() {

        return membership;
    }

    /**
     * Unknown keys are accepted and discarded so extra server fields do not stop parsing.
     */
    @JsonAnySetter
    public void handleUnknown(String name, Object value) {

    }

    /**
     * Looks only at the items list, not at membership's size value: a membership with size 5 but a
     * null or empty items list still counts as empty.
     */
    public boolean isEmpty() {
        return membership == null || !CommonUtils.isNotEmptyCollection(membership.getItems());
    }

    public void setMembership(CommonalityGroupMembership membership) {

        this.membership = membership;
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Getter And Setters
    // -----------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {

        return "CommonalityGroup{" + "membership=" + membership + '}';
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------
}
