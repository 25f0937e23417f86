/*
 * Part of the backend stand-in (see BackendServer): who follows whom, follow requests, blocks and
 * friend recommendations.
 *
 * Friendship statuses, always from the viewer's side (as the app reads them): 1 I follow them, 0 my request to
 * them waits, 2 no relation, 4 they follow me and I don't follow them, 5 they asked to follow me, 8 they asked to
 * follow me and I follow them, 9 they asked to follow me and my request to them waits, 6 myself, 3 I blocked
 * them, 7 they blocked me (nothing of them is shown). A private account (account_type 1) takes a request that
 * it accepts; a public one is followed at once.
 */
package songbook.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Relations {
    /** The app reads a page of recommendations with fewer than this many rows as the last one. */
    static final int PAGE_SIZE = 100;

    /** One recommended user on an account's list; list_id is what the app sends back to remove it. */
    static class Recommendation {
        String list_id, contact;
    }

    private final BackendServer server;
    /** "follower>followed" pairs. */
    private final Set<String> follows = ConcurrentHashMap.newKeySet();
    /** "asker>asked" pairs: follow requests that wait for the asked account, in the order they were sent. */
    private final Set<String> requests = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** "blocker>blocked" pairs, in the order they were made. */
    private final Set<String> blocks = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** Each account's recommendations, by contact, as the last update made them. */
    private final Map<String, List<Recommendation>> recommendations = new ConcurrentHashMap<>();
    /** "owner>recommended" pairs that the owner removed; an update doesn't bring them back. */
    private final Set<String> dismissed = ConcurrentHashMap.newKeySet();
    private int lastRecommendationId;

    Relations(BackendServer server) {
        this.server = server;
    }

    private static String pair(Accounts.Account a, Accounts.Account b) {
        return a.contact + ">" + b.contact;
    }

    public boolean follows(Accounts.Account follower, Accounts.Account followed) {
        return follows.contains(follower.contact + ">" + followed.contact);
    }

    /** Makes one account follow another, for tests that prepare other users. */
    public void follow(Accounts.Account follower, Accounts.Account followed) {
        follows.add(follower.contact + ">" + followed.contact);
    }

    /** Leaves a follow request from one account to another waiting, for tests that prepare other users. */
    public void request(Accounts.Account asker, Accounts.Account asked) {
        requests.add(pair(asker, asked));
    }

    /** Makes one account block another, as api/relation/user/block/add/ does. */
    public void block(Accounts.Account blocker, Accounts.Account blocked) {
        blocks.add(pair(blocker, blocked));
        follows.remove(pair(blocker, blocked));
        follows.remove(pair(blocked, blocker));
        requests.remove(pair(blocker, blocked));
        requests.remove(pair(blocked, blocker));
    }

    public boolean blocked(Accounts.Account a, Accounts.Account b) {
        return blocks.contains(pair(a, b)) || blocks.contains(pair(b, a));
    }

    /** The friendship status of user as viewer sees it (see the top of this file). */
    public int status(Accounts.Account viewer, Accounts.Account user) {
        if (viewer.contact.equals(user.contact)) return 6;
        if (blocks.contains(pair(viewer, user))) return 3;
        if (blocks.contains(pair(user, viewer))) return 7;
        boolean following = follows(viewer, user);
        boolean requested = requests.contains(pair(viewer, user));
        if (requests.contains(pair(user, viewer))) return following ? 8 : requested ? 9 : 5;
        if (following) return 1;
        if (requested) return 0;
        return follows(user, viewer) ? 4 : 2;
    }

    /** Whether viewer may see user's songs, status and lists: a public account, one viewer follows, or viewer's own. */
    public boolean hasAccess(Accounts.Account viewer, Accounts.Account user) {
        int status = status(viewer, user);
        if (status == 3 || status == 7) return false;
        return user.account_type != 1 || status == 1 || status == 8 || status == 6;
    }

    public List<Accounts.Account> followers(Accounts.Account account) {
        List<Accounts.Account> list = new ArrayList<>();
        for (Accounts.Account a : server.accounts.all()) {
            if (follows(a, account)) list.add(a);
        }
        return list;
    }

    public List<Accounts.Account> followings(Accounts.Account account) {
        List<Accounts.Account> list = new ArrayList<>();
        for (Accounts.Account a : server.accounts.all()) {
            if (follows(account, a)) list.add(a);
        }
        return list;
    }

    /** A user as viewer sees it, in the JSON names of FriendDM. */
    Map<String, Object> friend(Accounts.Account viewer, Accounts.Account user) {
        int status = status(viewer, user);
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("contact", user.contact);
        if (status == 7) {
            // they blocked the viewer: only who it was
            f.put("friendship_status", status);
            return f;
        }
        List<Songs.Song> songs = server.songs.of(user);
        f.put("full_name", user.full_name);
        f.put("profile_pic", user.profile_pic == null ? "" : user.profile_pic);
        f.put("updated_at", songs.isEmpty() ? "" : songs.get(songs.size() - 1).added_at);
        f.put("user_status", hasAccess(viewer, user) ? user.user_status : "");
        f.put("online", "true".equals(user.online) ? "online" : "offline");
        f.put("friendship_status", status);
        int likes = 0;
        for (Songs.Song s : songs) likes += server.social.likes(s.song_id);
        f.put("total_likes", likes);
        f.put("total_songs", songs.size());
        f.put("total_posts", server.social.postsOf(user).size());
        f.put("account_type", user.account_type);
        f.put("followers_count", followers(user).size());
        f.put("followings_count", followings(user).size());
        return f;
    }

    /** Another user's followings or followers (by the list's JSON name), if the viewer may see them. */
    private Object userList(BackendServer.Request r, String key) {
        Accounts.Account user = server.accounts.byContact(r.param(0));
        if (user == null) return BackendServer.notFound("User");
        if (!hasAccess(r.account, user)) return BackendServer.status(403, BackendServer.message("This account is private."));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put(key, friends(r.account, key.equals("followers_list") ? followers(user) : followings(user)));
        return body;
    }

    private List<Map<String, Object>> friends(Accounts.Account viewer, List<Accounts.Account> users) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Accounts.Account u : users) {
            if (!blocked(viewer, u)) list.add(friend(viewer, u));
        }
        return list;
    }

    /** The reply of a friend action: its message and the friendship status it left. */
    private Map<String, Object> result(Accounts.Account viewer, Accounts.Account user, String text) {
        Map<String, Object> body = BackendServer.message(text);
        body.put("friendship_status", status(viewer, user));
        return body;
    }

    /** The account named by the form field contact_number, or null. */
    private Accounts.Account other(BackendServer.Request r) {
        return server.accounts.byContact(r.field("contact_number"));
    }

    private static Map<String, Object> relation(String type) {
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("notification_type", type);
        return details;
    }

    /** Follows a public account at once, or asks a private one; returns the reply's message. */
    private String sendRequest(Accounts.Account from, Accounts.Account to) {
        if (to.account_type == 1) {
            requests.add(pair(from, to));
            server.notifications.add(to, from, "R", "<b>" + from.full_name + "</b> wants to follow you.", relation("FRRR"));
            return "Follow request sent to " + to.full_name + ".";
        }
        follows.add(pair(from, to));
        server.notifications.add(to, from, "R", "<b>" + from.full_name + "</b> started following you.", relation("FGRA"));
        return "You are now following " + to.full_name + ".";
    }

    /** Rebuilds owner's recommendations: users followed by those owner follows first, then the others. */
    private synchronized List<Recommendation> updateRecommendations(Accounts.Account owner) {
        Set<Accounts.Account> candidates = new LinkedHashSet<>();
        for (Accounts.Account followed : followings(owner)) candidates.addAll(followings(followed));
        candidates.addAll(server.accounts.all());
        Map<String, Recommendation> old = new LinkedHashMap<>();
        List<Recommendation> previous = recommendations.get(owner.contact);
        if (previous != null) {
            for (Recommendation rec : previous) old.put(rec.contact, rec);
        }
        List<Recommendation> list = new ArrayList<>();
        for (Accounts.Account c : candidates) {
            if (!recommendable(owner, c)) continue;
            Recommendation rec = old.get(c.contact);
            if (rec == null) {
                rec = new Recommendation();
                rec.list_id = String.valueOf(++lastRecommendationId);
                rec.contact = c.contact;
            }
            list.add(rec);
        }
        recommendations.put(owner.contact, list);
        return list;
    }

    private boolean recommendable(Accounts.Account owner, Accounts.Account c) {
        int status = status(owner, c);
        return status != 6 && status != 1 && status != 8 && status != 0 && status != 9 && !blocked(owner, c)
                && !dismissed.contains(pair(owner, c));
    }

    void routes() {
        server.get("api/relation/followings-list/all/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("followings_list", friends(r.account, followings(r.account)));
                return body;
            }
        });
        server.get("api/relation/followings-list/{no}/all/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                return userList(r, "followings_list");
            }
        });
        server.get("api/relation/followers-list/{no}/all/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                return userList(r, "followers_list");
            }
        });
        server.post("api/relation/followings-request/add/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Accounts.Account user = other(r);
                if (user == null) return BackendServer.notFound("User");
                int status = status(r.account, user);
                if (status == 6) return BackendServer.badRequest("You can't follow yourself.");
                if (status == 3 || status == 7) return BackendServer.badRequest("You can't follow this user.");
                if (status == 1 || status == 8) return BackendServer.badRequest("You already follow " + user.full_name + ".");
                if (status == 0 || status == 9) return BackendServer.badRequest("Your request is already sent.");
                return result(r.account, user, sendRequest(r.account, user));
            }
        });
        server.post("api/relation/followings-request/cancel/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Accounts.Account user = other(r);
                if (user == null) return BackendServer.notFound("User");
                if (!requests.remove(pair(r.account, user))) return BackendServer.badRequest("No request to cancel.");
                return result(r.account, user, "Request cancelled.");
            }
        });
        server.post("api/relation/followers-request/accept/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Accounts.Account user = other(r);
                if (user == null) return BackendServer.notFound("User");
                if (!requests.remove(pair(user, r.account))) return BackendServer.badRequest("No request to accept.");
                follows.add(pair(user, r.account));
                server.notifications.add(user, r.account, "R", "<b>" + r.account.full_name + "</b> accepted your follow request.", relation("FRRA"));
                return result(r.account, user, user.full_name + " now follows you.");
            }
        });
        server.post("api/relation/followings-list/remove/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Accounts.Account user = other(r);
                if (user == null) return BackendServer.notFound("User");
                if (!follows.remove(pair(r.account, user))) return BackendServer.badRequest("You don't follow " + user.full_name + ".");
                return result(r.account, user, "You stopped following " + user.full_name + ".");
            }
        });
        server.get("api/relation/followers-request/list/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                List<Accounts.Account> askers = new ArrayList<>();
                for (Accounts.Account a : server.accounts.all()) {
                    if (requests.contains(pair(a, r.account))) askers.add(a);
                }
                return friends(r.account, askers);
            }
        });
        server.get("api/relation/followings-request/list/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                List<Accounts.Account> asked = new ArrayList<>();
                for (Accounts.Account a : server.accounts.all()) {
                    if (requests.contains(pair(r.account, a))) asked.add(a);
                }
                return friends(r.account, asked);
            }
        });
        server.post("api/relation/user/block/add/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Accounts.Account user = other(r);
                if (user == null) return BackendServer.notFound("User");
                if (user == r.account) return BackendServer.badRequest("You can't block yourself.");
                if (blocks.contains(pair(r.account, user))) return BackendServer.badRequest(user.full_name + " is already blocked.");
                block(r.account, user);
                return result(r.account, user, user.full_name + " is blocked.");
            }
        });
        server.get("api/relation/user/block/list/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Accounts.Account a : server.accounts.all()) {
                    if (blocks.contains(pair(r.account, a))) list.add(friend(r.account, a));
                }
                return list;
            }
        });
        server.post("api/relation/user/block/remove/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Accounts.Account user = other(r);
                if (user == null) return BackendServer.notFound("User");
                if (!blocks.remove(pair(r.account, user))) return BackendServer.badRequest(user.full_name + " is not blocked.");
                return result(r.account, user, user.full_name + " is unblocked.");
            }
        });
        server.post("api/recommendation/update/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                updateRecommendations(r.account);
                return BackendServer.message("Recommendations updated.");
            }
        });
        server.get("api/recommendation/list/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                int page = r.intField("page", 0);
                if (page < 1) return BackendServer.badRequest("page must be 1 or more");
                List<Recommendation> all = recommendations.get(r.account.contact);
                if (all == null) all = updateRecommendations(r.account);
                synchronized (Relations.this) {
                    all = new ArrayList<>(all);
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Recommendation rec : all) {
                    Accounts.Account c = server.accounts.byContact(rec.contact);
                    if (!recommendable(r.account, c)) continue;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("list_id", rec.list_id);
                    row.put("contact", c.contact);
                    row.put("full_name", c.full_name);
                    row.put("profile_pic", c.profile_pic == null ? "" : c.profile_pic);
                    row.put("friendship_status", status(r.account, c));
                    list.add(row);
                }
                int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
                return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
            }
        });
        server.post("api/recommendation/{recommend_id}/remove/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                List<Recommendation> all = recommendations.get(r.account.contact);
                if (all != null) {
                    synchronized (Relations.this) {
                        for (Recommendation rec : all) {
                            if (rec.list_id.equals(r.param(0))) {
                                all.remove(rec);
                                dismissed.add(r.account.contact + ">" + rec.contact);
                                return BackendServer.message("Recommendation removed.");
                            }
                        }
                    }
                }
                return BackendServer.notFound("Recommendation");
            }
        });
        server.get("api/user/search/all/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                String query = r.field("query");
                if (query == null || query.trim().isEmpty()) return BackendServer.badRequest("query is required");
                query = query.trim().toLowerCase();
                List<Accounts.Account> found = new ArrayList<>();
                for (Accounts.Account a : server.accounts.all()) {
                    if (a.contact.equals(query) || a.full_name != null && a.full_name.toLowerCase().contains(query)) {
                        found.add(a);
                    }
                }
                return friends(r.account, found);
            }
        });
        server.get("api/user/{n}/details/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Accounts.Account user = server.accounts.byContact(r.param(0));
                if (user == null) return BackendServer.notFound("User");
                return friend(r.account, user);
            }
        });
        server.get("api/user/songslist/{no}/details/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Accounts.Account user = server.accounts.byContact(r.param(0));
                if (user == null) return BackendServer.notFound("User");
                boolean access = hasAccess(r.account, user);
                List<Map<String, Object>> songs = new ArrayList<>();
                if (access) {
                    for (Songs.Song s : server.songs.of(user)) songs.add(server.social.friendSong(r.account, s));
                }
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("friendship_status", status(r.account, user));
                body.put("have_full_access", String.valueOf(access));
                body.put("song_list", songs);
                return body;
            }
        });
    }
}
