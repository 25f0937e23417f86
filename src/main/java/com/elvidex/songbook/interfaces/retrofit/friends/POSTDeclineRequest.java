/*
 * Retrofit service POSTing a phone number as form field contact_number to the following-request
 * cancel endpoint; the reply is parsed as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface POSTDeclineRequest {
    @FormUrlEncoded
    @POST("api/relation/followings-request/cancel/")
    Call<ErrorResponse> decline(@Field("contact_number") String phone);
}
