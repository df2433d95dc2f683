package org.springframework.social.standard.connect;

import org.springframework.social.connect.ApiAdapter;
import org.springframework.social.connect.ConnectionValues;
import org.springframework.social.connect.UserProfile;
import org.springframework.social.connect.UserProfileBuilder;
import org.springframework.social.standard.Standard;

/**
 * Adapter for Standard; it sets no connection values and reports an empty profile.
 */
public class StandardAdapter implements ApiAdapter<Standard> {

    @Override
    public boolean test(Standard api) {
        // Always reports the API as usable; no request is made to check it.
        return true;
    }

    /**
     * Sets nothing on the values, so the connection keeps whatever defaults ConnectionValues
     * starts with.
     */
    @Override
    public void setConnectionValues(Standard api, ConnectionValues values) {
    }

    @Override
    public UserProfile fetchUserProfile(Standard api) {
        /** No profile is fetched; an empty one is returned. **/
        return new UserProfileBuilder().build();
    }

    /**
     * Status updates are accepted and dropped; nothing is sent.
     */
    @Override
    public void updateStatus(Standard api, String message) {
    }
}
