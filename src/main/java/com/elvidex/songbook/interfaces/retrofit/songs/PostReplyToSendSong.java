/*
 * Adds a comment to a bucket entry: bucket_id fills the path segment and comment_text is sent as a
 * URL-encoded field; the reply parses into RecievedSongCommentDM.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.retrofit.songs.RecievedSongCommentDM;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PostReplyToSendSong {

    @FormUrlEncoded
    @POST("api/user/bucket/{bucket_id}/comment/add/")
    Call<RecievedSongCommentDM> post(@Path("bucket_id") String bucket_id, @Field("comment_text") String comment_text);
}
