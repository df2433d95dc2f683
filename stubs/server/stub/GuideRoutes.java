// Part of the stand-in API server (see ApiServer): the routes for the event guide (agenda, speakers, sponsors, exhibitors).
package stub;

final class GuideRoutes {

    private GuideRoutes() {
    }

    static void register(ApiServer api) {
    }
}
