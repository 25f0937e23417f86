/*
 * Declares the SQL for a local_images table that maps a profile URL (primary key) to a stored
 * path. It also wraps the inherited database getters so that a failure to open yields null instead
 * of an exception.
 */
package com.elvidex.songbook.database;

import android.database.sqlite.SQLiteDatabase;

public class ProfileImageDatabase extends DatabaseHelper {
    public static String createTableSql = "CREATE TABLE local_images(" +
            "profile_url TEXT PRIMARY KEY," +
            "profile_path TEXT " +
            ")";

    protected ProfileImageDatabase()
    {
        super(null);
    }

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
