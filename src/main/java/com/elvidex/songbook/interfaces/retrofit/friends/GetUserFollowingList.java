/*
 * Retrofit service fetching a given user's following list; the string fills the path's no segment,
 * and the reply is parsed into GetFollowingDM.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.retrofit.friends.GetFollowingDM;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetUserFollowingList {
    @GET("api/relation/followings-list/{no}/all/")
    Call<GetFollowingDM> get(@Path("no") String no);
}
