/*
 * Retrofit endpoint that form-posts one ps_clicked string to api/user/rating/add/, the same path
 * PostRating posts rate_type to.
 */
package com.elvidex.songbook.interfaces.retrofit.user;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PostPSClicked {
    @FormUrlEncoded
    @POST("api/user/rating/add/")
    Call<ErrorResponse> post(@Field("ps_clicked") String ps_clicked);
}
