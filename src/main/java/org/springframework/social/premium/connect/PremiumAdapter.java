/*
 * Adapter that treats every Premium api as working and supplies no user data: the connection test
 * always passes, profiles come back empty, and setting connection values or updating a status does
 * nothing.
 */
package org.springframework.social.premium.connect;

import org.springframework.social.connect.ApiAdapter;
import org.springframework.social.connect.ConnectionValues;
import org.springframework.social.connect.UserProfile;
import org.springframework.social.connect.UserProfileBuilder;
import org.springframework.social.premium.api.Premium;

public class PremiumAdapter implements ApiAdapter<Premium> {

    public PremiumAdapter() {
    }

    @Override
    public boolean test(final Premium api) {
        // Just saying it works always
        return true;
    }

    @Override
    public void setConnectionValues(final Premium api, final ConnectionValues values) {
    }

    @Override
    public UserProfile fetchUserProfile(final Premium api) {
        // No profile peculiarities
        UserProfile profile = new UserProfileBuilder().build();
        return profile;
    }

    @Override
    public void updateStatus(final Premium api, final String message) {
        // Ignoring this for now
        return;
    }
}
