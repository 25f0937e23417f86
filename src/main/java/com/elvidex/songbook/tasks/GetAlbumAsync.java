/*
 * Loads every album from the local song database on a background thread and hands the list to an
 * album list fragment on the UI thread. onPreExecute gets the database instance, doInBackground
 * queries it, and onPostExecute passes the result to showAlbums, so the query relies on
 * onPreExecute having run first, as AsyncTask guarantees.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.data_models.local.musik.AlbumDM;
import com.elvidex.songbook.database.LocalSongDb;
import com.elvidex.songbook.fragments.AlbumListFragment;

import java.util.ArrayList;

public class GetAlbumAsync extends AsyncTask<Void, Void, Void>
{

    private static String TAG = "GetAlbumAsync";
    LocalSongDb database;
    ArrayList<AlbumDM> albums;

    AlbumListFragment callback;

    public GetAlbumAsync(AlbumListFragment fragment)
    {
        callback = fragment;
    }

    protected void reportProgress(Void... progress)
    {
    }

    protected Void loadAlbums(Void... progress)
    {
        Log.d(TAG, "do in bg start");
        // Replaces the empty list made in onPreExecute with whatever getAlbums returns.
        albums = database.getAlbums();
        Log.d("ASYNC_RAN", "GetAlbumAsync dib");
        return null;
    }

    protected void deliverAlbums(Void result)
    {
        // With no fragment, the loaded list is dropped.
        if (callback != null)
        {
            callback.showAlbums(albums);
        }
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        return loadAlbums(voids);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        deliverAlbums(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        albums = new ArrayList<AlbumDM>();
        database = LocalSongDb.getInstance();
        Log.d("ASYNC_RAN", "GetAlbumAsync opre");
    }

    @Override
    protected void onProgressUpdate(Void... progress)
    {
        reportProgress(progress);
    }

}
