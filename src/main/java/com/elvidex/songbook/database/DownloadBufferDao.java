/*
 * Keeps a buffer table of downloaded songs in the shared songbook database, keyed by a numeric id.
 * It can insert a song, delete a song, fetch one song by id, or list every song as DownloadSongDM
 * objects. Database handles come from AppUtils helpers and are null-checked, so a database that
 * cannot be opened yields null, an empty list, or no action.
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
import com.elvidex.songbook.data_models.local.musik.DownloadSongDM;

import java.util.ArrayList;

public class DownloadBufferDao extends DatabaseHelper {
  private static DownloadBufferDao instance;

  private static int session = AppPreferences.getInstance().getSessionValue();
  public static String createTableSql = "CREATE TABLE download_songbuffer(" +
      "id INTEGER PRIMARY KEY," +
      "name TEXT NOT NULL," +
      "album TEXT ,"+
      "artist TEXT, " +
      "date_added TEXT, " +
      "length INTEGER, " +
      "cover_art TEXT, " +
      "genre TEXT, " +
      "track_uri TEXT, " +
      " INTEGER )";

  /**
   * The private constructor stores itself as the singleton that getInstance returns.
   */
  private DownloadBufferDao(Context context) {
    super(context);
    instance = this;
  }

  public static DownloadBufferDao getInstance() {
    if (instance == null) {
      instance = new DownloadBufferDao(ApplicationContext.getAppContext());
      return instance;
    } else return instance;
  }

  /**
   * Columns are read through getColumnIndex, so the order of this array does not have to match the
   * order of the table's columns.
   */
  private static String[] columns = {"id", "name", "album", "artist", "date_added", "cover_art", "genre", "track_uri","length"};

  /**
   * Returns null when no row has this id or the database handle is null. The returned id is taken
   * from the argument, not read back from the row.
   */
  public DownloadSongDM getSongById(long songId) {
    DownloadSongDM song = null;
    SQLiteDatabase db = AppUtils.openReadableDatabase(this);
    if (db != null) {
      Cursor cursor = db.query("download_songbuffer", columns, "id=?", new String[]{String.valueOf(songId)},
          null, null, null, null);
      // The cursor is closed on both the found and not-found paths. A null cursor is skipped.
      if (cursor != null && cursor.moveToFirst()) {
        song = new DownloadSongDM();
        song.setId(songId);
        song.setName(cursor.getString(cursor.getColumnIndex("name")));
        song.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
        song.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
        song.setDate_added(cursor.getString(cursor.getColumnIndex("date_added")));
        song.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_art")));
        song.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
        song.setTrackuri(cursor.getString(cursor.getColumnIndex("track_uri")));
        song.setLength(cursor.getLong(cursor.getColumnIndex("length")));
        cursor.close();
      } else if (cursor != null) {
        cursor.close();
      }
    }
    return song;
  }
  /**
   * id is the primary key, so inserting an id that is already stored makes the insert fail without
   * throwing. The log line is still written in that case.
   */
  public void insertSong(DownloadSongDM song) {
    SQLiteDatabase db = AppUtils.openWritableDatabase(this);
    if (db != null) {
      ContentValues values = new ContentValues();
      values.put("id", song.getId());
      values.put("name", song.getName());
      values.put("album", song.getAlbum());
      values.put("artist", song.getArtist());
      values.put("date_added", song.getDate_added());
      values.put("cover_art", song.getCoverPath());
      values.put("genre", song.getGenre());
      values.put("length", song.getLength());
      values.put("track_uri", song.getTrackuri());
      db.insert("download_songbuffer", null, values);
      Log.d("NARCOSONG","added to buffer table "+song.getName());
    }
  }

  /**
   * Deleting an id that is not in the table removes nothing and raises no error.
   */
  public void deleteSong(long songId) {
    SQLiteDatabase db = AppUtils.openWritableDatabase(this);
    if (db != null) {
      db.delete("download_songbuffer", "id = ?", new String[]{String.valueOf(songId)});
    }
  }

  /**
   * Unlike the bookmark list, this returns an empty list rather than null when there are no rows
   * or the database cannot be opened.
   */
  public ArrayList<DownloadSongDM> getAllSongs() {
    ArrayList<DownloadSongDM> songs = new ArrayList<>();
    SQLiteDatabase db = AppUtils.openWritableDatabase(this);
    if (db != null) {
      Cursor cursor = db.query("download_songbuffer", columns, null, null,
          null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        do {
          DownloadSongDM song = new DownloadSongDM();
          // Each row's id is read from the cursor here, whereas getSongById copies the id from its
          // argument.
          song.setId(cursor.getLong(cursor.getColumnIndex("id")));
          song.setName(cursor.getString(cursor.getColumnIndex("name")));
          song.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
          song.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
          song.setDate_added(cursor.getString(cursor.getColumnIndex("date_added")));
          song.setCoverPath(cursor.getString(cursor.getColumnIndex("cover_art")));
          song.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
          song.setTrackuri(cursor.getString(cursor.getColumnIndex("track_uri")));
          song.setLength(cursor.getLong(cursor.getColumnIndex("length")));
          songs.add(song);
        } while (cursor.moveToNext());
        cursor.close();
      } else if (cursor != null) {
        cursor.close();
      }
    }
    return songs;
  }
}
