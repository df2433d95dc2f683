// Part of the stand-in API server (see ApiServer): the routes for invitations.
package stub;

final class InvitationRoutes {

    private InvitationRoutes() {
    }

    static void register(ApiServer api) {
    }
}
