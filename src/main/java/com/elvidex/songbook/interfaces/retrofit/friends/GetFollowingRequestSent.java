/*
 * Retrofit service listing the following requests that were sent, as FriendDM entries, using no
 * arguments.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.local.friends.FriendDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetFollowingRequestSent {
    @GET("api/relation/followings-request/list/")
    Call<ArrayList<FriendDM>> get();
}
