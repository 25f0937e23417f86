/*
 * Declares a Retrofit GET call to the notification count endpoint, with the response body parsed
 * into NotficationCountDM.
 */
package com.elvidex.songbook.interfaces.retrofit.notifications;

import com.elvidex.songbook.data_models.retrofit.notifications.NotficationCountDM;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetNotificationCount
{
    @GET("api/user/notification/count/")
    Call<NotficationCountDM> get();
}
