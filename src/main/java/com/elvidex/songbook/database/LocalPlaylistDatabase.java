/*
 * Stores playlists as rows of name and song id in one SQLite table, one row per song, so a
 * playlist exists only while it has at least one row. One lazily created instance, built on the
 * application context, serves every caller. The overridden database getters return null instead of
 * throwing, and each method then skips its work and returns its default. getPlaylists groups rows
 * by name and asks LocalSongDb for one song of each playlist to get a cover path.
 */
package com.elvidex.songbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvidex.songbook.ApplicationContext;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.data_models.local.musik.PlayListDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;

import java.util.ArrayList;

public class LocalPlaylistDatabase extends DatabaseHelper {

    private static LocalPlaylistDatabase instance = null;

    private static int session = AppPreferences.getInstance().getSessionValue();

    private LocalPlaylistDatabase(Context context) {
        super(context);
        instance = this;
    }

    //the SQL statement that creates the local playlist table
    public static String createTableSql = "CREATE TABLE " + "local_playlist" + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "name TEXT NOT NULL," +
            "song_id INTEGER " +
            ")";

    /**
     * Method to return the static instance of this class
     *
     * @return the instance of this class
     */

    public static LocalPlaylistDatabase getInstance() {

        if (instance == null) {
            instance = new LocalPlaylistDatabase(ApplicationContext.getAppContext());
            return instance;
        } else {
            return instance;
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {


        SQLiteDatabase db = null;
        try {
            // Any failure to open is swallowed and null is returned, which is why every method
            // here checks the database for null before using it.
            db = super.getReadableDatabase();
        } catch (Exception e) {

        }

        return db;


    }

    @Override
    public SQLiteDatabase getWritableDatabase() {


        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
        } catch (Exception e) {

        }

        return db;


    }

    public void addSongToPlaylist(String playlistName, long song_id) {

        SQLiteDatabase db = getWritableDatabase();

        if (db != null) {

            ContentValues values = new ContentValues();

            values.put("name", playlistName);
            values.put("song_id", song_id);

            // Duplicates are not checked, so adding the same song to a playlist twice stores two
            // rows and getSongIds then returns that id twice.
            db.insert("local_playlist", null, values);
            Log.d("PLAYLIST", "inserted " + playlistName + " " + song_id);

        }


    }

    public long[] getSongIds(String playlistName) {

        // Stays null, not an empty array, when the playlist has no rows or the database could not
        // be opened.
        long[] ids = null;

        SQLiteDatabase db = getWritableDatabase();

        if (db != null) {

            // Rows come back in no fixed order because the query has no ORDER BY clause.
            Cursor cursor = db.query("local_playlist", new String[]{"song_id"}, "name =? ", new String[]{playlistName}, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                // The array is sized from the row count, so the index i reaches getCount() - 1 on
                // the last row.
                ids = new long[cursor.getCount()];
                int i = 0;
                do {

                    ids[i] = cursor.getLong(cursor.getColumnIndex("song_id"));
                    i++;
                } while (cursor.moveToNext());

                cursor.close();


            } else {
                if (cursor != null)
                    cursor.close();


            }
        }
        return ids;
    }

    public void deletePlaylist(String playlistName) {

        SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            int count = db.delete("local_playlist", "name =? ", new String[]{playlistName});
            Log.d("DELETE_PLAYLIST", "count " + count);

            // After this close, later calls open a new connection through getWritableDatabase.
            db.close();
        }

    }

    /**
     * Returns one entry per playlist name, with the cover of one of its songs
     */
    public ArrayList<PlayListDM> getPlaylists() {

        ArrayList<PlayListDM> localPlaylists = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();


        if (db != null) {

            // Grouping by name gives one row per playlist, and SQLite fills song_id from one row
            // of each group. Example: rows (Rock, 5), (Rock, 9) and (Jazz, 2) give two entries,
            // and Rock takes its cover from song 5 or song 9.
            Cursor cursor = db.query(true, "local_playlist", new String[]{"name", "song_id"}, null, null, "name", null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {

                    PlayListDM playListDM = new PlayListDM();
                    playListDM.setName(cursor.getString(cursor.getColumnIndex("name")));

                    LocalSongDb localSongDb = LocalSongDb.getInstance();

                    if (localSongDb != null) {

                        SongDM songDM = localSongDb.getSongById(cursor.getLong(cursor.getColumnIndex("song_id")));

                        // If that song is no longer stored, the playlist is still listed but has
                        // no cover path.
                        if (songDM != null) {
                            playListDM.setCoverpath(songDM.getCoverPath());
                        }

                    }

                    localPlaylists.add(playListDM);


                } while (cursor.moveToNext());
                cursor.close();


            } else {
                if (cursor != null)
                    cursor.close();

            }


        }

        // Empty when there are no playlists or the database could not be opened.
        return localPlaylists;
    }

}
