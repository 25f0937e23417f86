/*
 * Reads all stored news feed posts from the local news feed database in the background and
 * delivers the list to a listener on the UI thread. The refresh flag given at construction goes to
 * the listener with the list and is not otherwise used by the task.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;
import com.elvidex.songbook.database.NewsFeedDatabase;

import java.util.ArrayList;

public class LoadNewsFeedAsync extends AsyncTask<Void, Void, ArrayList<NewsFeedDM>> {

    boolean refresh;
    private NewsFeedListener listener;

    public LoadNewsFeedAsync(NewsFeedListener listener, boolean refresh) {

        this.refresh = refresh;
        this.listener = listener;
    }

    protected void onPreExecute() {
        super.onPreExecute();

        Log.d("ASYNC_RAN", "UploadSongsAsync opre");
    }

    protected ArrayList<NewsFeedDM> loadNewsFeed(Void... urls) {

        NewsFeedDatabase store = NewsFeedDatabase.getInstance();
        // A missing store yields null, which the listener then receives as the feed.
        if(store != null)
            return  store.getAllPosts();

        return null;
    }

    protected void onNewsFeedLoaded( ArrayList<NewsFeedDM> feed ) {

        if(listener != null)
            listener.onNewsFeed(feed, refresh);
    }

    protected void onProgress( Void... progress ) {
    }

    @Override
    protected ArrayList<NewsFeedDM> doInBackground(Void... voids) {
        return this.loadNewsFeed();
    }

    @Override
    protected void onPostExecute(ArrayList<NewsFeedDM> newsFeedDMS) {
        this.onNewsFeedLoaded(newsFeedDMS);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        this.onProgress(values);
    }

    public interface NewsFeedListener {

        void onNewsFeed(ArrayList<NewsFeedDM> feed, boolean refresh);
    }

}
