// Stand-in for org.springframework.social.xing.connect.XingAdapter (spring-social business-network binding, not served).
package org.springframework.social.xing.connect;

import org.springframework.social.connect.ApiAdapter;
import org.springframework.social.connect.ConnectionValues;
import org.springframework.social.connect.UserProfile;
import org.springframework.social.connect.UserProfileBuilder;
import org.springframework.social.xing.api.Xing;

/**
 * Adapter of the business-network API. The user id comes from the access token (see
 * {@link XingConnectionFactory}); no profile is fetched through the adapter.
 */
public class XingAdapter implements ApiAdapter<Xing> {

    @Override
    public boolean test(Xing api) {
        return true;
    }

    @Override
    public void setConnectionValues(Xing api, ConnectionValues values) {
    }

    @Override
    public UserProfile fetchUserProfile(Xing api) {
        return new UserProfileBuilder().build();
    }

    @Override
    public void updateStatus(Xing api, String message) {
    }
}
