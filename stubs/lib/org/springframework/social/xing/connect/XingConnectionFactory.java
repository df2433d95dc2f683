// Stand-in for org.springframework.social.xing.connect.XingConnectionFactory (spring-social business-network binding, not served).
package org.springframework.social.xing.connect;

import org.springframework.social.connect.support.OAuth1ConnectionFactory;
import org.springframework.social.oauth1.OAuthToken;
import org.springframework.social.xing.api.Xing;

/**
 * Connection factory of the business network (OAuth 1). A connection's provider user id is the
 * user_id the access-token response carried.
 */
public class XingConnectionFactory extends OAuth1ConnectionFactory<Xing> {

    public XingConnectionFactory(String consumerKey, String consumerSecret) {
        super("xing", new XingServiceProvider(consumerKey, consumerSecret), new XingAdapter());
    }

    @Override
    protected String extractProviderUserId(OAuthToken accessToken) {
        if (accessToken instanceof XINGOAuthToken) {
            return ((XINGOAuthToken) accessToken).getUserId();
        }
        return null;
    }
}
