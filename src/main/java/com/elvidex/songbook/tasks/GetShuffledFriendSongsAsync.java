/*
 * Builds a play list of one friend's songs from the first two lists that the friend song database
 * returns for that friend. doInBackground does the work, and the combined list, or null, reaches
 * the ShuffledFriendSongsCallback through onPostExecute on the UI thread.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;

import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.database.FriendSongDatabase;

import java.util.ArrayList;
import java.util.Collections;

public class GetShuffledFriendSongsAsync extends AsyncTask<Void, Void, ArrayList<FriendSongDM>>
{
    private ShuffledFriendSongsCallback callback;
    /**
     * Holds the lists as the database returned them for the last run; only indexes 0 and 1 are
     * read.
     */
    private ArrayList<ArrayList<FriendSongDM>> friendSongLists;
    private String friendId;

    public interface ShuffledFriendSongsCallback
    {
        void onFriendSongsLoaded(ArrayList<FriendSongDM> songs);
    }

    public GetShuffledFriendSongsAsync(String friendId, ShuffledFriendSongsCallback callback)
    {
        this.callback = callback;
        this.friendId = friendId;
    }

    protected void reportProgress(Void... progress)
    {

    }

    protected ArrayList<FriendSongDM> loadShuffledFriendSongs(Void... v)
    {
        // A null or empty friend id, a missing database, or fewer than two lists all end with null
        // being delivered.
        if (friendId != null && !friendId.isEmpty())
        {
            FriendSongDatabase friendSongDb = FriendSongDatabase.getInstance();
            if (friendSongDb!=null)
            {
                friendSongLists = friendSongDb.getFriendSongs(friendId);
                if (friendSongLists!=null && friendSongLists.size()>=2)
                {
                    // first list keeps its order, second list is shuffled and appended
                    ArrayList<FriendSongDM> normalSongList = friendSongLists.get(0);
                    ArrayList<FriendSongDM> counterSongList = friendSongLists.get(1);
                    ArrayList<FriendSongDM> finalList = new ArrayList<>();
                    // A null inner list is skipped, so the result may hold only the other list or
                    // be empty.
                    if (normalSongList != null)
                    {
                        finalList.addAll(normalSongList);
                    }
                    if (counterSongList!= null)
                    {
                        // Shuffles the database's own list in place before copying it. For lists
                        // [a, b] and [c, d, e], the result is a, b followed by some order of c, d,
                        // e, and any lists after index 1 are ignored.
                        Collections.shuffle(counterSongList);
                        finalList.addAll(counterSongList);
                    }
                    return finalList;
                }
            }
        }
        return null;
    }

    protected void deliverFriendSongs(ArrayList<FriendSongDM> result)
    {
        if (callback != null)
        {
            callback.onFriendSongsLoaded(result);
        }
    }

    @Override
    protected ArrayList<FriendSongDM> doInBackground(Void... voids)
    {
        return loadShuffledFriendSongs(voids);
    }

    @Override
    protected void onPostExecute(ArrayList<FriendSongDM> result)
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
