/*
 * Deletes one playlist from the local playlist store in the background, then tells the playlist
 * adapter on the UI thread to remove it. doInBackground hands off to deletePlaylist and
 * onPostExecute to onDeleted, so the adapter is updated only after the store call has returned.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.adapters.PlayListAdapter;
import com.elvidex.songbook.database.LocalPlaylistDatabase;

public class DeletePlaylistAsync extends AsyncTask<Void, Void, Void> {

    PlayListAdapter listener;
    String playlistId;
    int position;

    public DeletePlaylistAsync(PlayListAdapter listener, String playlistId, int position) {

        this.listener = listener;
        this.playlistId = playlistId;
        this.position = position;
    }

    protected void onPreExecute() {
        super.onPreExecute();

        Log.d("ASYNC_RAN", "DeletePlayListAsync opre");
    }

    protected void onDeleted( Void result ) {

        // The adapter gets the same id and list position that were given to the constructor. It is
        // called even when the store was missing and nothing was deleted.
        if(listener != null)
            listener.removePlayList(this.playlistId, this.position);

        Log.d("ASYNC_RAN", "DeletePlayListAsync opost");
    }

    protected Void deletePlaylist(Void... urls) {

        LocalPlaylistDatabase store = LocalPlaylistDatabase.getInstance();
        if(store != null && playlistId != null)
            store.deletePlaylist(playlistId);

        Log.d("ASYNC_RAN", "DeletePlayListAsync dib");
        return null;
    }

    protected void onProgress( Void... progress ) {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return this.deletePlaylist();
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        this.onDeleted(aVoid);
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        this.onProgress(values);
    }
}
