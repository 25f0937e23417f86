/*
 * Delivers a news feed response to a NewsFeedListener. A 200 or 201 response hands over the parsed
 * NewsFeedDM body; any other status, or a transport failure, reports an error message from
 * CommonUtils.getResponseErrorMessage. For transport failures null is passed in place of a
 * response, so the helper picks its message without a response to read.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFeedCallback implements Callback<NewsFeedDM> {
    private NewsFeedListener listener;

    public interface NewsFeedListener {
        void onNewsFeedLoaded(NewsFeedDM feedDM);

        void onNewsFeedError(String errorMessage);
    }

    public NewsFeedCallback(NewsFeedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<NewsFeedDM> call, Throwable t) {
        if (listener != null) {
            listener.onNewsFeedError(CommonUtils.getResponseErrorMessage(null));
        }
    }

    @Override
    public void onResponse(Call<NewsFeedDM> call, Response<NewsFeedDM> response) {
        // Only 200 and 201 count as success, so another 2xx code such as 202 takes the error
        // branch.
        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {
            if (listener != null) {
                listener.onNewsFeedLoaded(response.body());
            }
        } else {
            if (listener != null) {
                listener.onNewsFeedError(CommonUtils.getResponseErrorMessage(response));
            }
        }
    }
}
