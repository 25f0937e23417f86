/*
 * Loads one news-feed post by id. It tries the server first and falls back to the NewsFeedDatabase
 * copy when the response is not 200 or 201, or when the call throws. An error message is recorded
 * only when neither source produced a post. The listener always receives the post or null,
 * together with that message.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import android.support.annotation.Nullable;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.database.NewsFeedDatabase;
import com.elvidex.songbook.interfaces.retrofit.newsfeed.GetPostById;

import retrofit2.Response;

public class GetPostAsync extends AsyncTask<Void, Void, NewsFeedDM>
{
 String postId;
 private PostLoadedListener listener;
@Nullable String errorMessage;
    public GetPostAsync(String postId, PostLoadedListener listener) {
        this.postId = postId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected NewsFeedDM doInBackground(Void... voids)
    {
        Log.d("VIEWSINGLESONG","async dib");
        NewsFeedDM newsFeedDM=null;
        NewsFeedDatabase newsFeedDatabase=NewsFeedDatabase.getInstance();

        // An empty id skips both sources, so the listener gets a null post and a null error.
        if(AppUtils.isNotEmpty(postId))
        {
            try {
                Response<NewsFeedDM> apiResponse = ApiClient.createService(GetPostById.class, AppPreferences.getInstance().getToken()).get(postId).execute();
                if (apiResponse.isSuccessful() && (apiResponse.code() == 200 || apiResponse.code() == 201))
                {
                    newsFeedDM = apiResponse.body();
                }
                else {
                    if(newsFeedDatabase!=null)newsFeedDM=newsFeedDatabase.getPost(postId);
                    // Stays null when the local copy was found, so a post loaded from the database
                    // never comes with an error message.
                    if(newsFeedDM==null)errorMessage = CommonUtils.getResponseErrorMessage(apiResponse);
                }
            } catch (Exception e) {
               if(newsFeedDatabase!=null)newsFeedDM=newsFeedDatabase.getPost(postId);
               // Same fallback as above, but the message is built from the exception rather than
               // from the response.
               if(newsFeedDM==null)errorMessage = CommonUtils.getNetworkErrorMessage(e);
            }
        }
        return newsFeedDM;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(NewsFeedDM newsFeedDM)
    {
        // Runs once on the UI thread whatever the outcome.
        if(listener!=null)listener.onPostLoaded(newsFeedDM,errorMessage);
    }

    public  interface PostLoadedListener
    {
        public void onPostLoaded(@Nullable NewsFeedDM newsFeedDM,@Nullable String errorMessage);
    }
}
