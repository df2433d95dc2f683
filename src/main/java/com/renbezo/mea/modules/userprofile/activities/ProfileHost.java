package com.renbezo.mea.modules.userprofile.activities;

/**
 * Must be implemented by the activity given to ProfileController; the constructor rejects any
 * other activity.
 */
public interface ProfileHost {

    /**
     * Handles a back press: collapses the full profile image if it is shown and returns true, else returns false.
     * The controller also calls it when a zoom animation ends after a back press arrived during it.
     */
    public boolean handleBackPressed();
}
