/*
 * Turns a Retrofit call into one of two listener calls: onActionDone for a 200 or 201 response,
 * and onActionError for any other status or a transport failure. The error text comes from
 * CommonUtils.getResponseErrorMessage, given the response, or null when no response arrived. A
 * null listener ignores both outcomes, and the ErrorResponse body is never read.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SimpleActionCallback implements Callback<ErrorResponse> {

    public interface SimpleActionListener{
        void onActionDone();
        void onActionError(String errorMessage);
    }

    private SimpleActionListener listener;

    public SimpleActionCallback(SimpleActionListener listener){
            this.listener = listener;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {

        if(listener!=null){
            listener.onActionError(CommonUtils.getResponseErrorMessage(null));
        }
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        if(response.isSuccessful() && (response.code()==200 || response.code()==201)){
            if(listener!=null){
                listener.onActionDone();
            }
        }else{
            if(listener!=null){
                listener.onActionError(CommonUtils.getResponseErrorMessage(response));
            }
        }
    }
}
