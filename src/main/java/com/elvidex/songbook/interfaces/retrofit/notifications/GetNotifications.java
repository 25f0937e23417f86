/*
 * Fetches one page of notifications: the page argument is sent as the page query parameter, and
 * the body parses into a list of NotificationDM.
 */
package com.elvidex.songbook.interfaces.retrofit.notifications;

import com.elvidex.songbook.data_models.retrofit.notifications.NotificationDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetNotifications
{
    @GET("api/user/notification/list/")
    Call<ArrayList<NotificationDM>> get(@Query("page") int page);
}
