/*
 * Records in AppPreferences that the FCM token reached the server, but only on a 200 or 201
 * response. Transport failures and other statuses leave the stored flag as it was, and nothing is
 * logged for them.
 */
package com.elvidex.songbook.network.callbacks;

import android.util.Log;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FcmTokenCallback implements Callback<ErrorResponse> {
    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {
            // good , token has been sent
            AppPreferences.getInstance().setFcmTokenSent(true);
            Log.d("FCM_TOKEN","token send successfully");
        }
    }
}
