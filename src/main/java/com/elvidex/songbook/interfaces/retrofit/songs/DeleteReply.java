package com.elvidex.songbook.interfaces.retrofit.songs;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DeleteReply {
   /**
    * The argument named bucket_id fills the bucket_id path segment, not a song path.
    */
   @POST("api/user/bucket/{bucket_id}/comment/{comment_id}/delete/")
   Call<ErrorResponse> delete(@Path("bucket_id") String bucket_id, @Path("comment_id")String comment_id);
}
