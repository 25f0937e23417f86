/*
 * Passes a user's followers from the server to UserListActivity. The followers list goes to
 * showUsers. A network failure or an unsuccessful response calls showError with a message from
 * CommonUtils.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.friends.UserListActivity;
import com.elvidex.songbook.data_models.retrofit.friends.GetFollowersDM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowersCallback implements Callback<GetFollowersDM> {

    /**
     * Null-checked before each use, so with no activity the results are dropped.
     */
    UserListActivity activity;
    public FollowersCallback(UserListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<GetFollowersDM> call, Throwable t) {
        // No response exists on a network failure, so null asks CommonUtils for its generic
        // message.
        if (activity!=null)
            activity.showError(CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public void onResponse(Call<GetFollowersDM> call, Response<GetFollowersDM> response) {
        // Any successful code is accepted, not only 200 or 201. The followers list from the body
        // goes to showUsers, or null when there is no body.
        if (response.isSuccessful() || response.code()==200 || response.code()==201){

            GetFollowersDM dm = response.body();
            if (activity!=null)
                activity.showUsers(dm == null ? null : dm.getFollowers_list());
        } else {
            if (activity!=null)
                activity.showError(CommonUtils.getResponseErrorMessage(response));
        }
    }


}
