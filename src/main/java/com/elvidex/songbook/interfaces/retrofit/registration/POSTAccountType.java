/*
 * Changes the account type by sending the integer argument as the account field of a URL-encoded
 * POST body; the reply parses as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.registration;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface POSTAccountType
{
    @FormUrlEncoded
    @POST("api/user/account-type/change/")
    Call<ErrorResponse> update(@Field("account") int account_type);
}
