/*
 * Tells a listener that a request about one item succeeded, passing back the item id given at
 * construction. Success is decided by AppUtils.isSuccessfulResponse instead of a status check
 * here, and the body is not read.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdResultCallback implements Callback<ErrorResponse> {

    private IdResultListener listener;
    public interface IdResultListener {
        void onIdSuccess(int id);
        void onError(String error);
    }

    int itemId;
    public IdResultCallback(int id, IdResultListener listener){
        this.itemId = id;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if (listener!=null)
            listener.onError(CommonUtils.getNetworkErrorMessage(t));
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        if (AppUtils.isSuccessfulResponse(response)){

            if (listener!=null)
                listener.onIdSuccess(itemId);

        } else {

            if (listener!=null)
                listener.onError(CommonUtils.getResponseErrorMessage(response));
        }
    }


}
