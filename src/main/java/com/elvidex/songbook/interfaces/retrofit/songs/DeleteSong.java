package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DeleteSong
{
    /**
     * song_id fills the song_id segment of the path.
     */
    @POST("api/user/songslist/song/{song_id}/delete/")
    Call<ErrorResponse> request(@Path("song_id") String song_id);

}
