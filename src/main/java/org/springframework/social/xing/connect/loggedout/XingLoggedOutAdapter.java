package org.springframework.social.xing.connect.loggedout;

import org.springframework.social.connect.ApiAdapter;
import org.springframework.social.connect.ConnectionValues;
import org.springframework.social.connect.UserProfile;
import org.springframework.social.connect.UserProfileBuilder;

/**
 * Adapter for the logged-out binding: it has no user, so the profile is empty and nothing is set.
 */
public class XingLoggedOutAdapter implements ApiAdapter<XingLoggedOut> {

    @Override
    public boolean test(final XingLoggedOut api) {
        return true;
    }

    @Override
    public void setConnectionValues(final XingLoggedOut api, final ConnectionValues values) {
    }

    @Override
    public UserProfile fetchUserProfile(final XingLoggedOut api) {
        return new UserProfileBuilder().build();
    }

    @Override
    public void updateStatus(final XingLoggedOut api, final String message) {
    }
}
