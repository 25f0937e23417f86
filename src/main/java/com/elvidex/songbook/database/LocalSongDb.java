/*
 * Keeps a local SQLite table of device songs, local_songs, behind one lazily created LocalSongDb,
 * and maps its rows to SongDM and AlbumDM models. Each row carries an integer session stamp and
 * three text flags, is_hidden, is_uploaded and is_removed, which hold the strings "true" or
 * "false". currentSession is read once when the class loads. insertSong and assignCurrentSession
 * write it, setPreviousSession writes one less, and the session-scoped readers filter on it, so a
 * row left with another value drops out of those lists and shows up in getSongsToRemove and
 * isSessionStale. The album, artist and genre readers ignore the session and return rows from
 * every session.
 */
package com.elvidex.songbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvidex.songbook.ApplicationContext;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.local.musik.AlbumDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;

import java.util.ArrayList;

/**
 * Every method opens the database through AppUtils and stops when that gives back null. Writers
 * then do nothing, and readers return an empty list, null, -1 or false, so a caller cannot tell a
 * missing database from a missing row.
 */
public class LocalSongDb extends DatabaseHelper {
    /**
     * The single shared helper. getInstance fills it on first use from
     * ApplicationContext.getAppContext(), so callers never pass a Context of their own.
     */
    private static LocalSongDb instance;

    /**
     * This is a snapshot taken when the class is initialised, and that step also calls
     * AppPreferences.getInstance(). A later change to the stored session value is not seen by this
     * process. Example: if the preference holds 7 at load time, every insert and filter here uses
     * 7 even after the preference becomes 8.
     */
    private static int currentSession = AppPreferences.getInstance().getSessionValue();
    /**
     * The constructor is private, so instances come only through getInstance.
     */
    private LocalSongDb(Context context) {
        super(context);
        instance = this;
    }

    /**
     * The first call builds the helper and every later call returns that same object.
     */
    public static LocalSongDb getInstance() {
        if (instance == null) {
            instance = new LocalSongDb(ApplicationContext.getAppContext());
        }
        return instance;
    }

    /**
     * The flags are TEXT columns that the queries compare against the exact strings "true" and
     * "false", while session and counter are INTEGER. insertSong always supplies id, so the
     * primary key comes from the model rather than from SQLite.
     */
    public static String CREATE_TABLE = "CREATE TABLE local_songs(id INTEGER PRIMARY KEY,server_id TEXT, name TEXT NOT NULL,album TEXT ,artist TEXT, date_added TEXT, is_hidden TEXT, cover_art TEXT, genre TEXT, is_removed TEXT, is_uploaded TEXT, session INTEGER, track_uri TEXT, counter INTEGER )";

    /**
     * This is the projection for every SongDM reader. Columns are looked up by name with
     * getColumnIndex, so their order here does not matter. A name missing from this list makes
     * getColumnIndex return -1, and the cursor getter then fails.
     */
    private static String[] COLUMNS = {"id", "name", "album", "artist",
            "server_id", "date_added", "is_hidden", "is_removed",
            "is_uploaded", "counter", "session", "cover_art", "genre",
            "track_uri" };


    /**
     * Returns the stored play count for song_id. It returns -1 when no row matches or no database
     * opens, and incrementCounter treats -1 as "do nothing".
     */
    private int getCounter(long song_id) {
        SQLiteDatabase db = AppUtils.openReadableDatabase(this);
        if (db != null) {
            Cursor cursor = db.query("local_songs", new String[]{"counter"}, "id=?",
                    new String[]{String.valueOf(song_id)}, null, null, null, null);
            // moveToFirst is false on an empty result, so an unknown id takes the else branch and
            // ends at the -1 below.
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(cursor.getColumnIndex("counter"));
                cursor.close();
                return count;
            } else {
                if (cursor != null)
                    cursor.close();
            }
        }
        return -1;
    }

    /**
     * Lists the rows stamped with currentSession. sortOrder is passed as the ORDER BY clause text,
     * e.g. "name ASC", and null leaves the order to SQLite.
     */
    public ArrayList<SongDM> getSongsBySessionSorted(String sortOrder) {
        ArrayList<SongDM> songDMList = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if (db != null) {
            // In this query overload the seventh argument is orderBy, and groupBy and having are
            // null.
            Cursor cursor = db.query("local_songs", COLUMNS, "session =? ",
                    new String[]{String.valueOf(currentSession)}, null, null, sortOrder);
            // The do-while reads the row moveToFirst landed on before advancing, so a one-row
            // result yields one SongDM, and an empty result returns the empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    SongDM songDM = new SongDM();
                    songDM.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    songDM.setServer_id(cursor.getString(cursor.getColumnIndex("server_id")));
                    songDM.setName(cursor.getString(cursor.getColumnIndex("name")));
                    songDM.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                    songDM.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                    songDM.setDate_added(cursor.getString(cursor.getColumnIndex("date_added")));
                    songDM.setIsHidden(cursor.getString(cursor.getColumnIndex("is_hidden")));
                    songDM.setIs_removed(cursor.getString(cursor.getColumnIndex("is_removed")));
                    songDM.setIsUploaded(cursor.getString(cursor.getColumnIndex("is_uploaded")));
                    songDM.setCounter(cursor.getInt(cursor.getColumnIndex("counter")));
                    songDM.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_art")));
                    songDM.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                    songDM.setTrackuri(cursor.getString(cursor.getColumnIndex("track_uri")));
                    songDMList.add(songDM);
                } while(cursor.moveToNext());
                cursor.close();
            } else {
                if (cursor != null)
                    cursor.close();
            }
        }
        return songDMList;
    }


    /**
     * Reads the count through getCounter and writes back that count plus one as a separate update.
     * Example: a stored counter of 3 becomes 4.
     */
    public void incrementCounter(long song_id) {
        int counter = getCounter(song_id);
        // -1 means getCounter found no row or no database, so nothing is written for an unknown
        // id.
        if (counter != -1) {
            SQLiteDatabase db = AppUtils.openWritableDatabase(this);
            if (db != null) {
                ContentValues values = new ContentValues();
                counter++;
                values.put("counter", counter);
                db.update("local_songs", values, "id = ?",
                        new String[]{String.valueOf(song_id)});
            }
        }
    }

    /**
     * Stores every field of the model under the model's own id. SQLiteDatabase.insert reports a
     * conflict by returning -1 instead of throwing, and that value is discarded here. So a
     * duplicate id leaves the existing row unchanged, and a null name against the NOT NULL column
     * inserts nothing.
     */
    public void insertSong(SongDM songDM) {
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("id", songDM.getId());
            values.put("server_id", songDM.getServer_id());
            values.put("name", songDM.getName());
            values.put("album", songDM.getAlbum());
            values.put("artist", songDM.getArtist());
            values.put("date_added", songDM.getDate_added());
            values.put("is_hidden", songDM.getIsHidden());
            values.put("is_removed", songDM.getIs_removed());
            values.put("is_uploaded", songDM.getIsUploaded());
            values.put("counter", songDM.getCounter());
            values.put("cover_art", songDM.getCoverPath());
            values.put("genre", songDM.getGenre());
            values.put("track_uri", songDM.getTrackuri());
            // The session comes from the class snapshot, not from songDM, so a re-inserted song
            // joins the current session whatever session it had before.
            values.put("session", currentSession);
            db.insert("local_songs",null, values);
        }
    }

    /**
     * Rewrites only track_uri on the row with song_id. An unknown id updates zero rows without any
     * signal.
     */
    public void updateTrackUri(String uri, long song_id) {
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if(db != null) {
            ContentValues values = new ContentValues();
            values.put("track_uri", uri);
            db.update("local_songs", values, "id = ?",
                    new String[]{String.valueOf(song_id)});
        }
    }

    /**
     * fields and field_values are parallel arrays: fields[i] names the column that receives
     * field_values[i]. Example: {"is_uploaded","server_id"} with {"true","abc"} sets both columns
     * on one row.
     */
    public void updateSongFields(String[] fields, String[] field_values, long song_id) {
        // When the lengths differ, e.g. two fields and one value, nothing is written at all.
        if(fields.length == field_values.length) {
            SQLiteDatabase db = AppUtils.openWritableDatabase(this);
            if(db != null) {
                ContentValues values = new ContentValues();
                for(int i=0;i<fields.length;i++) {
                    // Every value is put as a string, and SQLite column affinity turns numeric
                    // text such as "3" into an integer for the INTEGER columns counter and
                    // session. With zero-length arrays, values stays empty, and
                    // SQLiteDatabase.update throws IllegalArgumentException for empty values.
                    values.put(fields[i], field_values[i]);
                    Log.d("SONG_UPDATE", "song uploaded id updated " + field_values[i]);
                }
                db.update("local_songs", values, "id = ?",
                        new String[]{String.valueOf(song_id)});
            }
        }
    }

    /**
     * Finds current-session songs whose name contains the text anywhere. Example: "love" matches
     * "Lovely Day", because SQLite LIKE ignores ASCII case. A % or _ inside name acts as a
     * wildcard, and a null name becomes the text "null" through string concatenation.
     */
    public ArrayList<SongDM> searchSongsByName(String name) {
        ArrayList<SongDM> songDMList = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if(db != null) {
            Cursor cursor = db.query("local_songs", COLUMNS,
                    "session =? AND name LIKE ?",
                    new String[]{String.valueOf(currentSession), "%" + name + "%"}, null, null,
                    null, null);
            if(cursor != null && cursor.moveToFirst()) {
                do{
                    SongDM songDM = new SongDM();
                    songDM.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    songDM.setServer_id(cursor.getString(cursor.getColumnIndex("server_id")));
                    songDM.setName(cursor.getString(cursor.getColumnIndex("name")));
                    songDM.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                    songDM.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                    songDM.setDate_added(cursor.getString(cursor.getColumnIndex("date_added")));
                    songDM.setIsHidden(cursor.getString(cursor.getColumnIndex("is_hidden")));
                    songDM.setIs_removed(cursor.getString(cursor.getColumnIndex("is_removed")));
                    songDM.setIsUploaded(cursor.getString(cursor.getColumnIndex("is_uploaded")));
                    songDM.setCounter(cursor.getInt(cursor.getColumnIndex("counter")));
                    songDM.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_art")));
                    songDM.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                    songDM.setTrackuri(cursor.getString(cursor.getColumnIndex("track_uri")));
                    songDMList.add(songDM);
                } while(cursor.moveToNext());
                cursor.close();
            } else {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
        return songDMList;
    }

    /**
     * Stamps the row with currentSession. The session-scoped lists then include it, and the
     * session-mismatch branch of getSongsToRemove no longer returns it.
     */
    public void assignCurrentSession(long song_id) {
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if(db != null) {
            ContentValues values = new ContentValues();
            values.put("session", currentSession);
            db.update("local_songs", values, "id = ?",
                    new String[]{String.valueOf(song_id)});
        }
    }

    /**
     * Only the model's id is used. Its other fields play no part in choosing the row.
     */
    public void deleteSong(SongDM songDM) {
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if (db != null) {
            db.delete("local_songs", "id = ?",
                    new String[]{String.valueOf(songDM.getId())});
        }
    }

    /**
     * Exact match on album across every session. A null album makes the binding step throw
     * IllegalArgumentException, so rows with a NULL album cannot be fetched here.
     */
    public ArrayList<SongDM> getSongsByAlbum(String album) {
        ArrayList<SongDM> songDMList = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if (db != null) {
            Cursor cursor = db.query("local_songs", COLUMNS, "album =? ", new String[]{album}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    SongDM songDM = new SongDM();
                    songDM.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    songDM.setServer_id(cursor.getString(cursor.getColumnIndex("server_id")));
                    songDM.setName(cursor.getString(cursor.getColumnIndex("name")));
                    songDM.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                    songDM.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                    songDM.setDate_added(cursor.getString(cursor.getColumnIndex("date_added")));
                    songDM.setIsHidden(cursor.getString(cursor.getColumnIndex("is_hidden")));
                    songDM.setIs_removed(cursor.getString(cursor.getColumnIndex("is_removed")));
                    songDM.setIsUploaded(cursor.getString(cursor.getColumnIndex("is_uploaded")));
                    songDM.setCounter(cursor.getInt(cursor.getColumnIndex("counter")));
                    songDM.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_art")));
                    songDM.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                    songDM.setTrackuri(cursor.getString(cursor.getColumnIndex("track_uri")));
                    songDMList.add(songDM);
                } while(cursor.moveToNext());
                cursor.close();
            } else {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
        return songDMList;
    }



    /**
     * Writes currentSession - 1, the value getCurrentSongs reads only before this process's first
     * device scan. Example: with session 5 the row gets 4.
     */
    public void setPreviousSession(long song_id) {
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if(db != null) {
            ContentValues values = new ContentValues();
            // Once written, this value fails every current-session filter. isSessionStale then
            // reports true for the row, and getSongsToRemove returns it whatever its flags are.
            values.put("session", currentSession -1);
            db.update("local_songs", values, "id = ?",
                    new String[]{String.valueOf(song_id)});
        }
    }

    // true when the stored session differs from the current one or the song is not stored
    public boolean isSessionStale(SongDM songDM) {
        SQLiteDatabase db = AppUtils.openReadableDatabase(this);
        // This false is kept when no database opens, so that case reads as not stale.
        boolean isStale = false;
        if(db != null) {
            Cursor cursor = db.query("local_songs", new String[]{"session"}, "id =? ",
                    new String[]{String.valueOf(songDM.getId())}, null, null, null, null);
            if(cursor != null && cursor.moveToFirst()) {
                int session = cursor.getInt(cursor.getColumnIndex("session"));
                Log.d("HIDE_SONG_BUG", "delete from phone " + session + " " + currentSession);
                // Example: a stored 4 against a current 5 gives true, and a stored 5 gives false.
                isStale = session != currentSession;
                cursor.close();
            } else {
                if(cursor != null) {
                    cursor.close();
                }
                isStale = true;
            }
        }
        return isStale;
    }

    /**
     * Looks up a row in any session. It returns null when no row matches or no database opens.
     */
    public SongDM getSongById(long id) {
        SQLiteDatabase db = AppUtils.openReadableDatabase(this);
        SongDM songDM = null;
        if (db != null) {
            Cursor cursor = db.query("local_songs", COLUMNS,
                    "id=?", new String[]{String.valueOf(id)},
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                songDM = new SongDM();
                // The id is copied from the argument rather than the cursor. Both are equal,
                // because the selection matched on it.
                songDM.setId(id);
                songDM.setName(cursor.getString(cursor.getColumnIndex("name")));
                songDM.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                songDM.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                songDM.setServer_id(cursor.getString(cursor.getColumnIndex("server_id")));
                songDM.setDate_added(cursor.getString(cursor.getColumnIndex("date_added")));
                songDM.setIsHidden(cursor.getString(cursor.getColumnIndex("is_hidden")));
                songDM.setIs_removed(cursor.getString(cursor.getColumnIndex("is_removed")));
                songDM.setIsUploaded(cursor.getString(cursor.getColumnIndex("is_uploaded")));
                songDM.setCounter(cursor.getInt(cursor.getColumnIndex("counter")));
                songDM.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_art")));
                songDM.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                songDM.setTrackuri(cursor.getString(cursor.getColumnIndex("track_uri")));
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return songDM;
    }

    /**
     * Reads a single session's rows chosen through CommonUtils.songsLoaded. It differs from
     * getSongsBySessionSorted in that fallback and in having no ORDER BY.
     */
    public ArrayList<SongDM> getCurrentSongs() {
        ArrayList<SongDM> songDMList = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if (db != null) {
            // Until this process's first device scan has moved the rows into the current session,
            // this lists the previous one. Example: with currentSession 7, it queries session 6
            // before the scan and 7 after it.
            int session = CommonUtils.songsLoaded ? currentSession : currentSession - 1 ;
            // With no orderBy, callers get the rows in whatever order SQLite returns them.
            Cursor cursor = db.query("local_songs", COLUMNS,
                            "session =? ", new String[]{String.valueOf(session)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do{
                    SongDM songDM = new SongDM();
                    songDM.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    songDM.setServer_id(cursor.getString(cursor.getColumnIndex("server_id")));
                    songDM.setName(cursor.getString(cursor.getColumnIndex("name")));
                    songDM.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                    songDM.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                    songDM.setDate_added(cursor.getString(cursor.getColumnIndex("date_added")));
                    songDM.setIsHidden(cursor.getString(cursor.getColumnIndex("is_hidden")));
                    songDM.setIs_removed(cursor.getString(cursor.getColumnIndex("is_removed")));
                    songDM.setIsUploaded(cursor.getString(cursor.getColumnIndex("is_uploaded")));
                    songDM.setCounter(cursor.getInt(cursor.getColumnIndex("counter")));
                    songDM.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_art")));
                    songDM.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                    songDM.setTrackuri(cursor.getString(cursor.getColumnIndex("track_uri")));
                    songDMList.add(songDM);
                } while(cursor.moveToNext());
                cursor.close();
            } else {
                if (cursor != null)
                    cursor.close();
            }
        }
        return songDMList;
    }

    /**
     * Exact match on artist across every session. As in getSongsByAlbum, a null argument throws
     * when it is bound.
     */
    public ArrayList<SongDM> getSongsByArtist(String artist) {
        ArrayList<SongDM> songDMList = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if(db != null) {
            Cursor cursor = db.query("local_songs", COLUMNS,
                    "artist =? ", new String[]{artist}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst())  {
                do{
                    SongDM songDM = new SongDM();
                    songDM.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    songDM.setServer_id(cursor.getString(cursor.getColumnIndex("server_id")));
                    songDM.setName(cursor.getString(cursor.getColumnIndex("name")));
                    songDM.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                    songDM.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                    songDM.setDate_added(cursor.getString(cursor.getColumnIndex("date_added")));
                    songDM.setIsHidden(cursor.getString(cursor.getColumnIndex("is_hidden")));
                    songDM.setIs_removed(cursor.getString(cursor.getColumnIndex("is_removed")));
                    songDM.setIsUploaded(cursor.getString(cursor.getColumnIndex("is_uploaded")));
                    songDM.setCounter(cursor.getInt(cursor.getColumnIndex("counter")));
                    songDM.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_art")));
                    songDM.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                    songDM.setTrackuri(cursor.getString(cursor.getColumnIndex("track_uri")));
                    songDMList.add(songDM);
                } while(cursor.moveToNext());
                cursor.close();
            } else {
                if (cursor != null)
                    cursor.close();
            }
        }
        return songDMList;
    }


    /**
     * Writes only is_hidden, taken from the model, so the caller sets that flag first. With
     * "true", the song leaves the visible and pending-upload lists. While is_removed is "false"
     * and the row is in the current session, getSongsToRemove returns it.
     */
    public void setSongHidden(SongDM songDM) {
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if(db != null) {
            ContentValues values = new ContentValues();
            values.put("is_hidden", songDM.getIsHidden());
            db.update("local_songs", values, "id = ? ",
                    new String[]{String.valueOf(songDM.getId())});
        }
    }

    /**
     * All three conditions must hold, using exact string equality. A NULL flag or another spelling
     * such as "False" is excluded. Example: is_hidden "false", is_uploaded "true" and the current
     * session give a match.
     */
    public ArrayList<SongDM> getVisibleUploadedSongs() {
        ArrayList<SongDM> songDMList = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if (db != null) {
            Cursor cursor = db.query("local_songs", COLUMNS,
                            "is_hidden=? AND is_uploaded =? AND session =? ",
                    new String[]{"false", "true", String.valueOf(currentSession)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The count is logged only when at least one row exists, because moveToFirst
                // guards this branch.
                Log.d("SONG_COUNT", "all visible song " + cursor.getCount());
                do {
                    SongDM songDM = new SongDM();
                    songDM.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    songDM.setServer_id(cursor.getString(cursor.getColumnIndex("server_id")));
                    songDM.setName(cursor.getString(cursor.getColumnIndex("name")));
                    songDM.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                    songDM.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                    songDM.setDate_added(cursor.getString(cursor.getColumnIndex("date_added")));
                    songDM.setIsHidden(cursor.getString(cursor.getColumnIndex("is_hidden")));
                    songDM.setIs_removed(cursor.getString(cursor.getColumnIndex("is_removed")));
                    songDM.setIsUploaded(cursor.getString(cursor.getColumnIndex("is_uploaded")));
                    songDM.setCounter(cursor.getInt(cursor.getColumnIndex("counter")));
                    songDM.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_art")));
                    songDM.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                    songDM.setTrackuri(cursor.getString(cursor.getColumnIndex("track_uri")));
                    songDMList.add(songDM);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return songDMList;
    }

    /**
     * Exact match on genre across every session. getGenres shows both NULL and empty genres as
     * "unknown", but passing "unknown" here finds only rows that store that literal text, and a
     * null argument throws when it is bound.
     */
    public ArrayList<SongDM> getSongsByGenre(String genre) {
        ArrayList<SongDM> songDMList = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if (db != null) {
            Cursor cursor = db.query("local_songs", COLUMNS,
                    "genre =? ", new String[]{genre}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SongDM songDM = new SongDM();
                    songDM.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    songDM.setServer_id(cursor.getString(cursor.getColumnIndex("server_id")));
                    songDM.setName(cursor.getString(cursor.getColumnIndex("name")));
                    songDM.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                    songDM.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                    songDM.setDate_added(cursor.getString(cursor.getColumnIndex("date_added")));
                    songDM.setIsHidden(cursor.getString(cursor.getColumnIndex("is_hidden")));
                    songDM.setIs_removed(cursor.getString(cursor.getColumnIndex("is_removed")));
                    songDM.setIsUploaded(cursor.getString(cursor.getColumnIndex("is_uploaded")));
                    songDM.setCounter(cursor.getInt(cursor.getColumnIndex("counter")));
                    songDM.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_art")));
                    songDM.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                    songDM.setTrackuri(cursor.getString(cursor.getColumnIndex("track_uri")));
                    songDMList.add(songDM);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return songDMList;
    }


    /**
     * After this write, is_hidden "true" keeps the row out of the visible and pending lists.
     * is_removed "true" keeps a current-session row out of the hidden-but-not-removed branch of
     * getSongsToRemove.
     */
    public void markSongRemoved(SongDM songDM) {
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if(db != null) {
            // The caller's model is changed first so it matches the row after the update. Neither
            // the model nor the row changes when no database opens.
            songDM.setIs_removed("true");
            songDM.setIsUploaded("false");
            songDM.setIsHidden("true");
            ContentValues values = new ContentValues();
            values.put("is_removed", songDM.getIs_removed());
            values.put("is_hidden", songDM.getIsHidden());
            values.put("is_uploaded", songDM.getIsUploaded());
            db.update("local_songs", values, "id = ? ",
                    new String[]{String.valueOf(songDM.getId())});
        }
    }

    /**
     * This is the upload queue: current-session rows that are neither uploaded nor hidden.
     * Together with getVisibleUploadedSongs it splits the visible current rows by is_uploaded, and
     * a row with any other flag text is in neither list.
     */
    public ArrayList<SongDM> getPendingUploadSongs() {
        ArrayList<SongDM> localSongList = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if (db != null) {
            Cursor cursor = db.query("local_songs", COLUMNS,
                            "is_uploaded =? AND is_hidden =? AND session =? ",
                    new String[]{"false", "false", String.valueOf(currentSession)}, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SongDM songDM = new SongDM();
                    songDM.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    songDM.setServer_id(cursor.getString(cursor.getColumnIndex("server_id")));
                    songDM.setName(cursor.getString(cursor.getColumnIndex("name")));
                    songDM.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                    songDM.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                    songDM.setDate_added(cursor.getString(cursor.getColumnIndex("date_added")));
                    songDM.setIsHidden(cursor.getString(cursor.getColumnIndex("is_hidden")));
                    songDM.setIs_removed(cursor.getString(cursor.getColumnIndex("is_removed")));
                    songDM.setIsUploaded(cursor.getString(cursor.getColumnIndex("is_uploaded")));
                    songDM.setCounter(cursor.getInt(cursor.getColumnIndex("counter")));
                    songDM.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_art")));
                    songDM.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                    songDM.setTrackuri(cursor.getString(cursor.getColumnIndex("track_uri")));
                    localSongList.add(songDM);
                    // Logs each queued song's name and hidden flag as the row is read.
                    Log.d("KEY_UPDATE", songDM.getName() + " " +songDM.getIsHidden());
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return localSongList;
    }

    /**
     * Returns two groups. The first is every row whose session differs from currentSession. The
     * second is current rows that are hidden but not marked removed.
     */
    public ArrayList<SongDM> getSongsToRemove() {
        ArrayList<SongDM> removeLocalList = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if(db != null) {
            // Example with currentSession 5: a session-4 row comes back whatever its flags are. A
            // session-5 row with is_removed "false" and is_hidden "true" comes back too, but not
            // once markSongRemoved has set is_removed to "true". A NULL session matches neither
            // branch, since comparisons with NULL are never true.
            Cursor cursor = db.query("local_songs", COLUMNS,
                    "session !=? OR (is_removed =? AND is_hidden =? AND session =? )",
                    new String[]{String.valueOf(currentSession), "false", "true",
                            String.valueOf(currentSession)}, null, null, null, null);
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    SongDM songDM = new SongDM();
                    songDM.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    songDM.setServer_id(cursor.getString(cursor.getColumnIndex("server_id")));
                    songDM.setName(cursor.getString(cursor.getColumnIndex("name")));
                    songDM.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                    songDM.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                    songDM.setDate_added(cursor.getString(cursor.getColumnIndex("date_added")));
                    songDM.setIsHidden(cursor.getString(cursor.getColumnIndex("is_hidden")));
                    songDM.setIsUploaded(cursor.getString(cursor.getColumnIndex("is_uploaded")));
                    songDM.setCounter(cursor.getInt(cursor.getColumnIndex("counter")));
                    songDM.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_art")));
                    songDM.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
                    songDM.setTrackuri(cursor.getString(cursor.getColumnIndex("track_uri")));
                    removeLocalList.add(songDM);
                    Log.d("HIDE_SONGS_BUG", "songdb get song to remove " + songDM.getName() + " " + songDM.getId());
                } while(cursor.moveToNext());
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return removeLocalList;
    }

    /**
     * Album entries come from every session. The result column is still named album, so
     * getColumnIndex finds it.
     */
    public ArrayList<AlbumDM> getAlbums() {
        ArrayList<AlbumDM> localAlbumList = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if(db != null) {
            // Putting "DISTINCT album" first makes the statement SELECT DISTINCT album, cover_art.
            // Distinctness therefore covers the pair, and an album whose songs carry two different
            // cover paths appears twice.
            Cursor cursor = db.query("local_songs", new String[]{"DISTINCT album",
                    "cover_art"}, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AlbumDM albumDM = new AlbumDM();
                    albumDM.setName(cursor.getString(cursor.getColumnIndex("album")));
                    albumDM.setCoverArtPath(cursor.getString(cursor.getColumnIndex("cover_art")));
                    localAlbumList.add(albumDM);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
        return localAlbumList;
    }

    /**
     * Same pairing as getAlbums, but over artist. The results reuse AlbumDM, with its name holding
     * the artist.
     */
    public ArrayList<AlbumDM> getArtists() {
        ArrayList<AlbumDM> localArtistList = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if(db != null) {
            Cursor cursor = db.query("local_songs", new String[]{"DISTINCT artist",
                    "cover_art"}, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AlbumDM artistDM = new AlbumDM();
                    artistDM.setName(cursor.getString(cursor.getColumnIndex("artist")));
                    artistDM.setCoverArtPath(cursor.getString(cursor.getColumnIndex("cover_art")));
                    localArtistList.add(artistDM);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
        return localArtistList;
    }

    /**
     * Genre entries come from every session and are distinct over the genre and cover_art pair.
     */
    public ArrayList<AlbumDM> getGenres() {
        ArrayList<AlbumDM> localGenreList = new ArrayList<>();
        SQLiteDatabase db = AppUtils.openWritableDatabase(this);
        if(db != null) {
            Cursor cursor = db.query("local_songs", new String[]{"DISTINCT genre",
                    "cover_art"}, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex("genre"));
                    AlbumDM albumDM = new AlbumDM();
                    // NULL and empty genres both become "unknown". Because they are distinct
                    // values in SQL, and one genre can carry several covers, "unknown" can appear
                    // more than once in the list.
                    if(name != null && !name.isEmpty()) {
                        albumDM.setName(name);
                    } else {
                        albumDM.setName("unknown");
                    }
                    albumDM.setCoverArtPath(cursor.getString(cursor.getColumnIndex("cover_art")));
                    localGenreList.add(albumDM);
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return localGenreList;
    }
}
