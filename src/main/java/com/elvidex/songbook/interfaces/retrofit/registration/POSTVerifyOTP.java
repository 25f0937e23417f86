/*
 * Logs in with an OTP through a URL-encoded POST whose arguments go country code, phone number,
 * code, so the first two are reversed from POSTRequestOTP.request.
 */
package com.elvidex.songbook.interfaces.retrofit.registration;

import com.elvidex.songbook.data_models.retrofit.registration.OTPVerifyDM;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface POSTVerifyOTP
{
    @FormUrlEncoded
    @POST("api/otp/login/")
    Call<OTPVerifyDM> verfiy(@Field("countryCode") String country_code, @Field("contactNumber") String phone_number, @Field("otpCode") String otp_verify);

}
