// Part of the stand-in API server (see ApiServer): the routes for event lists and curated lists.
package stub;

final class DiscoveryRoutes {

    private DiscoveryRoutes() {
    }

    static void register(ApiServer api) {
    }
}
