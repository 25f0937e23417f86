package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports a Retrofit call's end as onDoneSuccess when the status is 200 or 201, and as onDoneError
 * otherwise. A transport failure passes null to CommonUtils.getResponseErrorMessage, while an
 * unaccepted status passes the response itself so its details can shape the message. Other 2xx
 * codes count as errors, and the body is never examined.
 */
public class SimpleDoneCallback implements Callback<ErrorResponse> {

    private SimpleDoneListener listener;

    public interface SimpleDoneListener{
        void onDoneError(String errorMessage);
        void onDoneSuccess();
    }

    public SimpleDoneCallback(SimpleDoneListener listener){

        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if(listener!=null){
            listener.onDoneError(CommonUtils.getResponseErrorMessage(null));
        }
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {


        if(response.isSuccessful() && (response.code()==200 || response.code()==201)){
            if(listener!=null){
                listener.onDoneSuccess();
            }
        }else{
            if(listener!=null){
                listener.onDoneError(CommonUtils.getResponseErrorMessage(response));
            }
        }

    }
}
