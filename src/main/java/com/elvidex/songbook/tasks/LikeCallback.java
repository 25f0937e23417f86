/*
 * Handles the server reply to a like toggle on a friend's song. On HTTP 200 or 201 it flips the
 * song's cached liked flag in the local friend-song store, moves the like count by one, saves the
 * song and informs the listener. Any other reply, or a network failure, reaches the listener as an
 * error message.
 */
package com.elvidex.songbook.tasks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.database.FriendSongDatabase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public  class LikeCallback implements Callback<ErrorResponse> {

    String songId;
    private LikeListener listener;

    public LikeCallback(LikeListener listener, String songId) {
        this.songId = songId;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {

        if(response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {

            FriendSongDatabase store = FriendSongDatabase.getInstance();
            FriendSongDM song = null;
            if(store != null && songId != null)
                song = store.getSongById(songId);

            if(song != null){

                // The flag is kept as the strings "true" and "false". For example, a song cached
                // as "true" with 5 likes is saved as "false" with 4, and any other value leaves
                // the song untouched.
                if(song.getHave_user_liked().equals("true")){
                    song.setHave_user_liked("false");
                    song.setTotal_likes_counts(song.getTotal_likes_counts() - 1);
                    store.saveSong(song);
                }
                else
                if(song.getHave_user_liked().equals("false")){
                    song.setHave_user_liked("true");
                    song.setTotal_likes_counts(song.getTotal_likes_counts() + 1);
                    store.saveSong(song);
                }
            }

            // The listener is told even when the song was not found, in which case it receives
            // null, and the position is always passed as -1.
            if(listener != null)
                listener.onLikeChanged(song, -1);
        }
        else
        if(listener != null)
            listener.onLikeError(CommonUtils.getResponseErrorMessage(response));
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if(listener != null)
            listener.onLikeError(CommonUtils.getResponseErrorMessage(null));
    }

    public interface LikeListener {

        void onLikeChanged(FriendSongDM song, int position);

        void onLikeError(String error);
    }
}
