/*
 * Reads every stored friend from the friend database on a background thread and passes them to a
 * FriendsCallback on the UI thread. The list travels as the AsyncTask result from doInBackground
 * to onPostExecute instead of through a field.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;

import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.database.FriendDatabase;

import java.util.ArrayList;

public class GetFriendsAsync extends AsyncTask<Void, Void, ArrayList<FriendDM>>
{
    private FriendsCallback callback;

    public interface FriendsCallback
    {
        void onFriendsLoaded(ArrayList<FriendDM> friends);
    }

    public GetFriendsAsync(FriendsCallback callback)
    {
        this.callback = callback;
    }

    protected void reportProgress(Void... progress)
    {

    }

    protected ArrayList<FriendDM> loadFriends(Void... v)
    {
        FriendDatabase friendDb = FriendDatabase.getInstance();
        // Returns null when no friend database instance exists, and the callback is then called
        // with null.
        if (friendDb!=null)
        {
            return friendDb.getAllFriends();
        }
        return null;
    }

    protected void deliverFriends(ArrayList<FriendDM> result)
    {
        if (callback != null)
        {
            callback.onFriendsLoaded(result);
        }
    }

    @Override
    protected ArrayList<FriendDM> doInBackground(Void... voids)
    {
        return loadFriends(voids);
    }

    @Override
    protected void onPostExecute(ArrayList<FriendDM> result)
    {
        deliverFriends(result);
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
