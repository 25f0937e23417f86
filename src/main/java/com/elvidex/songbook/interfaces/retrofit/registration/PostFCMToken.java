/*
 * Registers device details with a URL-encoded POST that carries device_id as a string field and
 * device_type as an integer field; the reply parses as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.registration;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PostFCMToken
{
    @FormUrlEncoded
    @POST("api/user/device-details/")
    Call<ErrorResponse> post(@Field("device_id") String device_id, @Field("device_type")  int device_type);
}
