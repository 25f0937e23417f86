/*
 * Part of the backend stand-in (see BackendServer): likes, comments and bookmarks of songs, posts and the
 * feed, and songs sent to friends with their replies.
 */
package songbook.server;

public class Social {
    private final BackendServer server;

    Social(BackendServer server) {
        this.server = server;
    }

    void routes() {
    }
}
