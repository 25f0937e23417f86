/*
 * Receives the result of a rating request and ignores it: both the response and any network
 * failure are dropped without effect.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingCallback implements Callback<ErrorResponse> {



    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {

    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {

    }


}
