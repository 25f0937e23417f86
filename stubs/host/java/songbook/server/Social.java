/*
 * Part of the backend stand-in (see BackendServer): likes, comments and bookmarks of songs, posts and the
 * feed, and songs sent to friends with their replies.
 */
package songbook.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class Social {
    /** The page size of the paged lists (the app reads a shorter page as the last one). */
    static final int PAGE = 100;

    /** A comment on a song or a post; its field names are the JSON names of CommentDM. */
    public static class Comment {
        String comment_id, contact, full_name, profile_pic, comment_text, created_on;
        transient String on;
    }

    /** A post of a song to the feed; the JSON (NewsFeedDM) is made per viewer by post(). */
    public static class Post {
        String id, songId, owner, text, created;
        final Set<String> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();

        public String id() {
            return id;
        }

        public String text() {
            return text;
        }

        public int likes() {
            return likes.size();
        }

        public int comments() {
            return comments.size();
        }
    }

    /** A reply to a sent song; its field names are the JSON names of RecievedSongCommentDM. */
    public static class BucketReply {
        String comment_id, bucket_id, contact, full_name, comment_text, created_on;
    }

    /** A song sent from one account to another ("bucket"); the JSON (RecievedSongDM) is made by bucket(). */
    public static class Bucket {
        String id, from, to, title, artists, coverArt, created;
        final List<BucketReply> replies = new ArrayList<>();

        public String id() {
            return id;
        }

        public int replies() {
            return replies.size();
        }
    }

    private final BackendServer server;
    /** song id -> contacts that like it. */
    private final Map<String, Set<String>> songLikes = new LinkedHashMap<>();
    private final List<Comment> songComments = new ArrayList<>();
    /** contact -> bookmarked song ids, in the order they were added. */
    private final Map<String, Set<String>> bookmarks = new LinkedHashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final List<Bucket> buckets = new ArrayList<>();
    private int lastId;
    private long lastStamp;

    Social(BackendServer server) {
        this.server = server;
    }

    // ---- for the other parts (a user's song list) and for tests ------------------------------------

    public synchronized int likes(String songId) {
        Set<String> likers = songLikes.get(songId);
        return likers == null ? 0 : likers.size();
    }

    public synchronized int comments(String songId) {
        return commentsOn(songComments, songId).size();
    }

    public synchronized boolean liked(Accounts.Account a, String songId) {
        Set<String> likers = songLikes.get(songId);
        return likers != null && likers.contains(a.contact);
    }

    public synchronized boolean bookmarked(Accounts.Account a, String songId) {
        Set<String> marks = bookmarks.get(a.contact);
        return marks != null && marks.contains(songId);
    }

    /** A song as the viewer sees it (the JSON of FriendSongDM). */
    public synchronized Map<String, Object> friendSong(Accounts.Account viewer, Songs.Song s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("friend_no", s.owner);
        m.put("song_id", s.song_id);
        m.put("cover_art", s.cover_art);
        m.put("title", s.title);
        m.put("album", s.album);
        m.put("artists", s.artists);
        m.put("have_user_liked", String.valueOf(liked(viewer, s.song_id)));
        m.put("is_recent", "false");
        m.put("is_bookmarked", String.valueOf(bookmarked(viewer, s.song_id)));
        m.put("total_likes", likes(s.song_id));
        m.put("total_comments", comments(s.song_id));
        return m;
    }

    /** Likes or unlikes a song as api/user/songslist/{song_id}/like/add/ does; true when it is now liked. */
    public synchronized boolean likeSong(Accounts.Account a, Songs.Song s) {
        Set<String> likers = songLikes.get(s.song_id);
        if (likers == null) songLikes.put(s.song_id, likers = new LinkedHashSet<>());
        if (likers.remove(a.contact)) return false;
        likers.add(a.contact);
        tell(s.owner, a, "S", a.full_name + " liked your song " + s.title,
                details("like", "song_id", s.song_id, "title", s.title, "cover_art", s.cover_art));
        return true;
    }

    /** Bookmarks a song or removes the bookmark, as api/user/bookmark/{song_id}/add/ does; true when now bookmarked. */
    public synchronized boolean bookmark(Accounts.Account a, Songs.Song s) {
        Set<String> marks = bookmarks.get(a.contact);
        if (marks == null) bookmarks.put(a.contact, marks = new LinkedHashSet<>());
        if (marks.remove(s.song_id)) return false;
        marks.add(s.song_id);
        return true;
    }

    /** Likes or unlikes a post as api/user/post/{post_id}/like/add/ does; true when it is now liked. */
    public synchronized boolean likePost(Accounts.Account a, Post p) {
        if (p.likes.remove(a.contact)) return false;
        p.likes.add(a.contact);
        tell(p.owner, a, "P", a.full_name + " liked your post", details("like", "post_id", p.id, "post_text", p.text));
        return true;
    }

    /** Comments on a song as api/user/songslist/{song_id}/comment/add/ does. */
    public synchronized Comment commentSong(Accounts.Account a, Songs.Song s, String text) {
        Comment c = comment(a, s.song_id, text);
        songComments.add(c);
        tell(s.owner, a, "S", a.full_name + " commented on your song " + s.title,
                details("comment", "song_id", s.song_id, "title", s.title, "cover_art", s.cover_art));
        return c;
    }

    /** Comments on a post as api/user/post/{post_id}/comment/add/ does. */
    public synchronized Comment commentPost(Accounts.Account a, Post p, String text) {
        Comment c = comment(a, p.id, text);
        p.comments.add(c);
        tell(p.owner, a, "P", a.full_name + " commented on your post", details("comment", "post_id", p.id, "post_text", p.text));
        return c;
    }

    /** Posts a song to the feed as api/user/post/add/ does, for tests that prepare other users. */
    public synchronized Post addPost(Accounts.Account owner, Songs.Song song, String text) {
        Post p = new Post();
        p.id = nextId();
        p.songId = song.song_id;
        p.owner = owner.contact;
        p.text = text;
        p.created = stamp();
        posts.add(p);
        return p;
    }

    /** Sends a song as api/user/bucket/send-song/ does, for tests that prepare other users. */
    public synchronized Bucket send(Accounts.Account from, Accounts.Account to, String title, String artists,
                                    String coverArt) {
        Bucket b = new Bucket();
        b.id = nextId();
        b.from = from.contact;
        b.to = to.contact;
        b.title = title;
        b.artists = artists;
        b.coverArt = coverArt == null ? "" : coverArt;
        b.created = stamp();
        buckets.add(b);
        server.notifications.add(to, from, "B", from.full_name + " sent you a song: " + title,
                details("send", "bucket_id", b.id, "title", title, "cover_art", b.coverArt));
        return b;
    }

    /** Replies about a sent song as api/user/bucket/{bucket_id}/comment/add/ does (a is its sender or receiver). */
    public synchronized BucketReply reply(Accounts.Account a, Bucket b, String text) {
        BucketReply c = new BucketReply();
        c.comment_id = nextId();
        c.bucket_id = b.id;
        c.contact = a.contact;
        c.full_name = a.full_name;
        c.comment_text = text;
        c.created_on = stamp();
        b.replies.add(c);
        tell(b.from.equals(a.contact) ? b.to : b.from, a, "B", a.full_name + " replied about " + b.title,
                details("reply", "bucket_id", b.id, "title", b.title, "cover_art", b.coverArt));
        return c;
    }

    public synchronized List<Post> postsOf(Accounts.Account a) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            if (p.owner.equals(a.contact)) list.add(p);
        }
        return list;
    }

    public synchronized List<Bucket> received(Accounts.Account a) {
        List<Bucket> list = new ArrayList<>();
        for (Bucket b : buckets) {
            if (b.to.equals(a.contact)) list.add(b);
        }
        return list;
    }

    // ---- helpers -------------------------------------------------------------------------------------

    private String nextId() {
        return String.valueOf(++lastId);
    }

    /** A creation time that sorts as text and grows with every call, as the app orders by created_on. */
    private String stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(lastStamp));
    }

    private static Map<String, Object> details(String type, String... pairs) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("notification_type", type);
        for (int i = 0; i < pairs.length; i += 2) d.put(pairs[i], pairs[i + 1]);
        return d;
    }

    /** Tells the owner of a thing about another account's action on it. */
    private void tell(String ownerContact, Accounts.Account from, String kind, String text, Map<String, Object> details) {
        Accounts.Account owner = server.accounts.byContact(ownerContact);
        if (owner != null && !owner.contact.equals(from.contact)) {
            server.notifications.add(owner, from, kind, text, details);
        }
    }

    private static List<Comment> commentsOn(List<Comment> all, String id) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : all) {
            if (c.on.equals(id)) list.add(c);
        }
        return list;
    }

    private Comment comment(Accounts.Account a, String on, String text) {
        Comment c = new Comment();
        c.comment_id = nextId();
        c.contact = a.contact;
        c.full_name = a.full_name;
        c.profile_pic = a.profile_pic;
        c.comment_text = text;
        c.created_on = stamp();
        c.on = on;
        return c;
    }

    /** Removes a comment that its author, or the owner of what it is on, removes. */
    private Object removeComment(List<Comment> all, String on, String commentId, String owner, Accounts.Account a) {
        for (Comment c : all) {
            if (!c.comment_id.equals(commentId) || !c.on.equals(on)) continue;
            if (!c.contact.equals(a.contact) && !owner.equals(a.contact)) {
                return BackendServer.status(403, BackendServer.message("You can't remove this comment."));
            }
            all.remove(c);
            return BackendServer.message("Comment removed.");
        }
        return BackendServer.notFound("Comment");
    }

    /** A user as the viewer sees them (the JSON of FriendDM). */
    private Map<String, Object> user(Accounts.Account viewer, String contact) {
        Accounts.Account a = server.accounts.byContact(contact);
        if (a != null) return server.relations.friend(viewer, a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contact", contact);
        return m;
    }

    /** Whether the viewer may see what the account with that contact shares (Relations' rule). */
    private boolean visible(Accounts.Account viewer, String contact) {
        Accounts.Account a = server.accounts.byContact(contact);
        return a != null && server.relations.hasAccess(viewer, a);
    }

    private List<Map<String, Object>> users(Accounts.Account viewer, Set<String> contacts) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (contacts != null) {
            for (String c : contacts) list.add(user(viewer, c));
        }
        return list;
    }

    private Map<String, Object> post(Accounts.Account viewer, Post p) {
        Songs.Song s = server.songs.byId(p.songId);
        Accounts.Account owner = server.accounts.byContact(p.owner);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("post_id", p.id);
        m.put("post_text", p.text);
        m.put("created_on", p.created);
        m.put("total_likes", p.likes.size());
        m.put("total_comments", p.comments.size());
        m.put("have_user_liked", String.valueOf(p.likes.contains(viewer.contact)));
        m.put("song_title", s == null ? "" : s.title);
        m.put("artists", s == null ? "" : s.artists);
        m.put("genre", s == null ? "" : s.genre);
        m.put("cover_art", s == null ? "" : s.cover_art);
        m.put("contact", p.owner);
        m.put("full_name", owner == null ? "" : owner.full_name);
        m.put("profile_pic", owner == null ? "" : owner.profile_pic);
        return m;
    }

    /** Page n (from 1) of the posts that pass, newest first, as the viewer sees them. */
    private List<Map<String, Object>> feed(Accounts.Account viewer, BackendServer.Request r, String onlyOwner) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            Accounts.Account owner = server.accounts.byContact(p.owner);
            boolean shown = onlyOwner != null ? p.owner.equals(onlyOwner)
                    : p.owner.equals(viewer.contact) || owner != null && server.relations.follows(viewer, owner);
            if (shown) list.add(p);
        }
        Collections.reverse(list);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Post p : page(list, r)) page.add(post(viewer, p));
        return page;
    }

    private static <T> List<T> page(List<T> all, BackendServer.Request r) {
        int from = (Math.max(1, r.intField("page", 1)) - 1) * PAGE;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private Post postById(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }

    private Bucket bucketOf(Accounts.Account a, String id) {
        for (Bucket b : buckets) {
            if (b.id.equals(id) && (b.from.equals(a.contact) || b.to.equals(a.contact))) return b;
        }
        return null;
    }

    /** A sent song (the JSON of RecievedSongDM); contact, name and picture are those of the other account. */
    private Map<String, Object> bucket(Accounts.Account viewer, Bucket b) {
        Accounts.Account other = server.accounts.byContact(b.from.equals(viewer.contact) ? b.to : b.from);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bucket_id", b.id);
        m.put("song_title", b.title);
        m.put("artists", b.artists);
        m.put("cover_art", b.coverArt);
        m.put("created_on", b.created);
        m.put("contact", other == null ? "" : other.contact);
        m.put("full_name", other == null ? "" : other.full_name);
        m.put("profile_pic", other == null ? "" : other.profile_pic);
        m.put("total_comments", b.replies.size());
        m.put("comment_data", b.replies);
        return m;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- endpoints -------------------------------------------------------------------------------------

    void routes() {
        songRoutes();
        postRoutes();
        bucketRoutes();
    }

    private void songRoutes() {
        server.post("api/user/songslist/{song_id}/like/add/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Songs.Song s = server.songs.byId(r.param(0));
                    if (s == null) return BackendServer.notFound("Song");
                    return BackendServer.message(likeSong(r.account, s) ? "Song liked." : "Song unliked.");
                }
            }
        });
        server.get("api/user/songslist/{song_id}/like/all/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    if (server.songs.byId(r.param(0)) == null) return BackendServer.notFound("Song");
                    return users(r.account, songLikes.get(r.param(0)));
                }
            }
        });
        server.get("api/user/songslist/{song_id}/comment/all/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    if (server.songs.byId(r.param(0)) == null) return BackendServer.notFound("Song");
                    return commentsOn(songComments, r.param(0));
                }
            }
        });
        server.post("api/user/songslist/{song_id}/comment/add/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Songs.Song s = server.songs.byId(r.param(0));
                    if (s == null) return BackendServer.notFound("Song");
                    String text = r.field("comment_text");
                    if (blank(text)) return BackendServer.badRequest("comment_text is required");
                    return commentSong(r.account, s, text);
                }
            }
        });
        server.post("api/user/songslist/{song_id}/comment/{comment_id}/remove/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Songs.Song s = server.songs.byId(r.param(0));
                    if (s == null) return BackendServer.notFound("Song");
                    return removeComment(songComments, s.song_id, r.param(1), s.owner, r.account);
                }
            }
        });
        server.get("api/user/songslist/song/{song_id}/details/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Songs.Song s = server.songs.byId(r.param(0));
                if (s == null) return BackendServer.notFound("Song");
                if (!visible(r.account, s.owner)) return BackendServer.status(403, BackendServer.message("This song is private."));
                return friendSong(r.account, s);
            }
        });
        server.post("api/user/bookmark/{song_id}/add/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Songs.Song s = server.songs.byId(r.param(0));
                    if (s == null) return BackendServer.notFound("Song");
                    return BackendServer.message(bookmark(r.account, s) ? "Bookmark added." : "Bookmark removed.");
                }
            }
        });
        server.get("api/user/bookmark/all/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    List<Map<String, Object>> list = new ArrayList<>();
                    Set<String> marks = bookmarks.get(r.account.contact);
                    if (marks != null) {
                        for (String id : marks) {
                            Songs.Song s = server.songs.byId(id);
                            if (s != null) list.add(friendSong(r.account, s));
                        }
                    }
                    Collections.reverse(list);
                    return new ArrayList<>(page(list, r));
                }
            }
        });
    }

    private void postRoutes() {
        server.post("api/user/post/add/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Songs.Song s = server.songs.byId(r.field("song_id"));
                    if (s == null) return BackendServer.notFound("Song");
                    if (blank(r.field("post_text"))) return BackendServer.badRequest("post_text is required");
                    return post(r.account, addPost(r.account, s, r.field("post_text")));
                }
            }
        });
        server.get("api/user/newsfeed/all/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    return feed(r.account, r, null);
                }
            }
        });
        server.get("api/user/post/list/{no}/all/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    if (server.accounts.byContact(r.param(0)) == null) return BackendServer.notFound("User");
                    if (!visible(r.account, r.param(0))) return BackendServer.status(403, BackendServer.message("These posts are private."));
                    return feed(r.account, r, r.param(0));
                }
            }
        });
        server.get("api/user/post/{post_id}/details/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Post p = postById(r.param(0));
                    return p == null ? BackendServer.notFound("Post") : post(r.account, p);
                }
            }
        });
        server.post("api/user/post/{post_id}/remove/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Post p = postById(r.param(0));
                    if (p == null) return BackendServer.notFound("Post");
                    if (!p.owner.equals(r.account.contact)) {
                        return BackendServer.status(403, BackendServer.message("You can't remove this post."));
                    }
                    posts.remove(p);
                    return BackendServer.message("Post removed.");
                }
            }
        });
        server.post("api/user/post/{post_id}/like/add/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Post p = postById(r.param(0));
                    if (p == null) return BackendServer.notFound("Post");
                    return BackendServer.message(likePost(r.account, p) ? "Post liked." : "Post unliked.");
                }
            }
        });
        server.get("api/user/post/{post_id}/like/all/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Post p = postById(r.param(0));
                    return p == null ? BackendServer.notFound("Post") : users(r.account, p.likes);
                }
            }
        });
        server.get("api/user/post/{post_id}/comment/all/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Post p = postById(r.param(0));
                    return p == null ? BackendServer.notFound("Post") : new ArrayList<>(p.comments);
                }
            }
        });
        server.post("api/user/post/{post_id}/comment/add/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Post p = postById(r.param(0));
                    if (p == null) return BackendServer.notFound("Post");
                    String text = r.field("comment_text");
                    if (blank(text)) return BackendServer.badRequest("comment_text is required");
                    return commentPost(r.account, p, text);
                }
            }
        });
        server.post("api/user/post/{post_id}/comment/{comment_id}/remove/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Post p = postById(r.param(0));
                    if (p == null) return BackendServer.notFound("Post");
                    return removeComment(p.comments, p.id, r.param(1), p.owner, r.account);
                }
            }
        });
    }

    private void bucketRoutes() {
        server.post("api/user/bucket/send-song/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Accounts.Account to = server.accounts.byContact(r.field("contact_number"));
                if (to == null) return BackendServer.notFound("User");
                if (to.contact.equals(r.account.contact)) return BackendServer.badRequest("You can't send a song to yourself.");
                if (blank(r.field("song_title"))) return BackendServer.badRequest("song_title is required");
                send(r.account, to, r.field("song_title"), r.field("artists"), r.field("cover_art"));
                return BackendServer.message("Song sent.");
            }
        });
        server.get("api/user/bucket/received/list/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                return bucketList(r.account, true);
            }
        });
        server.get("api/user/bucket/sent/list/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                return bucketList(r.account, false);
            }
        });
        server.get("api/user/bucket/{bucket_id}/details/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Bucket b = bucketOf(r.account, r.param(0));
                    return b == null ? BackendServer.notFound("Song") : bucket(r.account, b);
                }
            }
        });
        server.post("api/user/bucket/{bucket_id}/comment/add/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Bucket b = bucketOf(r.account, r.param(0));
                    if (b == null) return BackendServer.notFound("Song");
                    String text = r.field("comment_text");
                    if (blank(text)) return BackendServer.badRequest("comment_text is required");
                    return reply(r.account, b, text);
                }
            }
        });
        server.post("api/user/bucket/{bucket_id}/comment/{comment_id}/delete/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                synchronized (Social.this) {
                    Bucket b = bucketOf(r.account, r.param(0));
                    if (b == null) return BackendServer.notFound("Song");
                    for (BucketReply c : b.replies) {
                        if (!c.comment_id.equals(r.param(1))) continue;
                        if (!c.contact.equals(r.account.contact)) {
                            return BackendServer.status(403, BackendServer.message("You can't delete this reply."));
                        }
                        b.replies.remove(c);
                        return BackendServer.message("Reply deleted.");
                    }
                    return BackendServer.notFound("Reply");
                }
            }
        });
    }

    private synchronized List<Map<String, Object>> bucketList(Accounts.Account a, boolean received) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bucket b : buckets) {
            if ((received ? b.to : b.from).equals(a.contact)) list.add(bucket(a, b));
        }
        Collections.reverse(list);
        return list;
    }
}
