/*
 * Retrofit service accepting an incoming follower request; the phone number goes as the
 * form-encoded contact_number field, and the reply is parsed as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AcceptRequest {
    @FormUrlEncoded
    @POST("api/relation/followers-request/accept/")
    Call<ErrorResponse> accept(@Field("contact_number") String phone);
}
