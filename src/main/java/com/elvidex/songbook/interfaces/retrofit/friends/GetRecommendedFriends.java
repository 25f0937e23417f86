/*
 * Retrofit service fetching one page of recommended friends; the int is appended as the page query
 * parameter, so 2 yields ?page=2.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.retrofit.friends.RecomFriendDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetRecommendedFriends {
    @GET("api/recommendation/list/")
    Call<ArrayList<RecomFriendDM>> get(@Query("page") int page);
}
