/*
 * Hands a page of recommended friends from the server to a listener. On a 200 or 201 response, the
 * list goes to onPageLoaded with isLastPage set from its size. Other codes and network failures
 * call onError with a message from CommonUtils.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.retrofit.friends.RecomFriendDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendedFriendsCallback implements Callback<ArrayList<RecomFriendDM>> {

    private RecommendedFriendsListener listener;

    public interface RecommendedFriendsListener {
        void onPageLoaded(ArrayList<RecomFriendDM> list, boolean loadingMore, boolean isLastPage);
        void onError(String error);
    }

    public RecommendedFriendsCallback(RecommendedFriendsListener listener){
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ArrayList<RecomFriendDM>> call, Throwable t) {
        if (listener!=null)
            listener.onError(CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public void onResponse(Call<ArrayList<RecomFriendDM>> call, Response<ArrayList<RecomFriendDM>> response) {
        // Both tests must hold, so a successful 204 is reported through onError rather than as an
        // empty page.
        if (response.isSuccessful() && (response.code()==200 || response.code()==201)){
            //page loaded
            ArrayList<RecomFriendDM> friendsList = response.body();

            // A list of 100 or more items gives isLastPage false, so the caller may ask for more.
            // For example, 30 items, an empty list or a null body gives true.
            int pageSize = 100;
            boolean isLastPage = true;
            if (friendsList!=null && friendsList.size()>=pageSize){
                isLastPage = false;
            }

            // loadingMore is always false from this callback.
            if (listener!=null)
                listener.onPageLoaded(friendsList, false, isLastPage);

        } else {
            if (listener!=null)
                listener.onError(CommonUtils.getResponseErrorMessage(response));
        }
    }


}
