/*
 * Retrofit service fetching all comments of the post whose id fills the URL path, returned as a
 * CommentDM list.
 */
package com.elvidex.songbook.interfaces.retrofit.newsfeed;

import com.elvidex.songbook.data_models.retrofit.newsfeed.CommentDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetAllPostComments {
    @GET("api/user/post/{post_id}/comment/all/")
    Call<ArrayList<CommentDM>> get(@Path("post_id") String post_id);
}
