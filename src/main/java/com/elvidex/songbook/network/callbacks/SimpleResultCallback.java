package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a Retrofit call's outcome into onResultDone for a 200 or 201 status and onResultError for
 * everything else, including a transport failure. The error string always comes from
 * CommonUtils.getResponseErrorMessage: with the response when there is one, with null when the
 * call never got a reply. A missing listener silences both.
 */
public class SimpleResultCallback implements Callback<ErrorResponse> {
    private SimpleResultListener listener;

    public interface SimpleResultListener{
        void onResultDone();
        void onResultError(String errorMessage);
    }

    public SimpleResultCallback(SimpleResultListener listener){

        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if(listener!=null){
            listener.onResultError(CommonUtils.getResponseErrorMessage(null));
        }
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        if(response.isSuccessful() && (response.code()==200 || response.code()==201)){
            if(listener!=null){
                listener.onResultDone();
            }
        }else{
            if(listener!=null){
                listener.onResultError(CommonUtils.getResponseErrorMessage(response));
            }
        }
    }
}
