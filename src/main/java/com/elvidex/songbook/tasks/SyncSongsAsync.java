/*
 * Collects from the local song store the songs pending upload and those marked for removal, then
 * hands both lists to the main activity's syncSongs on the UI thread. onPreExecute must run first,
 * because it creates the empty lists and fetches the store that the background step reads.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalSongDb;

import java.util.ArrayList;

public class SyncSongsAsync extends AsyncTask<Void, Void, Void> {

    private static String logTag = "SyncSongsAsync";
    MainActivity activity;
    ArrayList<SongDM> uploadSongs;
    ArrayList<SongDM> removeSongs;
    LocalSongDb songStore;

    public SyncSongsAsync( MainActivity activity) {
        this.activity = activity;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Starting with empty lists means the activity receives empty lists, not null, when the
        // store is missing.
        uploadSongs = new ArrayList<>();
        removeSongs = new ArrayList<>();

        songStore = LocalSongDb.getInstance();

        Log.d("ASYNC_RAN", "SyncSongsAsync opre");
    }

    protected void onSynced( Void result ) {

        Log.d("SYNC_FRIENDS", "async finished");
        activity.syncSongs(uploadSongs, removeSongs);
    }

    protected Void syncSongs(Void... urls) {

        if (songStore != null) {

            // These replace the empty lists with whatever the store returns.
            uploadSongs = songStore.getPendingUploadSongs();
            removeSongs = songStore.getSongsToRemove();

            Log.d("HIDE_SONGS_BUG", "async dib upload " + uploadSongs.size() + " remove " + removeSongs.size());
        }
        return null;
    }

    protected void onProgress( Void... progress ) {
    }

    @Override
    protected Void doInBackground(Void... voids) {

        return this.syncSongs();
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        this.onSynced(aVoid);
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        this.onProgress(values);
    }
}
