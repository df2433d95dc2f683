package com.renbezo.mea.modules.userprofile.activities;

/**
 * Must be implemented by the activity given to ProfileController; the constructor rejects any
 * other activity.
 */
public interface ProfileHost {

    /**
     * Is called by controller when the zoom animation of the full profile image has ended and the host is to be notified.
     */
    public boolean onProfileImageHidden();
}
