/*
 * Retrofit service removing a user from the block list; the number is sent as form field
 * contact_number, and the reply is parsed as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface POSTUnblockUser {
    @FormUrlEncoded
    @POST("api/relation/user/block/remove/")
    Call<ErrorResponse> remove(@Field("contact_number") String contact_number);
}
