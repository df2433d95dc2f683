// Part of the stand-in API server (see ApiServer): the routes for settings and sharing.
package stub;

final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void register(ApiServer api) {
    }
}
