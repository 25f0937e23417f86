/*
 * Handles the response to a news feed request for a further page and reports it to a listener. A
 * 200 or 201 response gives the list and a last-page flag; other outcomes call onError. Each
 * outcome also writes a debug log line under the NEWSFEED_TESTING tag.
 */
package com.elvidex.songbook.network.callbacks;

import android.util.Log;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFeedMoreCallback implements Callback<ArrayList<NewsFeedDM>> {


    private NewsFeedMoreListener listener;

    public interface NewsFeedMoreListener {
        void onPageLoaded(ArrayList<NewsFeedDM> list, boolean loadingMore, boolean isLastPage);
        void onError(String error);
    }

    public NewsFeedMoreCallback(NewsFeedMoreListener listener){
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ArrayList<NewsFeedDM>> call, Throwable t) {
        // Only the failure's own message is logged; the listener gets the generic text from
        // CommonUtils, not this message.
        Log.d("NEWSFEED_TESTING", "on load more response failure "+t.getMessage());
        if (listener!=null)
            listener.onError(CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public void onResponse(Call<ArrayList<NewsFeedDM>> call, Response<ArrayList<NewsFeedDM>> response) {
        if (response.isSuccessful() && (response.code()==200 || response.code()==201)){
            //page loaded
            Log.d("NEWSFEED_TESTING", "on load more response ok");

            ArrayList<NewsFeedDM> newFeedDMList = response.body();

            // A full page of 100 or more items leaves isLastPage false so another page can be
            // requested. For example, 40 items sets it true, and so does a null body.
            int pageSize = 100;
            boolean isLastPage = true;
            if (newFeedDMList!=null && newFeedDMList.size()>=pageSize){
                isLastPage = false;
            }

            // loadingMore is always false here, even though this is a load-more path.
            if (listener!=null)
                listener.onPageLoaded(newFeedDMList, false, isLastPage);
        } else {
            Log.d("NEWSFEED_TESTING", "on load more response not ok");
            if (listener!=null)
                listener.onError(CommonUtils.getResponseErrorMessage(response));
        }
    }


}
