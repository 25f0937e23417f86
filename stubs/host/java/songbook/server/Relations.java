/*
 * Part of the backend stand-in (see BackendServer): who follows whom, follow requests, blocks and
 * friend recommendations.
 */
package songbook.server;

public class Relations {
    private final BackendServer server;

    Relations(BackendServer server) {
        this.server = server;
    }

    void routes() {
        server.post("api/recommendation/update/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                return BackendServer.message("Recommendations updated.");
            }
        });
    }
}
