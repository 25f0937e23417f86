/*
 * Fetches the song list details without parameters, parsing each list element into
 * ServerSongCopyDM.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.retrofit.songs.ServerSongCopyDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetMySongList
{
    @GET("api/user/songslist/details/")
    Call<ArrayList<ServerSongCopyDM>> get();
}
