// Part of the stand-in API server (see ApiServer): the routes for comments.
package stub;

final class CommentRoutes {

    private CommentRoutes() {
    }

    static void register(ApiServer api) {
    }
}
