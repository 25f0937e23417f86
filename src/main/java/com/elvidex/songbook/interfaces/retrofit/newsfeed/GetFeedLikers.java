/*
 * Retrofit service listing the users who liked a post, as FriendDM entries, with the post id
 * placed in the path.
 */
package com.elvidex.songbook.interfaces.retrofit.newsfeed;

import com.elvidex.songbook.data_models.local.friends.FriendDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetFeedLikers {
    @GET("api/user/post/{post_id}/like/all/")
    Call<ArrayList<FriendDM>> get(@Path("post_id") String id);
}
