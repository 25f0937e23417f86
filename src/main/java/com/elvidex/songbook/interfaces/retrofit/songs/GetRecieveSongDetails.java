/*
 * Fetches one bucket entry by filling the bucket_id path segment from the argument; the reply
 * parses into a single RecievedSongDM.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.retrofit.songs.RecievedSongDM;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetRecieveSongDetails
{
    @GET("api/user/bucket/{bucket_id}/details/")
    Call<RecievedSongDM> get(@Path("bucket_id") String bucket_id);
}
