// Part of the stand-in API server (see ApiServer): the routes for profiles.
package stub;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(ApiServer api) {
    }
}
