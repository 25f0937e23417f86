/*
 * Any other status, or a transport failure, skips the store and calls onError with a message from
 * CommonUtils, so the stored account type changes only after the server accepts the change.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports the outcome of an account type change. On 200 or 201 the account type is stored, then
 * onSuccess fires.
 */
public class SongUpdateCallback implements Callback<ErrorResponse> {

    /**
     * The value stored on success, fixed when the callback is created.
     */
    int accountType;
    private UpdateListener listener;

    public SongUpdateCallback(UpdateListener listener, int accountType) {
        this.listener = listener;
        this.accountType = accountType;
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {


        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {

            // Storing before calling the listener means onSuccess already sees the new value in
            // AppPreferences.
            AppPreferences.getInstance().setAccountType(accountType);

            if (listener != null) {
                listener.onSuccess();
            }

        } else {
            if (listener != null) {
                listener.onError(CommonUtils.getResponseErrorMessage(response));
            }
        }
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if (listener != null) {
            listener.onError(CommonUtils.getResponseErrorMessage(null));
        }
    }

    public interface UpdateListener {
        void onSuccess();

        void onError(String message);
    }

}
