/*
 * Retrofit service that removes one recommendation; the given id is substituted into the URL path,
 * and the reply is parsed as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DeleteRecomFriend {
    @POST("api/recommendation/{recommend_id}/remove/")
    Call<ErrorResponse> remove(@Path("recommend_id") String id);
}
