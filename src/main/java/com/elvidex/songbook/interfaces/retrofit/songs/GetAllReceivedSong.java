/*
 * Fetches the received song list without parameters, parsing each element into RecievedSongDM, the
 * same type GetAllSentSong uses.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.retrofit.songs.RecievedSongDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetAllReceivedSong {
    @GET("api/user/bucket/received/list/")
    Call<ArrayList<RecievedSongDM>> get();
}
