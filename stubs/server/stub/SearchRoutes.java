// Part of the stand-in API server (see ApiServer): the routes for event search.
package stub;

final class SearchRoutes {

    private SearchRoutes() {
    }

    static void register(ApiServer api) {
    }
}
