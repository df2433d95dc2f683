/*
 * Profile commonalities as parsed by Jackson: two counts, size and size_all, plus the entries
 * grouped in CommonalityProfileItems. isEmpty decides from those entries alone.
 */
package com.renbezo.mea.modules.userprofile.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.mea.common.CommonUtils;

import java.io.Serializable;

public class CommonalityProfile implements Serializable {

    private static final String TAG = CommonalityProfile.class.getSimpleName();

    /**
     * Both counts come straight from the JSON; nothing in this class relates them to each other or
     * to items, and isEmpty ignores them.
     */
    private int size;
    private int size_all;
    /**
     * Null when the JSON omits items, which isEmpty reports as empty.
     */
    private CommonalityProfileItems items;

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    public CommonalityProfileItems getItems() {

        return items;
    }

    public int getSize() {

        return size;
    }

    public int getSize_all() {

        return size_all;
    }

    /**
     * Unknown keys are dropped so they do not fail deserialization.
     */
    @JsonAnySetter
    public void handleUnknown(String name, Object value) {

    }

    public boolean isEmpty() {
        // && binds tighter than ||, so this reads items == null || (all five lists empty). Only
        // haves, wants, interests, industries and pastCompanies count; city, company and title are
        // not checked. Example: items with only company set and one title gives true; add one
        // interest and it gives false.
        return items == null ||
                !CommonUtils.isNotEmptyCollection(items.getHaves())
                && !CommonUtils.isNotEmptyCollection(items.getWants())
                && !CommonUtils.isNotEmptyCollection(items.getInterests())
                && !CommonUtils.isNotEmptyCollection(items.getIndustries())
                && !CommonUtils.isNotEmptyCollection(items.getPastCompanies());
    }

    public void setItems(CommonalityProfileItems items) {

        this.items = items;
    }

    public void setSize(int size) {

        this.size = size;
    }

    public void setSize_all(int size_all) {

        this.size_all = size_all;
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Getter and Setters
    // -----------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {

        return "CommonalityProfile{" +
                "size=" + size +
                ", size_all=" + size_all +
                ", items=" + items +
                '}';
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------
}
