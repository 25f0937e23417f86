/*
 * Caches friends' songs in the local_friends_songs SQLite table, one row per song_id, through one
 * shared helper. Writers stamp each row with a session value read once when the class loads.
 * Later, deleteOldSongs can drop a friend's rows that were not rewritten during the current
 * session. Readers map rows into FriendSongDM objects and split a friend's songs into recent and
 * older lists by the is_recent text flag. Flag columns hold the strings "true" or "false". The
 * overridden database getters return null when opening fails, and every method then does nothing
 * and returns its empty default.
 */
package com.elvidex.songbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.ApplicationContext;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;

import java.util.ArrayList;

public class FriendSongDatabase extends DatabaseHelper {

    /**
     * Session stamp written by insertSong and saveSong; it is not re-read while the class stays
     * loaded, so every write in that time carries the same value.
     */
    private static int songSession;

    static {
        songSession = AppPreferences.getInstance().getSessionValue();
    }

    /**
     * Shared instance, assigned both by getInstance and by the constructor itself.
     */
    public static FriendSongDatabase instance = null;

    /**
     * song_id is the primary key, so a second insert with the same id is rejected, while
     * friend_number is not unique and groups many songs under one friend.
     */
    public static String createTableSql = "CREATE TABLE local_friends_songs(" +
            "song_id TEXT PRIMARY KEY," +
            " friend_number TEXT," +
            " cover_art TEXT," +
            " cover_path TEXT," +
            " song_title TEXT NOT NULL," +
            " song_album TEXT," +
            " song_artist TEXT," +
            " is_recent TEXT," +
            " total_likes INTEGER," +
            " total_comments INTEGER," +
            " song_session INTEGER," +
            " is_bookmarked TEXT," +
            " has_user_like TEXT " +
            ")";

    /**
     * Private so callers go through getInstance; the new object records itself as the shared
     * instance.
     */
    private FriendSongDatabase(Context context) {
        super(context);
        instance = this;
    }

    /**
     * Builds the helper lazily with the application context on the first call and hands back that
     * same object on later calls.
     */
    public static FriendSongDatabase getInstance() {
        if (instance == null) {
            instance = new FriendSongDatabase(ApplicationContext.getAppContext());
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Returns either an empty outer list (no rows, or no database) or exactly two lists: index 0
     * holds rows whose is_recent is "true", index 1 the rest. For example, three rows flagged
     * "true", "false", "true" give inner sizes 2 and 1. Callers must check the outer size before
     * reading index 0.
     */
    public ArrayList<ArrayList<FriendSongDM>> getFriendSongs(String friendNo) {
        ArrayList<ArrayList<FriendSongDM>> friendSongs = new ArrayList<>();
        ArrayList<FriendSongDM> recentSongs = new ArrayList<>();
        ArrayList<FriendSongDM> oldSongs = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        if (db != null) {

            Cursor cursor = db.query("local_friends_songs",
                    new String[]{"friend_number", "song_id", "cover_art", "song_title", "song_album", "cover_path", "song_artist",
                            "total_likes", "total_likes", "total_comments", "song_session", "has_user_like", "is_recent", "is_bookmarked"},
                    "friend_number=?", new String[]{friendNo},
                    null, null, null, null);

            // moveToFirst is false for an empty result, which skips adding both inner lists, so
            // the outer list stays empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FriendSongDM temp = new FriendSongDM();

                    temp.setFriend_no(cursor.getString(cursor.getColumnIndex("friend_number")));
                    temp.setSong_id(cursor.getString(cursor.getColumnIndex("song_id")));
                    temp.setCover_art(cursor.getString(cursor.getColumnIndex("cover_art")));
                    temp.setCover_path(cursor.getString(cursor.getColumnIndex("cover_path")));
                    temp.setTitle(cursor.getString(cursor.getColumnIndex("song_title")));
                    temp.setAlbum(cursor.getString(cursor.getColumnIndex("song_album")));
                    temp.setArtist(cursor.getString(cursor.getColumnIndex("song_artist")));
                    temp.setTotal_likes_counts(cursor.getInt(cursor.getColumnIndex("total_likes")));
                    temp.setTotal_comments_count(cursor.getInt(cursor.getColumnIndex("total_comments")));
                    temp.setIs_recent(cursor.getString(cursor.getColumnIndex("is_recent")));
                    temp.setHave_user_liked(cursor.getString(cursor.getColumnIndex("has_user_like")));
                    temp.setIs_bookmarked(cursor.getString(cursor.getColumnIndex("is_bookmarked")));

                    // Only the exact lowercase string "true" counts as recent; any other value
                    // lands in the older list.
                    if (temp.getIs_recent().equals("true")) {
                        recentSongs.add(temp);
                    } else
                        oldSongs.add(temp);
                }
                while (cursor.moveToNext());
                cursor.close();
                friendSongs.add(recentSongs);
                friendSongs.add(oldSongs);

            } else {
                if (cursor != null)
                    cursor.close();
            }
        }


        return friendSongs;
    }

    /**
     * Inserts a new row, taking the bookmark flag from BookmarkDao rather than from the passed
     * object, and setting cover_path to "unknown". Use saveSong for rows that already exist:
     * SQLiteDatabase.insert returns -1 instead of throwing when song_id is already present, so
     * nothing reaches the caller.
     */
    public void insertSong(FriendSongDM temp) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {

            BookmarkDao bookmarkDao = BookmarkDao.getInstance();
            String isBookmarked = "false";
            // Without a BookmarkDao instance the song is stored as not bookmarked.
            if (bookmarkDao != null) {
                isBookmarked = (bookmarkDao.isBookmarked(temp.getSong_id())) ? "true" : "false";
            }

            ContentValues values = new ContentValues();
            values.put("friend_number", temp.getFriend_no());
            values.put("song_id", temp.getSong_id());
            values.put("cover_art", temp.getCover_art());
            values.put("cover_path", "unknown");
            values.put("song_title", temp.getTitle());
            values.put("song_album", temp.getAlbum());
            values.put("song_artist", temp.getArtist());
            values.put("total_likes", temp.getTotal_likes_counts());
            values.put("total_comments", temp.getTotal_comments_count());
            values.put("has_user_like", temp.getHave_user_liked());
            values.put("is_recent", temp.getIs_recent());
            values.put("is_bookmarked", isBookmarked);
            // Stamps the row with the current session so deleteOldSongs keeps it.
            values.put("song_session", songSession);

            db.insert("local_friends_songs", null, values);
        }
    }

    /**
     * Overwrites total_likes on the row with this song_id; an id that is not stored updates
     * nothing.
     */
    public void updateLikes(String songId, int totalLikes) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            ContentValues newValues = new ContentValues();
            newValues.put("total_likes", totalLikes);

            db.update("local_friends_songs",
                    newValues,
                    "song_id =?",
                    new String[]{songId});
        }
    }

    /**
     * Changes only is_bookmarked, and only after a lookup finds the row; ids that are not stored
     * leave the table untouched.
     */
    public void updateBookmark(String songId, String isBookmarked) {

        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            Cursor c = db.query("local_friends_songs", null, "song_id=?", new String[]{songId}, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                c.close();
                ContentValues newValues = new ContentValues();
                newValues.put("is_bookmarked", isBookmarked);
                db.update("local_friends_songs", newValues, "song_id = ?", new String[]{songId});
            } else {
                if (c != null)
                    c.close();
            }
        }
    }

    /**
     * Returns null when no row matches or the database cannot be opened. Otherwise it returns a
     * filled FriendSongDM from the matching row; song_id is unique, so at most one row matches.
     */
    public FriendSongDM getSongById(String songId) {

        FriendSongDM temp = null;

        SQLiteDatabase db = this.getReadableDatabase();

        if (db != null) {

            Cursor cursor = db.query("local_friends_songs",
                    new String[]{"friend_number", "song_id", "cover_art", "song_title", "song_album", "cover_path", "song_artist",
                            "total_likes", "total_likes", "total_comments", "song_session", "has_user_like", "is_recent", "is_bookmarked"},
                    "song_id=? ", new String[]{songId},
                    null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                Log.d("FRIEND_SONG_TESTING", "fsdb getold not null");

                temp = new FriendSongDM();

                temp.setFriend_no(cursor.getString(cursor.getColumnIndex("friend_number")));
                temp.setSong_id(cursor.getString(cursor.getColumnIndex("song_id")));
                temp.setCover_art(cursor.getString(cursor.getColumnIndex("cover_art")));
                temp.setCover_path(cursor.getString(cursor.getColumnIndex("cover_path")));
                temp.setTitle(cursor.getString(cursor.getColumnIndex("song_title")));
                temp.setAlbum(cursor.getString(cursor.getColumnIndex("song_album")));
                temp.setArtist(cursor.getString(cursor.getColumnIndex("song_artist")));
                temp.setTotal_likes_counts(cursor.getInt(cursor.getColumnIndex("total_likes")));
                temp.setTotal_comments_count(cursor.getInt(cursor.getColumnIndex("total_comments")));
                temp.setIs_recent(cursor.getString(cursor.getColumnIndex("is_recent")));
                temp.setHave_user_liked(cursor.getString(cursor.getColumnIndex("has_user_like")));
                temp.setIs_bookmarked(cursor.getString(cursor.getColumnIndex("is_bookmarked")));
                cursor.close();

            } else {

                if (cursor != null)
                    cursor.close();

                Log.d("FRIEND_SONG_TESTING", "fsdb getold null");

                return null;
            }
        }
        return temp;
    }

    /**
     * Updates an existing row only; if the song_id is not stored yet, nothing is written, so new
     * songs must go through insertSong. The is_bookmarked column is left as it was.
     */
    public void saveSong(FriendSongDM songDM) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newValues;
        if (db != null) {

            Cursor cursor = db.query("local_friends_songs",
                    new String[]{"cover_art"},
                    "song_id=?",
                    new String[]{songDM.getSong_id()},
                    null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                String oldcoverArt = cursor.getString(cursor.getColumnIndex("cover_art"));
                String newCoverArt = songDM.getCover_art();

                // a changed cover art invalidates the cached cover file
                if (!oldcoverArt.equals(newCoverArt)) {
                    // Example: stored art "a.jpg" and incoming "b.jpg" differ, so the path becomes
                    // "unknown" and is written below.
                    songDM.setCover_path("unknown");
                }

                newValues = new ContentValues();
                newValues.put("friend_number", songDM.getFriend_no());
                newValues.put("cover_art", songDM.getCover_art());
                // The path is written only when non-empty, so an incoming object with a null or
                // empty path keeps the stored path, unless the art changed just above.
                if(songDM.getCover_path() !=null && !songDM.getCover_path().isEmpty())
                {
                    newValues.put("cover_path", songDM.getCover_path());
                }
                newValues.put("song_title", songDM.getTitle());
                newValues.put("song_album", songDM.getAlbum());
                newValues.put("song_artist", songDM.getArtist());
                newValues.put("total_likes", songDM.getTotal_likes_counts());
                newValues.put("total_comments", songDM.getTotal_comments_count());
                newValues.put("has_user_like", songDM.getHave_user_liked());
                newValues.put("is_recent", songDM.getIs_recent());
                // Re-stamping with the current session marks the row as refreshed and protects it
                // from deleteOldSongs.
                newValues.put("song_session", songSession);

                // i is the number of rows changed, which is 1 here because the row was just found.
                int i = db.update("local_friends_songs", newValues, "song_id = ?", new String[]{songDM.getSong_id()});
                cursor.close();

                Log.d("FRIEND_SONG_FRAGMENT", "song exist update " + i + " " + songDM.getTitle() + " " + songDM.getSong_id());


            } else {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    /**
     * Same pattern as updateLikes, applied to total_comments.
     */
    public void updateComments(String songId, int totalComments) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            ContentValues newValues = new ContentValues();
            newValues.put("total_comments", totalComments);

            db.update("local_friends_songs",
                    newValues,
                    "song_id =?",
                    new String[]{songId});
        }
    }

    /**
     * Returns null when the song is not stored; otherwise {likes, comments, userLiked}, where
     * userLiked is 1 only for "true". Example: 12 likes, 3 comments and "false" give {12, 3, 0}.
     */
    public int[] getLikeCounts(String songId) {
        int[] counts = null;
        SQLiteDatabase db = this.getReadableDatabase();

        if (db != null) {

            Cursor cursor = db.query("local_friends_songs",
                    new String[]{"total_likes", "total_comments", "has_user_like"},
                    "song_id=? ", new String[]{songId},
                    null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                counts = new int[3];
                counts[0] = cursor.getInt(cursor.getColumnIndex("total_likes"));
                counts[1] = cursor.getInt(cursor.getColumnIndex("total_comments"));
                String hasUserLike = cursor.getString(cursor.getColumnIndex("has_user_like"));
                if (hasUserLike.equals("true"))
                    counts[2] = 1;
                else
                    counts[2] = 0;
                cursor.close();
            } else {
                if (cursor != null)
                    cursor.close();
            }
        }

        return counts;
    }

    /**
     * Matches the title as a substring across all friends' songs, using LIKE with % on both sides,
     * so "love" finds "Lovely Day"; SQLite's LIKE ignores ASCII case by default. Any % or _ inside
     * the title also acts as a wildcard. Returns an empty list when nothing matches or the
     * database is unavailable.
     */
    public ArrayList<FriendSongDM> searchSongs(String title) {
        ArrayList<FriendSongDM> songDMs = new ArrayList<>();

        FriendSongDM temp;

        SQLiteDatabase db = this.getReadableDatabase();

        if (db != null) {

            Cursor cursor = db.query("local_friends_songs",
                    new String[]{"friend_number", "song_id", "cover_art", "song_title", "song_album",
                            "cover_path", "song_artist", "total_likes", "total_likes", "total_comments", "song_session",
                            "has_user_like", "is_recent", "is_bookmarked"},
                    "song_title LIKE ?", new String[]{"%" + title + "%"},
                    null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                Log.d("FRIEND_SONG_TESTING", "fsdb getold not null");

                do {
                    temp = new FriendSongDM();
                    temp.setFriend_no(cursor.getString(cursor.getColumnIndex("friend_number")));
                    temp.setSong_id(cursor.getString(cursor.getColumnIndex("song_id")));
                    temp.setCover_art(cursor.getString(cursor.getColumnIndex("cover_art")));
                    temp.setCover_path(cursor.getString(cursor.getColumnIndex("cover_path")));
                    temp.setTitle(cursor.getString(cursor.getColumnIndex("song_title")));
                    temp.setAlbum(cursor.getString(cursor.getColumnIndex("song_album")));
                    temp.setArtist(cursor.getString(cursor.getColumnIndex("song_artist")));
                    temp.setTotal_likes_counts(cursor.getInt(cursor.getColumnIndex("total_likes")));
                    temp.setTotal_comments_count(cursor.getInt(cursor.getColumnIndex("total_comments")));
                    temp.setIs_recent(cursor.getString(cursor.getColumnIndex("is_recent")));
                    temp.setHave_user_liked(cursor.getString(cursor.getColumnIndex("has_user_like")));
                    temp.setIs_bookmarked(cursor.getString(cursor.getColumnIndex("is_bookmarked")));
                    songDMs.add(temp);
                }
                while (cursor.moveToNext());
                cursor.close();

            } else {
                if (cursor != null)
                    cursor.close();

                Log.d("FRIEND_SONG_TESTING", "fsdb getold null");
            }
        }


        return songDMs;
    }

    /**
     * True only when a row with this song_id exists; false also when the database or cursor is
     * unavailable.
     */
    public boolean songExists(String songId) {
        boolean status = false;

        Log.d("FRIEND_SONG_FRAGMENT", "is song exits song id " + songId);

        SQLiteDatabase db = this.getReadableDatabase();

        if (db != null) {

            Cursor cursor = db.query("local_friends_songs", null, "song_id=?", new String[]{songId}, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    status = true;
                    Log.d("FRIEND_SONG_FRAGMENT", "is song exits true");
                    cursor.close();
                } else {
                    Log.d("FRIEND_SONG_FRAGMENT", "is song exits false 1");
                    cursor.close();
                }
            } else {
                Log.d("FRIEND_SONG_FRAGMENT", "is song exits false 2");
            }
        }

        return status;
    }

    // removes a friend's songs that were not refreshed in the current session
    public void deleteOldSongs(String friend_no) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            // Example: with the current session at 7, this friend's rows stamped 6 are deleted,
            // while rows written this session through insertSong or saveSong (stamped 7) stay.
            db.delete("local_friends_songs",
                    "friend_number =? AND song_session !=? ",
                    new String[]{friend_no, String.valueOf(songSession)});
        }

    }

    /**
     * Removes every cached song for this friend, whatever its session stamp.
     */
    public void deleteFriendSongs(String friend_no) {
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            db.delete("local_friends_songs",
                    "friend_number =? ",
                    new String[]{friend_no});
        }

    }

    /**
     * Any open error is swallowed and null returned, which is why each caller checks db for null
     * before querying.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getReadableDatabase();
        } catch (Exception ignored) {

        }
        return database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getWritableDatabase();
        } catch (Exception ignored) {

        }
        return database;
    }
}
