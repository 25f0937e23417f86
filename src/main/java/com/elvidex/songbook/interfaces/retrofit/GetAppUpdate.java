/*
 * Retrofit service that fetches app version data with a parameterless GET, parsed into
 * AppUpdateDM.
 */
package com.elvidex.songbook.interfaces.retrofit;

import com.elvidex.songbook.data_models.AppUpdateDM;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetAppUpdate {
    @GET("api/app-version/")
    Call<AppUpdateDM> get();
}
