/*
 * Forwards the result of a comment request to an optional listener. A 200 or 201 status hands over
 * the whole response, while any other status or a transport failure goes to onError with a message
 * built by CommonUtils.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.retrofit.newsfeed.CommentDM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentCallback2 implements Callback<CommentDM> {
    private CommentListener listener;

    public CommentCallback2(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<CommentDM> call, Response<CommentDM> response) {


        // isSuccessful accepts every 2xx code, but the extra check sends others such as 204 down
        // the error path.
        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {

            if (listener != null) {
                listener.onSuccess(response);
            }

        } else {
            if (listener != null) {
                listener.onError(CommonUtils.getResponseErrorMessage(response));
            }
        }
    }

    @Override
    public void onFailure(Call<CommentDM> call, Throwable t) {
        if (listener != null) {
            // No response exists after a transport failure, so null is passed to the message
            // builder.
            listener.onError(CommonUtils.getResponseErrorMessage(null));
        }
    }

    public interface CommentListener {
        void onSuccess(Response<CommentDM> response);

        void onError(String message);
    }

}
