/*
 * Fetches one page of bookmarked songs, with page sent as a query parameter and each list element
 * parsed into FriendSongDM.
 */
package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.local.friends.FriendSongDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetAllBookmarks
{
    @GET("api/user/bookmark/all/")
    Call<ArrayList<FriendSongDM>> get(@Query("page") int page);
}
