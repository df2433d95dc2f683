package org.springframework.social.xing.connect.loggedout;

import org.springframework.social.connect.Connection;
import org.springframework.social.connect.ConnectionData;
import org.springframework.social.connect.ConnectionFactory;
import org.springframework.social.connect.support.AbstractConnection;

public class XingLoggedOutConnectionFactory extends ConnectionFactory<XingLoggedOut> {

    /**
     * Create a {@link XingLoggedOutConnectionFactory} whose API is authorized with the given key.
     */
    public XingLoggedOutConnectionFactory(final String apiKey) {
        // This provider id also serves as the provider user id of every connection created below.
        super("org.springframework.social.xing.connect.loggedout", new XingLoggedOutServiceProvider(apiKey),
                new XingLoggedOutAdapter());
    }

    /**
     * The passed data is ignored (it may be null). Every connection uses the provider id as both
     * key parts, so all connections share one key.
     */
    @Override
    public Connection<XingLoggedOut> createConnection(final ConnectionData data) {
        return new AbstractConnection<XingLoggedOut>(new ConnectionData(getProviderId(), getProviderId(), "", "", "", "",
                "", null, null), getApiAdapter()) {
            @Override
            public XingLoggedOut getApi() {
                return ((XingLoggedOutServiceProvider) getServiceProvider()).getApi();
            }

            @Override
            public ConnectionData createData() {
                synchronized (getMonitor()) {
                    return new ConnectionData(getKey().getProviderId(), getKey().getProviderUserId(), "", "", "", "", "",
                            null, null);
                }
            }
        };
    }
}
