/*
 * Callback that ignores both the response and any failure, for requests whose result is not
 * needed.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmptyCallback implements Callback<ErrorResponse> {

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
    }

}
