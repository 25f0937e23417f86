/*
 * Retrofit service interface with a single call that sends a referral code as a form-encoded POST
 * and returns the reply as a ReferalCode.
 */
package com.elvidex.songbook.data_models.retrofit.registration;

import com.elvidex.songbook.data_models.local.user_registration.ReferalCode;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PostReferralCode {
    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path. The
     * returned Call does nothing until it is executed or enqueued.
     */
    @FormUrlEncoded
    @POST("api/user/update-referral/")
    Call<ReferalCode> request(@Field("referral_code") String referral_code);
}
