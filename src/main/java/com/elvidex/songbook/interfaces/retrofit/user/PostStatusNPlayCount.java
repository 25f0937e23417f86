/*
 * Retrofit endpoint form-posting song_id, user_status and a long play_count to the music-activity
 * update path; the song_ids parameter goes out under the single field name song_id.
 */
package com.elvidex.songbook.interfaces.retrofit.user;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PostStatusNPlayCount {

    @FormUrlEncoded
    @POST("api/user/music-activity/update/")
    Call<ErrorResponse> post(@Field("song_id") String song_ids,
                             @Field("user_status") String status,
                             @Field("play_count") long play_count);
}
