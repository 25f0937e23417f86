/*
 * Retrofit service fetching a given user's follower list; the string fills the path's no segment,
 * and the reply is parsed into GetFollowersDM.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.retrofit.friends.GetFollowersDM;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetUserFollowerList {
    @GET("api/relation/followers-list/{no}/all/")
    Call<GetFollowersDM> get(@Path("no") String no);
}
