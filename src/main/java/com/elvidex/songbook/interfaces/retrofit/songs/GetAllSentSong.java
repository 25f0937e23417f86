/*
 * Fetches the sent song list without parameters, parsing each element into the RecievedSongDM type
 * shared with the received list.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.retrofit.songs.RecievedSongDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetAllSentSong
{
    @GET("api/user/bucket/sent/list/")
    Call<ArrayList<RecievedSongDM>> get();
}
