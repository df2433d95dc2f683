// Stand-in for the OAuth1Template of the spring-social business-network binding (not served).
package org.springframework.social.xing.connect;

import org.springframework.social.oauth1.OAuth1Template;
import org.springframework.social.oauth1.OAuthToken;
import org.springframework.util.MultiValueMap;

/**
 * OAuth 1 handshake with the business network. Its tokens are {@link XINGOAuthToken}s that keep
 * the user_id of the token response.
 */
public class XingOAuth1Template extends OAuth1Template {

    public XingOAuth1Template(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret,
                "https://api.business-network.example/v1/request_token",
                "https://api.business-network.example/v1/authorize",
                "https://api.business-network.example/v1/access_token");
    }

    @Override
    protected OAuthToken createOAuthToken(String tokenValue, String tokenSecret, MultiValueMap<String, String> response) {
        return new XINGOAuthToken(tokenValue, tokenSecret, response.getFirst("user_id"));
    }
}
