/*
 * Builds connections to Standard that carry no credentials or profile data. The constructor fixes
 * the provider id, the service provider and the adapter. Every connection it creates gets its API
 * from that service provider.
 */
package org.springframework.social.standard.connect;

import org.springframework.social.connect.Connection;
import org.springframework.social.connect.ConnectionData;
import org.springframework.social.connect.ConnectionFactory;
import org.springframework.social.connect.support.AbstractConnection;
import org.springframework.social.standard.Standard;

/**
 * Factory to assemble other connectors to setup each App specific requirement Service Provider,
 * Adapter etc.
 *
 */
public class StandardConnectionFactory extends ConnectionFactory<Standard> {

    /**
     * Create a {@link ConnectionFactory} for Standard.
     */
    public StandardConnectionFactory() {
        super("org.springframework.social.standard", new StandardServiceProvider(), new StandardAdapter());
    }

    @Override
    public Connection<Standard> createConnection(ConnectionData data) {
        // Both key fields are the provider id string; display name, profile URL, image URL, access
        // token and secret are blank, and refresh token and expiry are null.
        return new AbstractConnection<Standard>(new ConnectionData(getProviderId(), getProviderId(), "",
                "", "", "", "", null, null), getApiAdapter()) {
            @Override
            public ConnectionData createData() {
                synchronized (this.getMonitor()) {
                    // Rebuilds data from the key alone, so every call reports the same blank
                    // fields whatever the connection holds.
                    return new ConnectionData(getKey().getProviderId(), getKey().getProviderUserId(), "", "", "", "", "", null, null);
                }
            }

            @Override
            public Standard getApi() {
                // The cast holds because the constructor passes a StandardServiceProvider; each
                // call therefore gets a newly built StandardTemplate.
                return ((StandardServiceProvider) getServiceProvider()).getApi();
            }
        };
    }
}
