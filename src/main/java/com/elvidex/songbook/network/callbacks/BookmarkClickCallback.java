/*
 * Reports the server's answer to a bookmark save for one friend song. The song and its list
 * position are held from construction and handed back unchanged on success. With them goes the
 * string from the response body's data field, so the listener can update that row. Failures of any
 * kind go to onError with a message from CommonUtils.
 */
package com.elvidex.songbook.network.callbacks;

import android.util.Log;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookmarkClickCallback implements Callback<ErrorResponse> {

    /**
     * Echoed back to the listener; this class does not read it.
     */
    FriendSongDM friendSong;
    int index;

    private BookmarkClickListener listener;
    public interface BookmarkClickListener {
        void onBookmarkSaved(FriendSongDM song, int position, String added);
        void onError(String error);
    }

    public BookmarkClickCallback(FriendSongDM song, int position, BookmarkClickListener listener){
        this.index = position;
        this.friendSong = song;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if (listener!=null)
            listener.onError(CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        // Both tests must hold, so a successful 204 falls to the else branch and is reported
        // through onError.
        if (response.isSuccessful() && (response.code()==200 || response.code()==201)){
            //saved to server
            String responseMessage = response.body().getData();
            Log.d("BOOKMARK_CLICK", "response "+responseMessage);
            if (listener!=null)
                listener.onBookmarkSaved(friendSong, index, responseMessage);


        } else {
            if (listener!=null)
                listener.onError(CommonUtils.getResponseErrorMessage(response));
        }
    }


}
