/*
 * Retrofit service creating a post from a song id and a text, both sent as form fields, with the
 * reply parsed into NewsFeedDM.
 */
package com.elvidex.songbook.interfaces.retrofit.newsfeed;

import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AddPostFeed {
    @FormUrlEncoded
    @POST("api/user/post/add/")
    Call<NewsFeedDM> add(@Field("song_id") String song_id, @Field("post_text") String text);
}
