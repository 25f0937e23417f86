/*
 * Retrofit service POSTing with no body to a post's like/add path, with the post id in the path;
 * the reply is parsed as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.newsfeed;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LikeUnlikePost {
    @POST("api/user/post/{post_id}/like/add/")
    Call<ErrorResponse> likeunlike(@Path("post_id") String id);
}
