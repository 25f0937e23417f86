/*
 * Handles the result of a like request for one song. On 200 or 201 it saves the song to
 * FriendSongDatabase when its liked field is "true" or "false", and skips the save for any other
 * value. Any other status or a transport failure calls the optional listener's onError with a
 * message from CommonUtils, together with the song and position given at construction.
 */
package com.elvidex.songbook.network.callbacks;

import android.util.Log;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.database.FriendSongDatabase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongLikeCallback implements Callback<ErrorResponse> {

    /**
     * Song and position are only held to be saved or handed back to the listener.
     */
    FriendSongDM song;
    int position;
    private LikeListener listener;

    public SongLikeCallback(LikeListener listener, int position, FriendSongDM song) {
        this.song = song;
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {


        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {

            if (song != null) {
                // Both branches save the same way; the value only decides whether a save happens
                // at all.
                if (song.getHave_user_liked().equals("true")) {
                    FriendSongDatabase database = FriendSongDatabase.getInstance();
                    if (database != null) {
                        database.saveSong(song);
                    }
                } else if (song.getHave_user_liked().equals("false")) {

                    Log.d("LIKE_BTN_TESTING", "like btn cb liked");
                    FriendSongDatabase database = FriendSongDatabase.getInstance();
                    if (database != null) {
                        database.saveSong(song);
                    }
                }
            }

        } else {
            if (listener != null) {
                listener.onError(CommonUtils.getResponseErrorMessage(response), song, position);
            }
        }

    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if (listener != null) {
            listener.onError(CommonUtils.getResponseErrorMessage(null), song, position);
        }
    }

    public interface LikeListener {
        void onError(String message, FriendSongDM song, int position);
    }

}
