/*
 * Retrofit service searching all users; the string goes as the query parameter named query, and
 * results arrive as a FriendDM list.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.local.friends.FriendDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchFriends {
    @GET("api/user/search/all/")
    Call<ArrayList<FriendDM>> get(@Query("query") String s);
}
