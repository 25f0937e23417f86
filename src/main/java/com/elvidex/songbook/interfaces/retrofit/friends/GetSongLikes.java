/*
 * Retrofit service listing who liked a song; the song id fills the song_id path segment, and
 * results arrive as FriendDM entries.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.local.friends.FriendDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetSongLikes {
    @GET("api/user/songslist/{song_id}/like/all/")
    Call<ArrayList<FriendDM>> get(@Path("song_id") String id);
}
