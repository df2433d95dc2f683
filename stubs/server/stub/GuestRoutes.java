// Part of the stand-in API server (see ApiServer): the routes for guest lists and contact requests.
package stub;

final class GuestRoutes {

    private GuestRoutes() {
    }

    static void register(ApiServer api) {
    }
}
