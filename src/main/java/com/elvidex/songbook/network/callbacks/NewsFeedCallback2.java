/*
 * Hands one page of news feed items to a listener and works out whether more pages follow. A 200
 * or 201 response supplies the list. A page holding at least 100 items is treated as possibly
 * followed by another; anything smaller, or a null body, marks the last page. Other codes and
 * network failures go to onError.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFeedCallback2 implements Callback<ArrayList<NewsFeedDM>> {

    private NewsFeedPageListener listener;

    public interface NewsFeedPageListener {
        void onPageLoaded(ArrayList<NewsFeedDM> list, boolean loadingMore, boolean isLastPage);
        void onError(String error);
    }

    public NewsFeedCallback2(NewsFeedPageListener listener){
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ArrayList<NewsFeedDM>> call, Throwable t) {
        if (listener!=null)
            listener.onError(CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public void onResponse(Call<ArrayList<NewsFeedDM>> call, Response<ArrayList<NewsFeedDM>> response) {
        if (response.isSuccessful() && (response.code()==200 || response.code()==201)){
            //page loaded
            ArrayList<NewsFeedDM> newFeedDMList = response.body();

            // With this threshold, 100 or 150 items leave isLastPage false, while 99 items, an
            // empty list or a null body leave it true.
            int pageSize = 100;
            boolean isLastPage = true;
            if (newFeedDMList!=null && newFeedDMList.size()>=pageSize){
                isLastPage = false;
            }

            // loadingMore is always false from this callback.
            if (listener!=null)
                listener.onPageLoaded(newFeedDMList, false, isLastPage);

        } else {
            if (listener!=null)
                listener.onError(CommonUtils.getResponseErrorMessage(response));
        }
    }


}
