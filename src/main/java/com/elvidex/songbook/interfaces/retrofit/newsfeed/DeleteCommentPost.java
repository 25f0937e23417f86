/*
 * Retrofit service removing one comment; both the post id and the comment id are substituted into
 * the URL path, and the reply is ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.newsfeed;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DeleteCommentPost {
    @POST("api/user/post/{post_id}/comment/{comment_id}/remove/")
    Call<ErrorResponse> remove(@Path("post_id") String post_id, @Path("comment_id") String comment_id);
}
