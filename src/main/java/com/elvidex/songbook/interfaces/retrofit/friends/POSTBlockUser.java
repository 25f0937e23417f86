/*
 * Retrofit service blocking a user identified by phone number, sent as form field contact_number;
 * the reply is parsed as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface POSTBlockUser {
    @FormUrlEncoded
    @POST("api/relation/user/block/add/")
    Call<ErrorResponse> block(@Field("contact_number") String phone);
}
