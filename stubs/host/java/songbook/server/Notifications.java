/*
 * Part of the backend stand-in (see BackendServer): the notifications that other accounts' actions make,
 * counted, listed and marked read per account.
 */
package songbook.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class Notifications {
    private final BackendServer server;

    Notifications(BackendServer server) {
        this.server = server;
    }

    void routes() {
        server.get("api/user/notification/count/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("latest_count", 0);
                body.put("total_count", 0);
                return body;
            }
        });
    }
}
