/*
 * Watches a response for a 401 status and tells a listener. Every other status and any network
 * failure are ignored, so the listener hears only about rejected authorization.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnauthorizedCallback implements Callback<ErrorResponse> {

    private UnauthorizedListener listener;
    public interface UnauthorizedListener {
        void onUnauthorized();
    }

    public UnauthorizedCallback(UnauthorizedListener listener){
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        // Neither the body nor isSuccessful is consulted; a 401 code alone triggers
        // onUnauthorized.
        if (response.code()==401){
            //server responded unauthorized

            if (listener!=null)
                listener.onUnauthorized();
        }
    }


}
