/*
 * Retrofit service fetching the following list without any user parameter in the path, with the
 * reply parsed into GetFollowingDM.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.retrofit.friends.GetFollowingDM;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetFollowingList {
    @GET("api/relation/followings-list/all/")
    Call<GetFollowingDM> get();
}
