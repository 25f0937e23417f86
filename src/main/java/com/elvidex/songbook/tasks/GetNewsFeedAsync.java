/*
 * Loads news feed posts for one contact from the local news feed database in the background and
 * hands them to a NewsFeedCallback on the UI thread. The contact query is fixed at construction,
 * and the posts travel as the AsyncTask result.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;
import com.elvidex.songbook.database.NewsFeedDatabase;

import java.util.ArrayList;

public class GetNewsFeedAsync extends AsyncTask<Void, Void, ArrayList<NewsFeedDM>>
{
    private NewsFeedCallback callback;
    /**
     * Contact used to filter posts; when it is null or empty, no lookup is made.
     */
    private String query;

    public interface NewsFeedCallback
    {
        void onNewsFeedLoaded(ArrayList<NewsFeedDM> posts);
    }

    public GetNewsFeedAsync(String contactQuery, NewsFeedCallback callback)
    {
        this.query = contactQuery;
        this.callback = callback;
    }

    protected void reportProgress(Void... progress)
    {

    }

    protected ArrayList<NewsFeedDM> loadNewsFeed(Void... v)
    {
        NewsFeedDatabase newsFeedDb = NewsFeedDatabase.getInstance();
        if (newsFeedDb!=null)
        {
            // Only a non-empty query is looked up. A null or empty query, or a missing database,
            // returns null, and the callback is then invoked with null.
            if (query!=null && !query.isEmpty())
            {
                return newsFeedDb.getPostsByContact(query);
            }
        }
        return null;
    }

    protected void deliverNewsFeed(ArrayList<NewsFeedDM> result)
    {
        if (callback != null)
        {
            callback.onNewsFeedLoaded(result);
        }
    }

    @Override
    protected ArrayList<NewsFeedDM> doInBackground(Void... voids)
    {
        return loadNewsFeed(voids);
    }

    @Override
    protected void onPostExecute(ArrayList<NewsFeedDM> result)
    {
        deliverNewsFeed(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        Log.d("ASYNC_RAN", "UploadSongsAsync opre");
    }

    @Override
    protected void onProgressUpdate(Void... progress)
    {
        reportProgress(progress);
    }
}
