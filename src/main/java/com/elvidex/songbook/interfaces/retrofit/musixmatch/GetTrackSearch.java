/*
 * Retrofit service calling track.search relative to the instance's base URL; the track and artist
 * names go as the q_track and q_artist query parameters.
 */
package com.elvidex.songbook.interfaces.retrofit.musixmatch;

import com.elvidex.songbook.data_models.retrofit.musixmatch.GetTrackResponseDM;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetTrackSearch {
    @GET("track.search")
    Call<GetTrackResponseDM> search(  @Query("q_track") String track_name, @Query("q_artist") String artist_name);
}
