/*
 * Declares a GET call to the common data endpoint, with the body parsed into a list of
 * CommonDataDM.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.CommonDataDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetCommonData
{
    @GET("api/common-data/")
    Call<ArrayList<CommonDataDM>> get();
}
