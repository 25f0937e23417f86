/*
 * Delivers a list of users from the server to UserListActivity. Because the status test uses OR,
 * any code Retrofit counts as successful passes, and the body goes to showUsers. Other codes and
 * network failures call showError with a message from CommonUtils.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.friends.UserListActivity;
import com.elvidex.songbook.data_models.local.friends.FriendDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserListRefreshCallback implements Callback<ArrayList<FriendDM>> {

    UserListActivity activity;
    public UserListRefreshCallback(UserListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<ArrayList<FriendDM>> call, Throwable t) {
        if (activity!=null)
            activity.showError(CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public void onResponse(Call<ArrayList<FriendDM>> call, Response<ArrayList<FriendDM>> response) {
        if (response.isSuccessful() || response.code()==200 || response.code()==201){
            ArrayList<FriendDM> friends = response.body();
            // A missing body reaches showUsers as null, so the activity has to handle a null list.
            activity.showUsers(friends);
        } else {
            if (activity!=null)
                activity.showError(CommonUtils.getResponseErrorMessage(response));
        }
    }


}
