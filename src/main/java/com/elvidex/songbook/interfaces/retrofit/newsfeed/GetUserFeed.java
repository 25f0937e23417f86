/*
 * Retrofit service fetching one page of a given user's posts; the string fills the path's no
 * segment and the int becomes the page query.
 */
package com.elvidex.songbook.interfaces.retrofit.newsfeed;

import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GetUserFeed {
    @GET("api/user/post/list/{no}/all/")
    Call<ArrayList<NewsFeedDM>> get(@Path("no") String no, @Query("page") int page);
}
