/*
 * Retrofit endpoint that form-posts an access_token field to the fb-friends recommendation path,
 * reading the reply as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.user;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PostFBToken {

    @FormUrlEncoded
    @POST("api/recommendation/fb-friends/")
    Call<ErrorResponse> post(@Field("access_token") String access_token);
}
