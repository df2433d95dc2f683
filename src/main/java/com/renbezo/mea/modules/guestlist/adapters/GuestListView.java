package com.renbezo.mea.modules.guestlist.adapters;

import android.view.View;

/**
 * Receives the taps on the rows of a guest list.
 */
public interface GuestListView {

    /**
     * Opens the profile of the person shown at the given position.
     */
    void openUserProfile(View view, int position);
}
