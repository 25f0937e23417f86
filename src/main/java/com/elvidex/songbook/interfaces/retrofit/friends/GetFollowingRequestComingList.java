/*
 * Retrofit service listing incoming follower requests as FriendDM entries; the call takes no
 * arguments at all.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.local.friends.FriendDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetFollowingRequestComingList {
    @GET("api/relation/followers-request/list/")
    Call<ArrayList<FriendDM>> get();
}
