/*
 * Fetches one song's details by filling the song_id path segment from the argument; the reply
 * parses into FriendSongDM.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.local.friends.FriendSongDM;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetSongById
{
    @GET("api/user/songslist/song/{song_id}/details/")
    Call<FriendSongDM> get(@Path("song_id") String song_id);
}
