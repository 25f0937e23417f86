package com.elvidex.songbook.interfaces.retrofit.registration;

import c.aa;
import c.v;

import com.elvidex.songbook.data_models.retrofit.registration.UserKeyDM;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface PUTUserProfile
{
    /**
     * Same parts as POSTUserProfile, sent by POST to the update path. Both expect UserKeyDM back.
     */
    @Multipart
    @POST("api/user/update/")
    Call<UserKeyDM> save(@Part("email") aa email,
                         @Part("contact") aa contact,
                         @Part("full_name") aa full_name,
                         @Part("referral_code") aa referral_code,
                         @Part v.b_2 profile_pic);
}
