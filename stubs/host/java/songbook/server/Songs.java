/*
 * Part of the backend stand-in (see BackendServer): each account's own song list (added with cover art,
 * updated, deleted, listed), its cover pictures served by URL, play counts and the account's status.
 */
package songbook.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Songs {
    /** One song of an account's list; its field names are the JSON names of ServerSongDM. */
    public static class Song {
        String song_id, title, artists, album, genre, added_at, cover_art = "";
        int counter;
        long local_id;
        transient String owner;

        public String id() {
            return song_id;
        }

        public String owner() {
            return owner;
        }

        public String title() {
            return title;
        }

        public String coverArt() {
            return cover_art;
        }

        public int counter() {
            return counter;
        }

        public long localId() {
            return local_id;
        }
    }

    private final BackendServer server;
    private final Map<String, Song> byId = Collections.synchronizedMap(new LinkedHashMap<String, Song>());
    /** The last id given; ids of deleted songs are not given again. */
    private int lastId;

    Songs(BackendServer server) {
        this.server = server;
    }

    public Song byId(String id) {
        return id == null ? null : byId.get(id);
    }

    /** The songs of one account, in the order they were added. */
    public List<Song> of(Accounts.Account account) {
        List<Song> list = new ArrayList<>();
        synchronized (byId) {
            for (Song s : byId.values()) {
                if (s.owner.equals(account.contact)) list.add(s);
            }
        }
        return list;
    }

    /** Adds a song to an account's list (as api/user/songslist/add/ does), for tests that prepare other users. */
    public synchronized Song add(Accounts.Account owner, String title, String artist, String album, String genre) {
        Song s = new Song();
        s.song_id = String.valueOf(++lastId);
        s.owner = owner.contact;
        s.title = title;
        s.artists = artist;
        s.album = album;
        s.genre = genre;
        s.added_at = String.valueOf(System.currentTimeMillis() / 1000);
        byId.put(s.song_id, s);
        return s;
    }

    /** The song with that id in the account's own list, or null. */
    private Song own(BackendServer.Request r) {
        Song s = byId(r.param(0));
        return s != null && s.owner.equals(r.account.contact) ? s : null;
    }

    /** Keeps an uploaded cover picture and gives the song the URL it is served at. */
    private void keepCover(Song s, BackendServer.Request r) {
        byte[] picture = r.files.get("cover_art");
        if (picture != null && picture.length > 0) s.cover_art = server.keepPicture(picture);
    }

    private static void set(Song s, BackendServer.Request r) {
        if (r.field("title") != null) s.title = r.field("title");
        if (r.field("artists") != null) s.artists = r.field("artists");
        if (r.field("album") != null) s.album = r.field("album");
        if (r.field("genre") != null) s.genre = r.field("genre");
    }

    /** Adds a song that an earlier install of the app uploaded with its local (media store) id. */
    public Song add(Accounts.Account owner, String title, String artist, String album, String genre, long localId) {
        Song s = add(owner, title, artist, album, genre);
        s.local_id = localId;
        return s;
    }

    /** The status that the account's friends see (set by hand or by what it plays). */
    public String status(Accounts.Account account) {
        return account.user_status;
    }

    void routes() {
        server.post("api/user/songslist/add/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                String title = r.field("title");
                if (title == null || title.isEmpty()) return BackendServer.badRequest("title is required");
                long localId;
                try {
                    localId = Long.parseLong(r.field("local_id"));
                } catch (RuntimeException e) {
                    return BackendServer.badRequest("local_id must be a number");
                }
                Song s = add(r.account, title, r.field("artists"), r.field("album"), r.field("genre"));
                if (r.field("added_at") != null) s.added_at = r.field("added_at");
                s.counter = r.intField("counter", 0);
                s.local_id = localId;
                keepCover(s, r);
                return s;
            }
        });
        server.post("api/user/songslist/song/{song_id}/update/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Song s = own(r);
                if (s == null) return BackendServer.notFound("Song");
                if (r.field("local_id") != null) {
                    try {
                        s.local_id = Long.parseLong(r.field("local_id"));
                    } catch (RuntimeException e) {
                        return BackendServer.badRequest("local_id must be a number");
                    }
                }
                set(s, r);
                keepCover(s, r);
                return s;
            }
        });
        server.post("api/user/songslist/song/{song_id}/delete/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Song s = own(r);
                if (s == null) return BackendServer.notFound("Song");
                byId.remove(s.song_id);
                return BackendServer.message("Song deleted.");
            }
        });
        server.get("api/user/songslist/delete/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                for (Song s : of(r.account)) byId.remove(s.song_id);
                return BackendServer.message("All songs deleted.");
            }
        });
        server.get("api/user/songslist/details/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Song s : of(r.account)) {
                    Map<String, Object> copy = new LinkedHashMap<>();
                    copy.put("song_id", s.song_id);
                    copy.put("local_id", s.local_id);
                    list.add(copy);
                }
                return list;
            }
        });
        server.post("api/user/music-activity/update/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Song s = byId(r.field("song_id"));
                if (s == null || !s.owner.equals(r.account.contact)) return BackendServer.notFound("Song");
                s.counter = r.intField("play_count", s.counter);
                if (r.field("user_status") != null) r.account.user_status = r.field("user_status");
                return BackendServer.message("Music activity updated.");
            }
        });
        server.post("api/user/status/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                String status = r.field("user_status");
                if (status == null) return BackendServer.badRequest("user_status is required");
                r.account.user_status = status;
                return BackendServer.message("Status updated.");
            }
        });
    }
}
