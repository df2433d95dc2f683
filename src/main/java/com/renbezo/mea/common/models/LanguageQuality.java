/*
 * Maps the API's language-level strings to enum constants, each carrying a UI string resource id.
 * getLanguageQualityTypeForAPIValue converts an API string to a constant, and getAPIValue and
 * getGUIStringResouceId convert back. Any string that doesn't match, including null, becomes NULL.
 */
package com.renbezo.mea.common.models;

import com.renbezo.mea.R;

public enum LanguageQuality {
    NATIVE (LanguageQuality.Constants.NATIVE, R.string.xing_userprofile_language_navitve),
    FLUENT (LanguageQuality.Constants.FLUENT, R.string.xing_userprofile_language_fluent),
    GOOD (LanguageQuality.Constants.GOOD, R.string.xing_userprofile_language_good),
    BASIC (LanguageQuality.Constants.BASIC, R.string.xing_userprofile_language_basic),
    /**
     * NULL carries resource id 0, which is not a valid Android resource, so it must not be passed
     * to a string lookup.
     */
    NULL (LanguageQuality.Constants.NULL, 0);

    private final String value;
    private final int GUIStringResouceId;

    LanguageQuality(String value, int GUIStringResourceId) {
        this.value = value;
        this.GUIStringResouceId = GUIStringResourceId;
    }

    /**
     * The strings live in a nested class because an enum constant's arguments cannot refer to the
     * enum's own static fields, which are not yet initialised at that point.
     */
    private static class Constants {
        private Constants() {
            //hiding public/default constructor
        }

        public static final String NATIVE = "NATIVE";
        public static final String FLUENT = "FLUENT";
        public static final String GOOD = "GOOD";
        public static final String BASIC  = "BASIC";
        public static final String NULL  = "null";
    }

    public final String getAPIValue() {
        return value;
    }

    public final int getGUIStringResouceId() {
        return GUIStringResouceId;
    }

    /**
     * Matching is exact and case-sensitive because equals is called on the constant, which also
     * makes a null value fall through to NULL. Example: "NATIVE" gives NATIVE, but "native" gives
     * NULL.
     */
    public static LanguageQuality getLanguageQualityTypeForAPIValue(String value) {
        LanguageQuality language;
        if (Constants.NATIVE.equals(value)) {
            language = LanguageQuality.NATIVE;
        } else if (Constants.FLUENT.equals(value)) {
            language = LanguageQuality.FLUENT;
        } else if (Constants.GOOD.equals(value)) {
            language = LanguageQuality.GOOD;
        } else if (Constants.BASIC.equals(value)) {
            language = LanguageQuality.BASIC;
        } else {
            language = LanguageQuality.NULL;
        }
        return language;
    }

    @Override
    public final String toString() {
        return "LanguageQuality{" +
                "value='" + value + '\'' +
                ", GUIStringResouceId=" + GUIStringResouceId +
                '}';
    }
}
