/*
 * Sends Facebook profile data in a URL-encoded POST to the fblogin endpoint and gets back a
 * ServerUserProfileDM.
 */
package com.elvidex.songbook.interfaces.retrofit.registration;

import com.elvidex.songbook.data_models.retrofit.registration.ServerUserProfileDM;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PostFbUserData
{
    /**
     * Parameter names differ from the field names: name goes to full_name and phone_number goes to
     * contact, and profile_pic is sent as a plain string field rather than a file part.
     */
    @FormUrlEncoded
    @POST("api/auth/fblogin/")
    Call<ServerUserProfileDM> request(@Field("facebook_id") String facebook_id,
                                    @Field("full_name") String name,
                                    @Field("email") String email,
                                    @Field("profile_pic") String profile_pic,
                                    @Field("gender") String gender,
                                    @Field("contact") String phone_number);
}
