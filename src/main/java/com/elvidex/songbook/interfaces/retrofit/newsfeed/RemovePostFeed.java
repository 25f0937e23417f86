/*
 * Retrofit service POSTing to the same post-removal path as RemovePost, with the id in the path
 * and an ErrorResponse reply.
 */
package com.elvidex.songbook.interfaces.retrofit.newsfeed;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RemovePostFeed {
    @POST("api/user/post/{post_id}/remove/")
    Call<ErrorResponse> remove(@Path("post_id") String id);
}
