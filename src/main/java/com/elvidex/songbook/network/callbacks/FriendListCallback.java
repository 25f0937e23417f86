/*
 * Hands a friend list from the server to a listener. The status test uses OR, so any code Retrofit
 * counts as successful passes, and the body goes to onFriendsLoaded. Unsuccessful codes and
 * network failures reach onError with a CommonUtils message.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.local.friends.FriendDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendListCallback implements Callback<ArrayList<FriendDM>> {

    private FriendListListener listener;

    public interface FriendListListener{
        void onFriendsLoaded(ArrayList<FriendDM> friends);
        void onError(String error);
    }

    public FriendListCallback(FriendListListener listener){
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ArrayList<FriendDM>> call, Throwable t) {
        if (listener!=null)
            listener.onError(CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public void onResponse(Call<ArrayList<FriendDM>> call, Response<ArrayList<FriendDM>> response) {
        if (response.isSuccessful() || response.code()==200 || response.code()==201){
            ArrayList<FriendDM> friends = response.body();

            // A missing body is passed on as null, so onFriendsLoaded has to accept a null list.
            listener.onFriendsLoaded(friends);

        } else {
            if (listener!=null)
                listener.onError(CommonUtils.getResponseErrorMessage(response));
        }
    }


}
