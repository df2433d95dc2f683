// Part of the stand-in API server (see ApiServer): the routes for conversations and messages.
package stub;

final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register(ApiServer api) {
    }
}
