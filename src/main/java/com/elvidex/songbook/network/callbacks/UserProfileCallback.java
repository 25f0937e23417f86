/*
 * Passes a user profile from the server to a listener. A 200 or 201 response hands over the body,
 * possibly null, through onProfileLoaded. Other codes and network failures go to onError with a
 * message from CommonUtils.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.retrofit.registration.ServerUserProfileDM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileCallback implements Callback<ServerUserProfileDM> {

    /**
     * Used here without a null check, so the constructor must be given a listener.
     */
    private UserProfileListener listener;

    public interface UserProfileListener {
        void onProfileLoaded(ServerUserProfileDM dm);
        void onError(String error);
    }

    public UserProfileCallback(UserProfileListener listener){
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ServerUserProfileDM> call, Throwable t) {
        listener.onError(CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public void onResponse(Call<ServerUserProfileDM> call, Response<ServerUserProfileDM> response) {
        // A successful 204 fails the 200 or 201 test and is reported through onError.
        if (response.isSuccessful() && (response.code()==200 || response.code()==201)){
            listener.onProfileLoaded(response.body());
        } else {
            listener.onError(CommonUtils.getResponseErrorMessage(response));

        }
    }


}
