/*
 * Connection factory that pairs PremiumServiceProvider with PremiumAdapter under a fixed provider
 * id. Connections it creates ignore the supplied ConnectionData: each uses the provider id as both
 * provider id and user id, with empty text fields and no refresh token or expiry. Each connection
 * builds its Premium api from the service provider on every getApi call.
 */
package org.springframework.social.premium.connect;

import org.springframework.social.connect.Connection;
import org.springframework.social.connect.ConnectionData;
import org.springframework.social.connect.ConnectionFactory;
import org.springframework.social.connect.support.AbstractConnection;
import org.springframework.social.premium.api.Premium;

public class PremiumConnectionFactory extends ConnectionFactory<Premium> {

    /**
     * Create a {@link PremiumConnectionFactory}.
     */
    public PremiumConnectionFactory(final String basicAuthUser, final String basicAuthPassword) {
        super("org.springframework.social.premium", new PremiumServiceProvider(basicAuthUser, basicAuthPassword),
                new PremiumAdapter());
    }

    @Override
    public Connection<Premium> createConnection(final ConnectionData data) {
        // The empty strings fill display name, profile URL, image URL, access token and secret;
        // the two nulls are the refresh token and expire time.
        return new AbstractConnection<Premium>(new ConnectionData(getProviderId(), getProviderId(), "", "", "", "", "", null,
                null), getApiAdapter()) {
            @Override
            public Premium getApi() {
                PremiumServiceProvider sp = (PremiumServiceProvider) getServiceProvider();
                return sp.getApi();
            }

            @Override
            public ConnectionData createData() {
                // Rebuilt from the connection key on each call, under the connection's monitor
                // lock, with the same empty and null fields as above.
                synchronized (getMonitor()) {
                    return new ConnectionData(getKey().getProviderId(), getKey().getProviderUserId(), "", "", "", "", "",
                            null,
                            null);
                }
            }
        };
    }
}
