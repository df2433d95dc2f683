// Stand-in for org.springframework.social.xing.connect.XingServiceProvider (spring-social business-network binding, not served).
package org.springframework.social.xing.connect;

import org.springframework.social.oauth1.AbstractOAuth1ServiceProvider;
import org.springframework.social.xing.api.Xing;
import org.springframework.social.xing.api.impl.XingTemplate;

/**
 * OAuth 1 service provider of the business network; its API is a {@link XingTemplate} signed with
 * the consumer credentials and the user's access token.
 */
public class XingServiceProvider extends AbstractOAuth1ServiceProvider<Xing> {

    public XingServiceProvider(String consumerKey, String consumerSecret) {
        super(consumerKey, consumerSecret, new XingOAuth1Template(consumerKey, consumerSecret));
    }

    @Override
    public Xing getApi(String accessToken, String secret) {
        return new XingTemplate(getConsumerKey(), getConsumerSecret(), accessToken, secret);
    }
}
