/*
 * POSTs with no body to the like add path, with the argument filling the song_id segment; the
 * reply parses as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LikeUnlikeSong
{
    @POST("api/user/songslist/{song_id}/like/add/")
    Call<ErrorResponse> likeunlike(@Path("song_id") String song_id);
}
