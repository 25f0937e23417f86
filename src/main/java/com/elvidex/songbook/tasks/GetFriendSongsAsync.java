/*
 * Loads all bookmarks as friend songs from the bookmark store in the background and hands them to
 * a FriendSongListener on the UI thread. The list lives in a field that doInBackground sets and
 * onPostExecute reads.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;

import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.database.BookmarkDao;

import java.util.ArrayList;

public class GetFriendSongsAsync extends AsyncTask<Void, Void, Void>
{
    ArrayList<FriendSongDM> friendSongs;
    private FriendSongListener callback;

    /**
     * Receives the loaded songs, or null, on the UI thread.
     */
    public interface FriendSongListener
    {
        void onFriendSongsLoaded(ArrayList<FriendSongDM> songs);
    }

    public GetFriendSongsAsync(FriendSongListener callback)
    {
        this.callback = callback;
    }

    protected void reportProgress(Void... progress)
    {

    }

    protected Void loadFriendSongs(Void... progress)
    {
        BookmarkDao bookmarkDao = BookmarkDao.getInstance();
        // friendSongs is not initialised anywhere else, so without a bookmark store the listener
        // receives null.
        if (bookmarkDao!=null)
        {
            friendSongs = bookmarkDao.getAllBookmarks();
        }
        return null;
    }

    protected void deliverFriendSongs(Void result)
    {
        if (callback != null)
        {
            callback.onFriendSongsLoaded(friendSongs);
        }
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        return loadFriendSongs(voids);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        deliverFriendSongs(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... progress)
    {
        reportProgress(progress);
    }
}
