/*
 * Rebuilds the last saved play queue from song ids kept in app preferences and starts playing it
 * in the main activity. onPreExecute creates the empty list and gets the database, doInBackground
 * looks up each saved id, and onPostExecute hands the list to playSongList on the UI thread.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalSongDb;

import java.util.ArrayList;

public class GetLastSongListAsync extends AsyncTask<Void, Void, Void>
{
    private static String TAG = "GetLastSongListSaved";
    LocalSongDb database;
    ArrayList<SongDM> songs;

    MainActivity activity;

    public GetLastSongListAsync(MainActivity passedActivity)
    {
        activity = passedActivity;
    }

    protected void reportProgress(Void... progress)
    {
    }

    protected Void loadLastSongList(Void... progress)
    {
        Log.d(TAG, "do in bg start");

        // Saved order is kept and ids with no matching song are skipped, so saved ids 4, 9, 7
        // where 9 is gone yield songs 4 then 7. A null array leaves the list empty.
        long[] savedSongsId = AppPreferences.getInstance().getSavedList();
        if (savedSongsId != null)
        {
            for (long songId : savedSongsId)
            {
                SongDM song = database.getSongById(songId);
                if (song != null)
                {
                    songs.add(song);
                }
            }
        }
        Log.d("ASYNC_RAN", "GetLastSongListSaved dib");
        return null;
    }

    protected void deliverLastSongList(Void result)
    {
        // activity is used without a null check, so the constructor must receive a non-null
        // activity.
        activity.playSongList(songs);
        Log.d("ASYNC_RAN", "GetLastSongListSaved opost");
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        return loadLastSongList(voids);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        deliverLastSongList(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        songs = new ArrayList<SongDM>();
        database = LocalSongDb.getInstance();
        Log.d("ASYNC_RAN", "GetLastSongListSaved opre");
    }

    @Override
    protected void onProgressUpdate(Void... progress)
    {
        reportProgress(progress);
    }

}
