/*
 * Retrofit service fetching song-list details for the id placed in the URL path, parsed into
 * GetSongListDM.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.retrofit.friends.GetSongListDM;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetSongList {
    @GET("api/user/songslist/{no}/details/")
    Call<GetSongListDM> get(@Path("no") String id);
}
