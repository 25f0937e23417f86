/*
 * Requests an OTP with a URL-encoded POST whose contactNumber and countryCode fields take the two
 * string arguments in that order; the reply parses as RequestOTPDM.
 */
package com.elvidex.songbook.interfaces.retrofit.registration;

import com.elvidex.songbook.data_models.retrofit.registration.RequestOTPDM;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface POSTRequestOTP
{
    @FormUrlEncoded
    @POST("api/otp/request/")
    Call<RequestOTPDM> request(@Field("contactNumber") String contact_number, @Field("countryCode") String country_code);
}
