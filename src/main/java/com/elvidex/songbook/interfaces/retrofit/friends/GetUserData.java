/*
 * Retrofit service fetching one user's details as a FriendDM, with the given string placed in the
 * path.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.local.friends.FriendDM;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetUserData {
    @GET("api/user/{n}/details/")
    Call<FriendDM> get(@Path("n") String no);
}
