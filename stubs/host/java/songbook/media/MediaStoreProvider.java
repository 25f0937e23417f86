/*
 * Stand-in for the device's media store (Robolectric has no media provider): a ContentProvider for the
 * authority "media" that keeps the audio rows and albums inserted into it in SQLite and answers queries on
 * them. Tests and the start register it and insert the songs a run gives.
 */
package songbook.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {
    private static final String AUDIO = "audio", ALBUMS = "albums";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null database name makes SQLite keep the tables in memory, so the rows last only as
        // long as this provider instance, unlike the device's media store, which keeps them on
        // disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                        + " album TEXT, album_id INTEGER, date_added INTEGER, _data TEXT, duration INTEGER,"
                        + " mime_type TEXT, is_ringtone INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0,"
                        + " is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0, is_music INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT, album_art TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Which table a media URI names, and the row id when it names one row (-1 otherwise). */
    private static String table(Uri uri) {
        return uri.getPathSegments().contains(ALBUMS) ? ALBUMS : AUDIO;
    }

    private static long rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }

    private static String where(Uri uri, String selection) {
        if (rowId(uri) < 0) return selection;
        String byId = "_id=" + rowId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every audio URI gets a fixed "audio/mpeg", whether it names the table or one row, and
        // album URIs get null, unlike Android's media store, which returns the collection types.
        return table(uri).equals(AUDIO) ? "audio/mpeg" : null;
    }

    /** Adds a song as the device's scanner would: its album row first, then the audio row; returns the audio id. */
    public static long addSong(android.content.ContentResolver resolver, String title, String artist, String album,
                               String path, long dateAdded) {
        ContentValues albumRow = new ContentValues();
        albumRow.put(MediaStore.Audio.AlbumColumns.ALBUM, album);
        long albumId = ContentUris.parseId(resolver.insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumRow));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.AlbumColumns.ALBUM, album);
        row.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        row.put(MediaStore.Audio.Media.DATE_ADDED, dateAdded);
        row.put(MediaStore.Audio.Media.DATA, path);
        return ContentUris.parseId(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row));
    }
}
