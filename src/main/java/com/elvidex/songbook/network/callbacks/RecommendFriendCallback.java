/*
 * Reports the outcome of recommending a friend. A response that AppUtils.isSuccessfulResponse
 * accepts returns the friend and its list position to the listener; anything else passes an error
 * message. Unlike the other callbacks here, a transport failure builds its message from the
 * Throwable through CommonUtils.getNetworkErrorMessage rather than from a null response.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.retrofit.friends.RecomFriendDM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendFriendCallback implements Callback<ErrorResponse> {
    private RecommendFriendListener listener;
    /**
     * Kept only to be handed back with position in onFriendRecommended; the response body is never
     * read.
     */
    private RecomFriendDM friend;
    private int position;

    public interface RecommendFriendListener {
        void onFriendRecommended(int position, RecomFriendDM friend);

        void onRecommendError(String errorMessage);
    }

    public RecommendFriendCallback(RecomFriendDM friend, int position, RecommendFriendListener listener) {
        this.friend = friend;
        this.listener = listener;
        this.position = position;

    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if (listener != null) {
            listener.onRecommendError(CommonUtils.getNetworkErrorMessage(t));
        }
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        if (AppUtils.isSuccessfulResponse(response)) {
            if (listener != null) {
                listener.onFriendRecommended(position, friend);
            }
        } else {
            if (listener != null) {
                listener.onRecommendError(CommonUtils.getResponseErrorMessage(response));
            }
        }

    }
}
