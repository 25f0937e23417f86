/*
 * Updates the user status by sending the string argument as the user_status field of a URL-encoded
 * POST; the reply parses as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.registration;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface POSTUserStatus
{
    @FormUrlEncoded
    @POST("api/user/status/")
    Call<ErrorResponse> update(@Field("user_status") String user_status);
}
