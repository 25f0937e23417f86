/*
 * Part of the backend stand-in (see BackendServer): the notifications that other accounts' actions make,
 * counted, listed and marked read per account.
 */
package songbook.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Notifications {
    /** One notification; its field names are the JSON names of NotificationDM (details: NotificationDetailDM). */
    public static class Notification {
        String notification_id, notification_for, created_on, read = "false", contact, full_name, profile_pic,
                notification_text;
        Map<String, Object> details = new LinkedHashMap<>();
        transient String to;
    }

    private final BackendServer server;
    private final List<Notification> all = new ArrayList<>();

    Notifications(BackendServer server) {
        this.server = server;
    }

    /**
     * Records what one account's action means for another: notificationFor is R (relation), S (song),
     * P (post) or B (a sent song); details.notification_type and the ids say which.
     */
    public synchronized Notification add(Accounts.Account to, Accounts.Account from, String notificationFor,
                                         String text, Map<String, Object> details) {
        Notification n = new Notification();
        n.notification_id = String.valueOf(all.size() + 1);
        n.notification_for = notificationFor;
        n.created_on = String.valueOf(System.currentTimeMillis() / 1000);
        n.contact = from.contact;
        n.full_name = from.full_name;
        n.profile_pic = from.profile_pic;
        n.notification_text = text;
        if (details != null) n.details.putAll(details);
        n.to = to.contact;
        all.add(n);
        return n;
    }

    public synchronized List<Notification> of(Accounts.Account account) {
        List<Notification> list = new ArrayList<>();
        for (Notification n : all) {
            if (n.to.equals(account.contact)) list.add(n);
        }
        return list;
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
