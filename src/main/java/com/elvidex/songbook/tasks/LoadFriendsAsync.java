/*
 * Runs one search term against three local stores in the background: songs by name, friends, and
 * friend songs. It then hands the three result lists to a listener on the UI thread. Each store is
 * fetched with getInstance and skipped if null, leaving its list null when passed on. The results
 * live in fields because the task's result type is Void, so onLoaded reads what loadFriendData
 * wrote.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.FriendDatabase;
import com.elvidex.songbook.database.FriendSongDatabase;
import com.elvidex.songbook.database.LocalSongDb;

import java.util.ArrayList;

/**
 * Loads songs, friends and friend songs from the db
 */
public class LoadFriendsAsync extends AsyncTask<Void, Void, Void> {

    /**
     * The search term for all three queries.
     */
    String searchText;
    /**
     * Written by loadFriendData on the background thread and read by onLoaded afterwards; each
     * stays null until its store returns a list.
     */
    ArrayList<SongDM> songs;
    ArrayList<FriendDM> friends;
    ArrayList<FriendSongDM> friendSongs;

    private FriendDataListener listener;

    public LoadFriendsAsync(String searchText, FriendDataListener listener) {

        this.searchText = searchText;
        this.listener = listener;
    }

    protected void onLoaded( Void result ) {

        Log.d("ASYNC_RAN", "UploadSongsAsync opost");

        // The listener receives the lists in the order songs, friends, friend songs, and any of
        // them may be null.
        if(listener != null)
            listener.onFriendDataLoaded(songs, friends, this.friendSongs);
    }

    protected Void loadFriendData(Void... urls) {

        LocalSongDb songStore = LocalSongDb.getInstance();
        //Load songs from db
        if(songStore != null) {

            songs = songStore.searchSongsByName(this.searchText);
        }

        //Load friends from db
        FriendDatabase friendStore = FriendDatabase.getInstance();
        if(friendStore != null){

            friends = friendStore.searchFriends(this.searchText);
        }

        //Load friend songs from db
        FriendSongDatabase friendSongStore = FriendSongDatabase.getInstance();
        if(friendSongStore != null){

            friendSongs = friendSongStore.searchSongs(this.searchText);
        }
        return null;
    }

    protected void onProgress( Void... progress ) {
    }

    @Override
    protected Void doInBackground(Void... voids) {

        return this.loadFriendData();
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        this.onLoaded(aVoid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Log.d("ASYNC_RAN", "UploadSongsAsync opre");
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        this.onProgress(values);
    }

    public interface FriendDataListener {

        void onFriendDataLoaded(ArrayList<SongDM> songs, ArrayList<FriendDM> friends,
                                ArrayList<FriendSongDM> friendSongs);
    }
}
