/*
 * Part of the backend stand-in (see BackendServer): who follows whom, follow requests, blocks and
 * friend recommendations.
 */
package songbook.server;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Relations {
    private final BackendServer server;
    /** "follower>followed" pairs. */
    private final Set<String> follows = ConcurrentHashMap.newKeySet();

    Relations(BackendServer server) {
        this.server = server;
    }

    public boolean follows(Accounts.Account follower, Accounts.Account followed) {
        return follows.contains(follower.contact + ">" + followed.contact);
    }

    /** Makes one account follow another, for tests that prepare other users. */
    public void follow(Accounts.Account follower, Accounts.Account followed) {
        follows.add(follower.contact + ">" + followed.contact);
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
