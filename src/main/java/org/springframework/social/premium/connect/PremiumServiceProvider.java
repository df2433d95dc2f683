/*
 * Service provider that keeps the Basic auth credentials and turns them into a Premium api on
 * request.
 */
package org.springframework.social.premium.connect;

import org.springframework.social.ServiceProvider;
import org.springframework.social.premium.api.Premium;
import org.springframework.social.premium.api.impl.PremiumTemplate;

public class PremiumServiceProvider implements ServiceProvider<Premium> {

    private static final String TAG = PremiumServiceProvider.class.getSimpleName();

    private final String basicAuthUser;

    private final String basicAuthPassword;

    public PremiumServiceProvider(final String basicAuthUser, final String basicAuthPassword) {
        this.basicAuthUser = basicAuthUser;
        this.basicAuthPassword = basicAuthPassword;
    }

    /**
     * Each call builds a new PremiumTemplate, so every caller gets its own freshly configured
     * RestTemplate.
     */
    public Premium getApi() {
        return new PremiumTemplate(basicAuthUser, basicAuthPassword);
    }

}
