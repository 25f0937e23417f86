/*
 * Declares a GET call to the user details endpoint, with the response body parsed into
 * ServerUserProfileDM.
 */
package com.elvidex.songbook.interfaces.retrofit.registration;

import com.elvidex.songbook.data_models.retrofit.registration.ServerUserProfileDM;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GETUserProfile
{
    @GET("api/user/details/")
    Call<ServerUserProfileDM> get();

}
