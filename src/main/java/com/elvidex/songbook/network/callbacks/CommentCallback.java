/*
 * Tells a listener whether a comment was stored on the server. On a 200 or 201 response, the
 * CommentDM given at construction is passed back, so the caller gets the same object it sent. Any
 * other status, and any network failure, goes to onError with a CommonUtils message.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.retrofit.newsfeed.CommentDM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentCallback implements Callback<ErrorResponse> {

    private CommentListener listener;
    /**
     * Returned as is on success; the response body is not read.
     */
    CommentDM comment;
    public interface CommentListener {
        void onCommentSaved(CommentDM comment);
        void onError(String error);
    }

    public CommentCallback(CommentListener listener, CommentDM comment){
        this.comment = comment;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if (listener!=null)
            listener.onError(CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        if (response.isSuccessful() && (response.code()==200 || response.code()==201)){
            //saved to server
            if (listener!=null)
                listener.onCommentSaved(comment);

        } else {
            //failed
            if (listener!=null)
                listener.onError(CommonUtils.getResponseErrorMessage(response));
        }
    }


}
