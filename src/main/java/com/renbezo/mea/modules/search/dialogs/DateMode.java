/*
 * Integer constants for the search date filter: no date restriction, or one specific day chosen in
 * the picker.
 */
package com.renbezo.mea.modules.search.dialogs;

public final class DateMode {
    public static final int ANY = 1;
    public static final int SPECIFIC = 2;

    private static final int[] MODES = {
            ANY,
            SPECIFIC
    };

    protected DateMode() {
    }
}
