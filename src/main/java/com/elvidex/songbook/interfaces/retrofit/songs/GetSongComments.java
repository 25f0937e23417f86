/*
 * Fetches every comment on one song, with song_id filling the path segment, and parses each list
 * element into CommentDM.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.retrofit.newsfeed.CommentDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetSongComments
{
    @GET("api/user/songslist/{song_id}/comment/all/")
    Call<ArrayList<CommentDM>> get(@Path("song_id") String song_id);
}
