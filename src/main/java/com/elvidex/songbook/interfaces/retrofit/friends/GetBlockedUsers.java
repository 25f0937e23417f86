/*
 * Retrofit service fetching the blocked-user list as FriendDM entries through a GET that takes no
 * parameters.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.local.friends.FriendDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetBlockedUsers {
    @GET("api/relation/user/block/list/")
    Call<ArrayList<FriendDM>> get();
}
