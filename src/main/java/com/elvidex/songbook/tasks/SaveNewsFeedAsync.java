/*
 * Writes a list of news feed posts to the local news feed database in a single savePosts call in
 * the background, then tells a listener on the UI thread.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;

import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;
import com.elvidex.songbook.database.NewsFeedDatabase;

import java.util.ArrayList;

public class SaveNewsFeedAsync extends AsyncTask<Void, Void, Void> {

    ArrayList<NewsFeedDM> feed;
    private FeedSavedListener listener;

    public SaveNewsFeedAsync(ArrayList<NewsFeedDM> feed, FeedSavedListener listener) {
        this.feed = feed;
        this.listener = listener;
    }

    protected void onSaved( Void result ) {
        // The listener is called whether or not anything was saved, for example when the store was
        // missing or the feed was null.
        if(listener != null)
            listener.onFeedSaved();
    }

    protected Void saveNewsFeed(Void... urls) {

        NewsFeedDatabase store = NewsFeedDatabase.getInstance();
        // An empty list still reaches savePosts.
        if(store != null && feed != null && feed.size() >= 0)
            store.savePosts(feed);

        return null;
    }

    protected void onProgress( Void... progress ) {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return this.saveNewsFeed();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        this.onSaved(aVoid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        this.onProgress(values);
    }

    public interface FeedSavedListener {

        void onFeedSaved();
    }
}
