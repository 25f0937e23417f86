/*
 * Reads the genre list from the local song database in the background and passes it to a genre
 * list fragment's showAlbums on the UI thread. The database instance is taken in onPreExecute, so
 * doInBackground depends on that callback running first, which AsyncTask ensures.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.data_models.local.musik.AlbumDM;
import com.elvidex.songbook.database.LocalSongDb;
import com.elvidex.songbook.fragments.GenreListFragment;

import java.util.ArrayList;

public class GetAlbumListAsync extends AsyncTask<Void, Void, Void>
{
    LocalSongDb database;
    ArrayList<AlbumDM> albums;

    GenreListFragment callback;

    public GetAlbumListAsync(GenreListFragment fragment)
    {
        callback = fragment;
    }

    protected void reportProgress(Void... progress)
    {
    }

    protected Void loadAlbums(Void... progress)
    {
        // The result of getGenres, held as album models, is exactly what the fragment receives.
        albums = database.getGenres();
        Log.d("ASYNC_RAN", "GetAlbumAsync dib");
        return null;
    }

    protected void deliverAlbums(Void result)
    {
        // Skips delivery when no fragment was given.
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
