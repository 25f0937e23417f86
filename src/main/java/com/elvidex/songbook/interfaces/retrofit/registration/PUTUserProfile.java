/*
 * Sends profile updates as a multipart POST to the user update endpoint, using the same five parts
 * in the same order as POSTUserProfile; the reply parses into UserKeyDM.
 */
package com.elvidex.songbook.interfaces.retrofit.registration;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import com.elvidex.songbook.data_models.retrofit.registration.UserKeyDM;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface PUTUserProfile
{
    @Multipart
    @POST("api/user/update/")
    Call<UserKeyDM> save(@Part("email") RequestBody email,
                         @Part("contact") RequestBody contact,
                         @Part("full_name") RequestBody full_name,
                         @Part("referral_code") RequestBody referral_code,
                         @Part MultipartBody.Part profile_pic);
}
