/*
 * Removes one comment with a bodiless POST whose path takes song_id first and then comment_id,
 * each filled from the argument of the same name.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DeleteComment
{
    @POST("api/user/songslist/{song_id}/comment/{comment_id}/remove/")
    Call<ErrorResponse> delete(@Path("song_id") String song_id, @Path("comment_id")String comment_id);
}
