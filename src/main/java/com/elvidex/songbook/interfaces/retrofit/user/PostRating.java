/*
 * Retrofit endpoint form-posting an integer rate_type to api/user/rating/add/, with the reply body
 * read as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.user;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PostRating {
    @FormUrlEncoded
    @POST("api/user/rating/add/")
    Call<ErrorResponse> post(@Field("rate_type") int rate_type);
}
