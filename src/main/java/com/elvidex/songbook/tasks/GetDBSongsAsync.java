/*
 * Fetches the visible uploaded songs from the local song database on a background thread and
 * reports them through the SongsCallback on the UI thread. onPreExecute sets up an empty list and
 * the database handle, doInBackground fills the list, and onPostExecute delivers it.
 */
package com.elvidex.songbook.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalSongDb;

import java.util.ArrayList;

public class GetDBSongsAsync extends AsyncTask<Void, Void, Void>
{

    LocalSongDb database;
    ArrayList<SongDM> songs;
    Context context;
    private SongsCallback callback;

    /**
     * Implemented by callers that want the loaded songs; it is invoked on the UI thread from
     * onPostExecute.
     */
    public interface SongsCallback
    {
        void onSongsLoaded(ArrayList<SongDM> songs);
    }

    public GetDBSongsAsync(Context context, SongsCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    protected void reportProgress(Void... progress)
    {

    }

    protected Void loadSongs(Void... progress)
    {
        // With no database instance, the empty list from onPreExecute is kept, so the callback
        // gets an empty list rather than null.
        if (database!=null)
        {
            songs = database.getVisibleUploadedSongs();
        }
        Log.d("ASYNC_RAN", "GetDBSongsAsync dib");
        return null;
    }

    protected void deliverSongs(Void result)
    {
        if (callback != null)
        {
            callback.onSongsLoaded(songs);
        }
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        return loadSongs(voids);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        deliverSongs(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        songs = new ArrayList<>();
        database = LocalSongDb.getInstance();
        Log.d("ASYNC_RAN", "GetDBSongsAsync opre");
    }

    @Override
    protected void onProgressUpdate(Void... progress)
    {
        reportProgress(progress);
    }
}
