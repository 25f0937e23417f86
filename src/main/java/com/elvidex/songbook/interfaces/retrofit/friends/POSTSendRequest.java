/*
 * Retrofit service sending a following request to the user whose phone number goes as form field
 * contact_number; the reply is parsed as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface POSTSendRequest {
    @FormUrlEncoded
    @POST("api/relation/followings-request/add/")
    Call<ErrorResponse> send(@Field("contact_number") String phone);
}
