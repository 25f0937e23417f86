/*
 * Part of the backend stand-in (see BackendServer): each account's song list, likes, comments and
 * bookmarks.
 */
package songbook.server;

import java.util.ArrayList;

public class Songs {
    private final BackendServer server;

    Songs(BackendServer server) {
        this.server = server;
    }

    void routes() {
        server.get("api/user/bookmark/all/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                return new ArrayList<Object>();
            }
        });
    }
}
