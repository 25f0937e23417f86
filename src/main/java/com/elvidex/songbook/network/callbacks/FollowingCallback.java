/*
 * Passes the users someone follows from the server to UserListActivity. The followings list from
 * the body goes to showUsers. A network failure or an unsuccessful status goes to showError with a
 * CommonUtils message.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.friends.UserListActivity;
import com.elvidex.songbook.data_models.retrofit.friends.GetFollowingDM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowingCallback implements Callback<GetFollowingDM> {

    /**
     * Null-checked before each use, so with no activity the results are dropped.
     */
    UserListActivity activity;
    public FollowingCallback(UserListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<GetFollowingDM> call, Throwable t) {
        // A network failure has no response, so null asks CommonUtils for its generic message.
        if (activity!=null)
            activity.showError(CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public void onResponse(Call<GetFollowingDM> call, Response<GetFollowingDM> response) {
        // Any successful code is accepted, not only 200 or 201. The followings list from the body
        // goes to showUsers, or null when there is no body.
        if (response.isSuccessful() || response.code()==200 || response.code()==201){
            GetFollowingDM dm = response.body();

            if (activity!=null)
                activity.showUsers(dm == null ? null : dm.getFollowings_list());
        } else {
            if (activity!=null)
                activity.showError(CommonUtils.getResponseErrorMessage(response));
        }
    }


}
