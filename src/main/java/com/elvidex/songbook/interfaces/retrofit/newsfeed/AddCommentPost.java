/*
 * Retrofit service adding a comment: the post id fills the URL path, the text goes as form field
 * comment_text, and the created comment returns as CommentDM.
 */
package com.elvidex.songbook.interfaces.retrofit.newsfeed;

import com.elvidex.songbook.data_models.retrofit.newsfeed.CommentDM;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AddCommentPost {
    @FormUrlEncoded
    @POST("api/user/post/{post_id}/comment/add/")
    Call<CommentDM> post(@Path("post_id") String id, @Field("comment_text") String text);
}
