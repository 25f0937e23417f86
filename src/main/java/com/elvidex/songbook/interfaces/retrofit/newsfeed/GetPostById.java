/*
 * Retrofit service fetching one post's details, parsed into NewsFeedDM, for the id placed in the
 * URL path.
 */
package com.elvidex.songbook.interfaces.retrofit.newsfeed;

import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetPostById {
    @GET("api/user/post/{post_id}/details/")
    Call<NewsFeedDM> get(@Path("post_id") String id);
}
