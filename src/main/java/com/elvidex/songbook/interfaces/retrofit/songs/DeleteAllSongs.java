/*
 * Declares a GET call to the song list delete endpoint, with its reply parsed as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface DeleteAllSongs
{
    @GET("api/user/songslist/delete/")
    Call<ErrorResponse> deleteall();
}
