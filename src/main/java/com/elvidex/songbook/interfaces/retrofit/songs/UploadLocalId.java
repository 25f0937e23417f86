/*
 * Sends only local_id as a URL-encoded field to the same update path UpdateSong uses, with song_id
 * filling the path segment and the reply parsed into ServerSongDM.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.retrofit.songs.ServerSongDM;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UploadLocalId
{
    @FormUrlEncoded
    @POST("api/user/songslist/song/{song_id}/update/")
    Call<ServerSongDM> request(@Path("song_id") String song_id, @Field("local_id") long local_id);
}
