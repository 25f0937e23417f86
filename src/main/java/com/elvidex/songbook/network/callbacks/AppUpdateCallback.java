/*
 * Delivers update info fetched by a Retrofit call to a listener. The body reaches onUpdateReceived
 * on a successful 200 or 201 response. Other codes and network failures produce no callback, so
 * the caller gets no signal in those cases.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.data_models.AppUpdateDM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUpdateCallback implements Callback<AppUpdateDM> {

    /**
     * Nullable; when null, a successful response is read and then dropped.
     */
    private AppUpdateListener listener;
    public interface AppUpdateListener{
        void onUpdateReceived(AppUpdateDM dm);
    }

    public AppUpdateCallback(AppUpdateListener listener){
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<AppUpdateDM> call, Throwable t) {

    }

    @Override
    public void onResponse(Call<AppUpdateDM> call, Response<AppUpdateDM> response) {
        if (response.isSuccessful() && (response.code()==200 || response.code()==201)){
            AppUpdateDM updateDM = response.body();
            if (listener!=null)
                listener.onUpdateReceived(updateDM);
        }
    }


}
