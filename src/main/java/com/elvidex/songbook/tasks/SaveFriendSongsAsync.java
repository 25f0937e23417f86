/*
 * Stores a list of friend songs as bookmarks in the background with one addBookmark call per song.
 * Nothing is reported back, since onSaved is empty.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;

import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.database.BookmarkDao;

import java.util.ArrayList;

public class SaveFriendSongsAsync extends AsyncTask<Void, Void, Void> {

    ArrayList<FriendSongDM> songs;

    public SaveFriendSongsAsync(ArrayList<FriendSongDM> songs) {
        this.songs = songs;
    }

    protected void onSaved( Void result ) {
    }

    protected Void saveSongs(Void... urls) {

        BookmarkDao store = BookmarkDao.getInstance();
        // A missing bookmark store, or a null or empty list, makes the task finish without
        // writing.
        if(store != null && songs != null && songs.size() > 0){

            for (FriendSongDM song : songs) {

                // A song listed twice is passed to the store twice.
                store.addBookmark(song);
            }
        }
        return null;
    }

    protected void onProgress( Void... progress ) {
    }

    @Override
    protected Void doInBackground(Void... voids) {

        return this.saveSongs();
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        this.onSaved(aVoid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        this.onProgress(values);
    }
}
