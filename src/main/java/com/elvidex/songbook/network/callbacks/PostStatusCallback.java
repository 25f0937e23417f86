/*
 * Handles the server reply about a post's status. On a 200 or 201 response, the post with postId
 * is deleted from NewsFeedDatabase and the listener is then told which list position succeeded.
 * Failures and other statuses report only an error message. The delete happens first, so the
 * stored feed no longer holds the post when onStatusSuccess runs.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.database.NewsFeedDatabase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostStatusCallback implements Callback<ErrorResponse> {

    /**
     * The list position is handed back unchanged in onStatusSuccess; it is never read anywhere
     * else.
     */
    int position;
    private PostStatusListener listener;
    String postId;

    public interface PostStatusListener {
        void onStatusSuccess(int pos);

        void onStatusError(String errorMessage);
    }

    public PostStatusCallback(int position, String postId, PostStatusListener listener) {
        this.position = position;
        this.postId = postId;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if (listener != null) {
            listener.onStatusError(CommonUtils.getResponseErrorMessage(null));
        }
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {

        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {

            // remove from database ;

            NewsFeedDatabase newsFeedStore =
                    NewsFeedDatabase.getInstance();

            // An empty or null postId, or a missing database, skips the delete, but the listener
            // is still told of success.
            if (newsFeedStore != null && AppUtils.isNotEmpty(postId)) {
                newsFeedStore.removePost(postId);
            }

            if (listener != null) {
                listener.onStatusSuccess(position);
            }
        } else {
            if (listener != null) {
                listener.onStatusError(CommonUtils.getResponseErrorMessage(response));
            }
        }
    }
}
