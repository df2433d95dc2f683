/*
 * Guest list data read as a GuestListItem; the handleUnknown override makes Jackson drop JSON keys
 * without a matching property instead of failing.
 */
package com.renbezo.mea.modules.userprofile.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.renbezo.mea.modules.guestlist.models.GuestListItem;

import java.io.Serializable;

public class GuestListDataForUserResponse extends GuestListItem implements Serializable {

    private static final String TAG = GuestListDataForUserResponse.class.getSimpleName();

    @JsonAnySetter
    @Override
    public void handleUnknown(String name, Object value) {

    }
}
