/*
 * Handles the server's answer to a request tied to one friend id. On a 200 or 201 response, the
 * friend and that friend's songs are deleted from the local friend and friend-song databases. The
 * listener hears onSuccess only after both deletes, so it can read the local data already updated.
 * Other codes and network failures leave local data alone and call onError.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.database.FriendDatabase;
import com.elvidex.songbook.database.FriendSongDatabase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataSaveCallback implements Callback<ErrorResponse> {

    DataSaveListener listener;
    public interface DataSaveListener {
        void onSuccess();
        void onError(String error);
    }

    String friendId;
    public DataSaveCallback(DataSaveListener listener, String friendId){
        this.listener = listener;
        this.friendId = friendId;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if (listener!=null)
            listener.onError(CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        if (response.isSuccessful() && (response.code()==200 || response.code()==201)){
            //remove friend and friend songs from local database
            FriendDatabase database = FriendDatabase.getInstance();
            // Each database is checked on its own, so a null instance skips that one delete
            // without stopping the other delete or the onSuccess call.
            if (database!=null)
                database.deleteFriend(friendId);

            FriendSongDatabase songDatabase = FriendSongDatabase.getInstance();
            if (songDatabase!=null)
                songDatabase.deleteFriendSongs(friendId);

            if (listener!=null)
                listener.onSuccess();
        } else {
            if (listener!=null)
                listener.onError(CommonUtils.getResponseErrorMessage(response));
        }
    }


}
