/*
 * Retrofit service fetching one page of the public news feed; the int becomes the page query
 * parameter, as in ?page=1.
 */
package com.elvidex.songbook.interfaces.retrofit.newsfeed;

import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetPublicFeed {
    @GET("api/user/newsfeed/all/")
    Call<ArrayList<NewsFeedDM>> get(@Query("page") int page);
}
