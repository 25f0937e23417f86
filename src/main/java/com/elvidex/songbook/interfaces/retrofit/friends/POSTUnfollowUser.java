/*
 * Retrofit service unfollowing a user identified by phone number, sent as form field
 * contact_number, with the reply parsed as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface POSTUnfollowUser {
    @FormUrlEncoded
    @POST("api/relation/followings-list/remove/")
    Call<ErrorResponse> remove(@Field("contact_number") String phone);
}
