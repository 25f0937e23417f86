/*
 * Sends the result of posting a song comment back to a SongCommentListener. A 200 or 201 response
 * passes the RecievedSongCommentDM body, and any other status, or a failure with no response,
 * passes an error message from CommonUtils.getResponseErrorMessage. Because only 200 and 201 are
 * accepted, a 202 or 204 takes the error branch.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.retrofit.songs.RecievedSongCommentDM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongCommentCallback implements Callback<RecievedSongCommentDM> {
    public interface SongCommentListener{
        void onCommentPosted(RecievedSongCommentDM comment);
        void onCommentError(String errorMessage);
    }

    private  SongCommentListener listener;

    public SongCommentCallback(SongCommentListener listener){
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<RecievedSongCommentDM> call, Throwable t) {
        if(listener!=null){
            listener.onCommentError(CommonUtils.getResponseErrorMessage(null));
        }
    }

    @Override
    public void onResponse(Call<RecievedSongCommentDM> call, Response<RecievedSongCommentDM> response) {

        if(response.isSuccessful() && (response.code()==200 || response.code()==201)){
            if(listener!=null){
                listener.onCommentPosted(response.body());
            }
        }else{
            if(listener!=null){
                listener.onCommentError(CommonUtils.getResponseErrorMessage(response));
            }
        }
    }
}
