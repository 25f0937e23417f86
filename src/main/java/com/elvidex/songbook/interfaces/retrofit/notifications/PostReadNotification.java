/*
 * Marks one notification as read with a bodiless POST whose notification_id path segment is filled
 * from the argument; the reply parses as ErrorResponse.
 */
package com.elvidex.songbook.interfaces.retrofit.notifications;

import com.elvidex.songbook.data_models.ErrorResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PostReadNotification
{
    @POST("api/user/notification/{notification_id}/read/?page=1")
    Call<ErrorResponse> post(@Path("notification_id") String notification_id);
}
