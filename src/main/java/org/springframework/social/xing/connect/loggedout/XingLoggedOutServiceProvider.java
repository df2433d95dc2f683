package org.springframework.social.xing.connect.loggedout;

import org.springframework.social.ServiceProvider;

public class XingLoggedOutServiceProvider implements ServiceProvider<XingLoggedOut> {

    private final String apiKey;

    public XingLoggedOutServiceProvider(final String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Each call builds a new XingLoggedOutTemplate with its own RestTemplate and interceptor.
     */
    public XingLoggedOut getApi() {
        return new XingLoggedOutTemplate(apiKey);
    }

}
