/*
 * Holds one set of search parameters and normalises them as it is built, so each field is final
 * and in a consistent state. A local scope is kept only with valid coordinates and a specific date
 * only with a non-null date; otherwise the filter falls back to global scope with Float.MAX_VALUE
 * coordinates, or to any date with a null date. Keywords are never null.
 */
package com.renbezo.mea.modules.search.fragments;

import android.util.Log;

import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.search.dialogs.DateMode;
import com.renbezo.mea.modules.search.dialogs.LocationSelection;

import org.joda.time.DateTime;

/**
 * Representation of a 'search filter', i.e. a collection of search parameters in a single object.
 */
final class SearchFilter {

    protected final int dateMode;
    protected final DateTime date;
    protected final LocationSelection scope;
    protected final float latitude;
    protected final float longitude;
    protected final String keywords;

    /**
     * Gives the same state the full constructor falls back to: global, any date, empty keywords.
     */
    protected SearchFilter() {
        this.scope = LocationSelection.GLOBAL;
        this.latitude = Float.MAX_VALUE;
        this.longitude = Float.MAX_VALUE;
        this.dateMode = DateMode.ANY;
        this.date = null;
        this.keywords = "";
    }

    protected SearchFilter(final LocationSelection scope, final float latitude, final float longitude,
                           final int dateMode, final DateTime date, final String keywords) {
        // For example, LOCAL with valid coordinates is kept as given. LOCAL with invalid
        // coordinates is logged and becomes GLOBAL. GLOBAL with valid coordinates stays GLOBAL and
        // the coordinates are dropped.
        if (scope == LocationSelection.LOCAL && CommonUtils.isValidCoordinate(latitude, longitude)) {
            this.scope = LocationSelection.LOCAL;
            this.latitude = latitude;
            this.longitude = longitude;
        }
        else {
            if (scope == LocationSelection.LOCAL) Log.e(SearchFragment.TAG, "Invalid latitude and/or longitude values (" + latitude + ", " + longitude + ").");
            this.scope = LocationSelection.GLOBAL;
            this.latitude = Float.MAX_VALUE;
            this.longitude = Float.MAX_VALUE;
        }

        // A SPECIFIC mode with a null date is logged and becomes ANY. For any other mode the given
        // date is discarded.
        if (dateMode == DateMode.SPECIFIC && date != null) {
            this.dateMode = DateMode.SPECIFIC;
            this.date = date;
        }
        else {
            if (dateMode == DateMode.SPECIFIC) Log.e(SearchFragment.TAG, "Invalid date value.");
            this.dateMode = DateMode.ANY;
            this.date = null;
        }

        // A null keywords argument becomes the empty string, so readers need no null check.
        this.keywords = keywords != null ? keywords : "";
    }

}
