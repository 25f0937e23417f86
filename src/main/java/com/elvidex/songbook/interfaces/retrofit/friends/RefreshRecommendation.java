/*
 * Retrofit service that triggers a recommendations update with a bodiless POST, parsed as
 * ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.friends;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.POST;

public interface RefreshRecommendation {
    @POST("api/recommendation/update/")
    Call<ErrorResponse> refresh();
}
