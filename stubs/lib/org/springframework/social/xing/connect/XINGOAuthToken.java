// Stand-in for org.springframework.social.xing.connect.XINGOAuthToken (spring-social business-network binding, not served).
package org.springframework.social.xing.connect;

import org.springframework.social.oauth1.OAuthToken;

/**
 * OAuth 1 token that also carries the id of the user it was issued for (user_id of the
 * access-token response).
 */
public class XINGOAuthToken extends OAuthToken {

    private final String userId;

    public XINGOAuthToken(String value, String secret, String userId) {
        super(value, secret);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
