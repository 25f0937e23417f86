/*
 * Stores bookmarked songs in the shared songbook database and mirrors each change into the
 * friend-song table. Each method opens the database through the null-returning overrides at the
 * bottom of the file, so a database that fails to open makes the call a no-op. Reads rebuild
 * FriendSongDM objects column by column.
 */
package com.elvidex.songbook.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvidex.songbook.ApplicationContext;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;

import java.util.ArrayList;

public class BookmarkDao extends DatabaseHelper {
  private static BookmarkDao instance;

  private static int session = AppPreferences.getInstance().getSessionValue();
  public static String createTableSql = "CREATE TABLE bookmark_table(song_id TEXT PRIMARY KEY, cover_art TEXT, song_title TEXT NOT NULL, song_album TEXT, song_artist TEXT )";

  /**
   * The private constructor also sets the static instance, so getInstance returns this same object
   * from then on.
   */
  private BookmarkDao(Context context) {
    super(context);
    instance = this;
  }

  public static BookmarkDao getInstance() {
    if (instance == null) {
      instance = new BookmarkDao(ApplicationContext.getAppContext());
      return instance;
    } else return instance;
  }
  /**
   * If song_id already exists, the insert fails because it is the primary key, and no exception is
   * thrown. The friend-song flag is still set to "true" afterwards.
   */
  public void addBookmark(FriendSongDM song){
    SQLiteDatabase db = this.getWritableDatabase();
    if(db != null){
      ContentValues values = new ContentValues();
      values.put("song_id",song.getSong_id());
      values.put("cover_art",song.getCover_art());
      values.put("song_title",song.getTitle());
      values.put("song_album",song.getAlbum());
      values.put("song_artist",song.getArtist());
      db.insert("bookmark_table",null,values);
      Log.d("BOOKMARK_TESTING","inserted "+song.getTitle());
      // Keeps the bookmark flag in the friend-song table in step with this table. The flag is
      // written as the strings "true" and "false", not as booleans.
      FriendSongDatabase friendSongDatabase = FriendSongDatabase.getInstance();
      if(friendSongDatabase != null){
        friendSongDatabase.updateBookmark(song.getSong_id(),"true");
      }
    }
  }

  /**
   * Returns true as soon as any row matches the id. It returns false when there is no match or the
   * database cannot be opened.
   */
  public boolean isBookmarked(String songId){
    boolean isBookmarked = false;
    SQLiteDatabase db = getReadableDatabase();
    if(db != null){
      Cursor curr = db.query("bookmark_table",null,"song_id=?",new String[]{songId},null,null,null,null);
      if(curr != null){
        if(curr.moveToFirst()){
          isBookmarked = true;
        }
        curr.close();
      }
    }
    return isBookmarked;
  }

  /**
   * Deleting an id that is not stored removes nothing, but the friend-song flag is still set to
   * "false".
   */
  public void removeBookmark(FriendSongDM song){
    SQLiteDatabase db = getWritableDatabase();
    if(db != null){
      db.delete("bookmark_table","song_id =? ",new String[]{song.getSong_id()});
      FriendSongDatabase friendSongDatabase = FriendSongDatabase.getInstance();
      if(friendSongDatabase != null){
        friendSongDatabase.updateBookmark(song.getSong_id(),"false");
      }
    }
  }
  /**
   * Returns null, not an empty list, when there are no rows or the database cannot be opened, so
   * callers must check for null.
   */
  public ArrayList<FriendSongDM> getAllBookmarks(){
    ArrayList<FriendSongDM> bookmarkedSongs = null;
    SQLiteDatabase db = getReadableDatabase();
    if(db != null){
      Cursor curr = db.query("bookmark_table",new String[]{"song_id","cover_art","song_title","song_album","song_artist"},null,null,null,null,null,null);
      if(curr != null && curr.moveToFirst()){
        bookmarkedSongs = new ArrayList<>();
        do{
          FriendSongDM song = new FriendSongDM();
          song.setSong_id(curr.getString(curr.getColumnIndex("song_id")));
          song.setTitle(curr.getString(curr.getColumnIndex("song_title")));
          song.setAlbum(curr.getString(curr.getColumnIndex("song_album")));
          song.setArtist(curr.getString(curr.getColumnIndex("song_artist")));
          song.setCover_art(curr.getString(curr.getColumnIndex("cover_art")));
          bookmarkedSongs.add(song);
        }while (curr.moveToNext());
        curr.close();
      }else if(curr != null){
        curr.close();
      }
    }
    return bookmarkedSongs;
  }

  /**
   * Any exception from opening the database becomes a null return, which is why every method here
   * checks db for null before using it.
   */
  @Override
  public SQLiteDatabase getReadableDatabase() {
    try{
      return super.getReadableDatabase();
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public SQLiteDatabase getWritableDatabase() {
    try {
      return super.getWritableDatabase();
    } catch (Exception e) {
      return null;
    }
  }
}
