// Part of the stand-in API server (see ApiServer): the routes for event detail, participation and documents.
package stub;

final class DetailRoutes {

    private DetailRoutes() {
    }

    static void register(ApiServer api) {
    }
}
