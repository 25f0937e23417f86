/*
 * Sends a song to a contact with a URL-encoded POST carrying four string fields (contact_number,
 * song_title, artists and cover_art), with the reply parsed as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PostSendSong
{
    @FormUrlEncoded
    @POST("api/user/bucket/send-song/")
    Call<ErrorResponse> send(@Field("contact_number") String contact_number, @Field("song_title")  String song_title, @Field("artists")  String artists, @Field("cover_art")  String cover_art);
}
