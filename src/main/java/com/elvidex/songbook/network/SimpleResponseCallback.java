/*
 * Calls onDone once a Retrofit call ends, whether it fails or gets any response, error statuses
 * included; the body is never read. A null listener turns both paths into no-ops.
 */
package com.elvidex.songbook.network;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SimpleResponseCallback implements Callback<ErrorResponse> {

    public interface SimpleResponseListener{
        void onDone();
    }

    private SimpleResponseListener listener;

    public SimpleResponseCallback(SimpleResponseListener listener){

        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if(listener!=null){
            listener.onDone();
        }
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {


        if(listener!=null){
            listener.onDone();
        }

    }


}
