/*
 * Declares a GET call to the token validity endpoint, with its reply parsed as an ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.registration;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetTokenValidity
{
    @GET("api/user/token-validity/")
    Call<ErrorResponse> get();
}
