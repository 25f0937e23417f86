/*
 * Part of the backend stand-in (see BackendServer): the notifications that other accounts' actions make,
 * counted, listed and marked read per account.
 */
package songbook.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class Notifications {
    /** The list's page size (NotificationListCallback takes a full page as "more may follow"). */
    static final int PAGE_SIZE = 100;

    /** One notification; its field names are the JSON names of NotificationDM (details: NotificationDetailDM). */
    public static class Notification {
        String notification_id, notification_for, created_on, read = "false", contact, full_name, profile_pic,
                notification_text;
        Map<String, Object> details = new LinkedHashMap<>();
        transient String to;

        public String id() {
            return notification_id;
        }

        public boolean isRead() {
            return "true".equals(read);
        }
    }

    private final BackendServer server;
    private final List<Notification> all = new ArrayList<>();
    /** Per account, the newest notification id it had when it last listed page 1: "latest" counts what came after. */
    private final Map<String, Integer> seenUpTo = new ConcurrentHashMap<>();
    private long lastMicros;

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
        n.created_on = createdOn();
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

    /**
     * A UTC time with microseconds, strictly rising, so that the app's text order of created_on (newest
     * first) is the order the notifications were made in.
     */
    private String createdOn() {
        lastMicros = Math.max(System.currentTimeMillis() * 1000, lastMicros + 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(lastMicros / 1000)) + String.format(Locale.US, ".%06dZ", lastMicros % 1000000);
    }

    private static int id(Notification n) {
        return Integer.parseInt(n.notification_id);
    }

    void routes() {
        // latest_count: the unread notifications that came since the account last opened its list
        // (MainActivity shows the new-notice icon for it); total_count: all its unread ones.
        server.get("api/user/notification/count/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Integer seen = seenUpTo.get(r.account.contact);
                int latest = 0, total = 0;
                for (Notification n : of(r.account)) {
                    if (!"false".equals(n.read)) continue;
                    total++;
                    if (seen == null || id(n) > seen) latest++;
                }
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("latest_count", latest);
                body.put("total_count", total);
                return body;
            }
        });
        server.get("api/user/notification/list/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                int page = r.intField("page", 0);
                if (page < 1) return BackendServer.badRequest("page must be a number from 1");
                List<Notification> list = of(r.account);
                Collections.reverse(list);
                if (page == 1 && !list.isEmpty()) seenUpTo.put(r.account.contact, id(list.get(0)));
                int from = Math.min((page - 1) * PAGE_SIZE, list.size());
                return new ArrayList<>(list.subList(from, Math.min(from + PAGE_SIZE, list.size())));
            }
        });
        // Retrofit sends the "?page=1" written in PostReadNotification's path as the query; the path is
        // matched without it.
        server.post("api/user/notification/{notification_id}/read/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                for (Notification n : of(r.account)) {
                    if (!n.notification_id.equals(r.param(0))) continue;
                    n.read = "true";
                    return BackendServer.message("Notification marked as read.");
                }
                return BackendServer.notFound("Notification");
            }
        });
    }
}
