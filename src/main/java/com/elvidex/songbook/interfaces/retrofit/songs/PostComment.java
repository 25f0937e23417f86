/*
 * Adds a comment to a song: song_id fills the path segment and comment_text is sent as a
 * URL-encoded form field; the reply parses into the created CommentDM.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.retrofit.newsfeed.CommentDM;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PostComment
{
    @FormUrlEncoded
    @POST("api/user/songslist/{song_id}/comment/add/")
    Call<CommentDM> add(@Path("song_id") String song_id, @Field("comment_text") String comment_text);
}
