/*
 * Handles the server reply to a like or unlike on a news feed post. On a 200 or 201 response, the
 * post's current like flag and total like count are written into NewsFeedDatabase under its post
 * id, and the listener is not called. On a transport failure or any other status, the listener
 * gets an error message together with the same post and list position it was created with.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;
import com.elvidex.songbook.database.NewsFeedDatabase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostLikeCallback implements Callback<ErrorResponse> {

    private PostLikeListener listener;

    public interface PostLikeListener {
        void onLikeFailed(String errorMessage, NewsFeedDM post, int position);
    }

    /**
     * Its have_user_liked and total_likes values at the moment the reply arrives are what get
     * written to the database.
     */
    private NewsFeedDM post;

    private int position;

    public PostLikeCallback(NewsFeedDM post, int position, PostLikeListener listener) {
        this.post = post;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if(listener!=null){
            // A null response makes CommonUtils build a message without any server detail.
            listener.onLikeFailed(CommonUtils.getResponseErrorMessage(null),post,position);
        }
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {

        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {

            // update the state in database

            final NewsFeedDatabase nfd =
                    NewsFeedDatabase.getInstance();



            if(nfd!=null && post!=null) {
                String existingUl = post.getHave_user_liked();
                // have_user_liked is a string compared with "false" and "true"; both branches
                // write the same two fields, and any other value writes nothing.
                if (existingUl.equals("false")) {

                    // update states

                    nfd.updateUserLike(post.getHave_user_liked(), post.getPost_id());


                    nfd.updateTotalLikes(post.getTotal_likes(), post.getPost_id());
                } else if (existingUl.equals("true")) {

                    nfd.updateUserLike(post.getHave_user_liked(), post.getPost_id());
                    nfd.updateTotalLikes(post.getTotal_likes(), post.getPost_id());
                }
            }

        } else {
            if(listener!=null){
                listener.onLikeFailed(CommonUtils.getResponseErrorMessage(response),post,position);
            }
        }
    }
}
