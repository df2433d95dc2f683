package com.renbezo.mea.modules.guestlist.activities;

/**
 * The sections of the guest list. They travel between screens as ordinals, so the order must not
 * change.
 */
public enum GuestListType {
    ALL_CONTACTS,
    OPEN_CONTACT_REQUESTS,
    PEOPLE_2_MEET,
    SPEAKER
}
