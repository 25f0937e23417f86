package com.elvidex.songbook.interfaces.retrofit.songs;

import c.aa;
import c.v;

import com.elvidex.songbook.data_models.retrofit.songs.ServerSongDM;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface PostSongList
{
    /**
     * local_id is a named primitive part, so Retrofit converts it with the configured converter.
     * The other named parts are passed as built, and the unnamed last part carries cover_art.
     */
    @Multipart
    @POST("api/user/songslist/add/")
    Call<ServerSongDM> request(@Part("title") aa title,
                               @Part("artists")aa artists,
                               @Part("album")aa album,
                               @Part("genre")aa genre,
                               @Part("added_at")aa added_at,
                               @Part("counter")aa counter,
                               @Part("local_id")long local_id,
                               @Part v.b_2 cover_art);
}
