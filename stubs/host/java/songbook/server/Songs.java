/*
 * Part of the backend stand-in (see BackendServer): each account's song list, likes, comments and
 * bookmarks.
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
    }

    private final BackendServer server;
    private final Map<String, Song> byId = Collections.synchronizedMap(new LinkedHashMap<String, Song>());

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
        s.song_id = String.valueOf(byId.size() + 1);
        s.owner = owner.contact;
        s.title = title;
        s.artists = artist;
        s.album = album;
        s.genre = genre;
        s.added_at = String.valueOf(System.currentTimeMillis() / 1000);
        byId.put(s.song_id, s);
        return s;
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
