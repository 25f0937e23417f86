/*
 * Retrofit service removing the post whose id fills the URL path with a bodiless POST, replying
 * with ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.newsfeed;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RemovePost {
    @POST("api/user/post/{post_id}/remove/")
    Call<ErrorResponse> remove(@Path("post_id") String id);
}
