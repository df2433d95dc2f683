/*
 * Keeps a registry of connection factories for four API bindings and uses a connection repository
 * to make sure each binding has a connection. The constructor registers the factories, and
 * `getInstance` lazily creates one shared manager. `ensureConnected` adds an unauthenticated
 * connection for a binding only when the repository holds none for it. `logout` removes the
 * connections of every provider in `providerClasses` and then reconnects the three bindings that
 * need no user. Whether a user is logged in depends only on whether a primary `Xing` connection
 * exists. `connectionRepository` must be set before `ensureConnected` or `logout` runs, because
 * both use it directly.
 */
package com.renbezo.mea.common;

import org.springframework.social.common.RestApiBinding;
import org.springframework.social.connect.Connection;
import org.springframework.social.connect.ConnectionFactory;
import org.springframework.social.connect.ConnectionRepository;
import org.springframework.social.connect.support.ConnectionFactoryRegistry;
import org.springframework.social.premium.api.Premium;
import org.springframework.social.premium.connect.PremiumConnectionFactory;
import org.springframework.social.standard.Standard;
import org.springframework.social.standard.connect.StandardConnectionFactory;
import org.springframework.social.xing.api.Xing;
import org.springframework.social.xing.connect.XingConnectionFactory;
import org.springframework.social.xing.connect.loggedout.XingLoggedOut;
import org.springframework.social.xing.connect.loggedout.XingLoggedOutConnectionFactory;

/**
 * Manages the connection for the different {@link org.springframework.social.ApiBinding}s such as Xing, Standard, etc.
 */
public class ConnectionManager {

    private static final String TAG = ConnectionManager.class.getSimpleName();

    /**
     * Bindings whose connections `logout` removes; a class with no registered factory is skipped
     * there.
     */
    Class[] providerClasses = new Class[]{Xing.class, XingLoggedOut.class, Premium.class, Standard.class};
    /**
     * Created on the first `getInstance` call and returned to every later caller.
     */
    private static ConnectionManager instance;
    public ConnectionFactoryRegistry connectionFactoryRegistry;
    public ConnectionRepository connectionRepository;

    public ConnectionManager() {
        connectionFactoryRegistry = new ConnectionFactoryRegistry();
        // The consumer key comes from `CredentialDecoder`, which returns null when its Base64
        // decoding throws `IllegalArgumentException`.
        connectionFactoryRegistry.addConnectionFactory(new XingConnectionFactory(CredentialDecoder.decodeCredentials(), "YOUR_XING_CONSUMER_SECRET"));
        connectionFactoryRegistry.addConnectionFactory(new XingLoggedOutConnectionFactory("YOUR_XING_LOGGED_OUT_KEY"));
        connectionFactoryRegistry.addConnectionFactory(new PremiumConnectionFactory("YOUR_PREMIUM_USER", "YOUR_PREMIUM_PASSWORD"));
        connectionFactoryRegistry.addConnectionFactory(new StandardConnectionFactory());
    }

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Makes sure the connection to the Xing, Standard or Premium APIs are established.
     *
     * @param apiBinding the API binding. e.g. Xing (specific user), XingLoggedOut (generic user) or Premium
     */
    public final void ensureConnected(Class apiBinding) {
        ConnectionFactory connectionFactory = connectionFactoryRegistry.getConnectionFactory(apiBinding);

        // A connection is created only when none exists for the binding, so repeated calls never
        // add duplicates.
        if (connectionRepository.findConnections(apiBinding).size() <= 0) {

            // Creates a new connection without any secret
            Connection connection = connectionFactory.createConnection(null);

            // Adds the connection to all other connections (general user, premium, authorized user)
            connectionRepository.addConnection(connection);
        }
    }

    /**
     * Returns null while no repository is set, so `getXingApi` and the login checks report logged
     * out instead of throwing.
     */
    final synchronized <T extends RestApiBinding> Connection<T> getPrimaryConnection(Class<T> apiType) {
        return connectionRepository == null ? null : connectionRepository.findPrimaryConnection(apiType);
    }

    public final void logout() {
        for (Class providerClass : providerClasses) {
            ConnectionFactory cf = connectionFactoryRegistry.getConnectionFactory(providerClass);
            if (cf != null) {
                String providerId = cf.getProviderId();
                try {
                    // Each removal is wrapped on its own, so a failure for one provider neither
                    // skips the others nor stops the reconnect steps below.
                    connectionRepository.removeConnections(providerId);
                } catch (Exception e) {
                    new StringBuilder("Error.... Tried to remove connection for logout. ProviderId = ").append(providerId)
                                                                                                        .append(" Error: ")
                                                                                                        .append(e);
                }
            }
        }
        // `Xing` is not reconnected here, so after a successful removal `getXingApi` returns null
        // and `isLoggedOut` becomes true.
        ensureConnected(XingLoggedOut.class);
        // reestablish standard and premium
        ensureConnected(Premium.class);
        ensureConnected(Standard.class);
    }

    final Xing getXingApi() {
        Connection<Xing> xingApiConnection = getPrimaryConnection(Xing.class);
        return xingApiConnection == null ? null : xingApiConnection.getApi();
    }

    /**
     * `isLoggedOut` and `isLoggedIn` are exact complements; both depend on the primary `Xing`
     * connection.
     */
    public final boolean isLoggedOut() {
        return getXingApi() == null;
    }

    public final boolean isLoggedIn() {
        return getXingApi() != null;
    }

    public ConnectionRepository getConnectionRepository() {
        return connectionRepository;
    }

    public ConnectionFactoryRegistry getConnectionFactoryRegistry() {
        return connectionFactoryRegistry;
    }

}
