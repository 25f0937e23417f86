/*
 * Opens the single "songbook_database" SQLite file at schema version 3 and owns its schema. Every
 * table is created from the SQL strings held by the individual DAO classes, and the DAOs extend
 * this helper so they share the same file. It also upgrades older schemas and can empty every
 * table.
 */
package com.elvidex.songbook.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvidex.songbook.ApplicationContext;
import com.elvidex.songbook.AppPreferences;

public class DatabaseHelper extends SQLiteOpenHelper {
  /**
   * The constructor assigns this field, so it holds whichever helper was constructed most
   * recently, and that includes DAO subclass instances.
   */
  public static DatabaseHelper instance;

  public static DatabaseHelper getInstance(){
    if(instance == null){
      instance = new DatabaseHelper(ApplicationContext.getAppContext());
    }
    return instance;
  }
  /**
   * Removes all rows from all eight tables but leaves the tables themselves in place. It does
   * nothing if getWritableDatabase returns null.
   */
  public void clearAllTables(){
    SQLiteDatabase writableDb = getWritableDatabase();
    if(writableDb != null){
      writableDb.delete("local_friends",null,null);
      writableDb.delete("local_songs",null,null);
      writableDb.delete("local_playlist",null,null);
      writableDb.delete("local_images",null,null);
      writableDb.delete("local_friends_songs",null,null);
      writableDb.delete("bookmark_table",null,null);
      writableDb.delete("newsfeed_table",null,null);
      writableDb.delete("download_songbuffer",null,null);
    }

  }

  public DatabaseHelper(Context context){
    // Version 3 here drives onCreate for a new file, or onUpgrade when the stored version is
    // lower.
    super(context, "songbook_database", null, 3);
    instance = this;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(FriendDatabase.CREATE_TABLE_SQL);
    db.execSQL(LocalSongDb.CREATE_TABLE);
    db.execSQL(LocalPlaylistDatabase.createTableSql);
    db.execSQL(ProfileImageDatabase.createTableSql);
    db.execSQL(FriendSongDatabase.createTableSql);
    db.execSQL(BookmarkDao.createTableSql);
    db.execSQL(NewsFeedDatabase.createTableSql);
    db.execSQL(DownloadBufferDao.createTableSql);

  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   // An upgrade from version 1 records the app update in preferences, creates the download buffer
   // table and adds the new columns to existing tables.
   if(oldVersion == 1 && newVersion>=2){
     AppPreferences.getInstance().setAppUpdated(true);
     db.execSQL(DownloadBufferDao.createTableSql);
     db.execSQL("ALTER TABLE local_songs ADD COLUMN track_uri TEXT");
     db.execSQL("ALTER TABLE local_friends ADD COLUMN total_post INTEGER");
   }else if(oldVersion == 2 && newVersion == 3){
     db.execSQL("ALTER TABLE local_friends ADD COLUMN total_post INTEGER");
   }
  }
}
