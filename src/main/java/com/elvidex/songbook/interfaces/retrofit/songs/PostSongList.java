/*
 * Uploads a song entry as a multipart POST of six RequestBody parts, a local_id part and a cover
 * art part that carries its own name; the reply parses into ServerSongDM.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import com.elvidex.songbook.data_models.retrofit.songs.ServerSongDM;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface PostSongList
{
    /**
     * local_id is a primitive long, so Retrofit turns it into a part body through its converter
     * instead of taking a prebuilt RequestBody, and it can never be null.
     */
    @Multipart
    @POST("api/user/songslist/add/")
    Call<ServerSongDM> request(@Part("title") RequestBody title,
                               @Part("artists")RequestBody artists,
                               @Part("album")RequestBody album,
                               @Part("genre")RequestBody genre,
                               @Part("added_at")RequestBody added_at,
                               @Part("counter")RequestBody counter,
                               @Part("local_id")long local_id,
                               @Part MultipartBody.Part cover_art);
}
