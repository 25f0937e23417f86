/*
 * Retrofit service that POSTs a list of strings as the request body and gets back a list of
 * strings.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AutoAddFriends {
    @POST("api/relation/followings-contacts/auto/")
    Call<ArrayList<String>> add(@Body ArrayList<String>list);
}
