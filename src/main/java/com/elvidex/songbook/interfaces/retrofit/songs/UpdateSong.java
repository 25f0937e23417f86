/*
 * Updates a stored song with a multipart POST, where song_id fills the path segment and the parts
 * carry title, album, artists, genre and cover art; the reply parses into ServerSongDM.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import com.elvidex.songbook.data_models.retrofit.songs.ServerSongDM;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface UpdateSong
{

    /**
     * Arguments run title, album, artists, while PostSongList.request takes artists before album,
     * so callers moving between the two must keep the order straight.
     */
    @Multipart
    @POST("api/user/songslist/song/{song_id}/update/")
    Call<ServerSongDM> request(@Path("song_id") String song_id,
                               @Part("title") RequestBody title,
                               @Part("album")RequestBody album,
                               @Part("artists")RequestBody artists,
                               @Part("genre")RequestBody genre,
                               @Part MultipartBody.Part cover_art);
}
