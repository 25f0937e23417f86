/*
 * Hands a page of notifications from the server to a listener, with a last-page flag. The status
 * test uses OR, so any code Retrofit counts as successful passes. The list then goes to
 * onPageLoaded, with isLastPage false only when it holds 100 or more items. Unsuccessful codes and
 * network failures call onError with a CommonUtils message.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.retrofit.notifications.NotificationDM;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationListCallback implements Callback<ArrayList<NotificationDM>> {

    private NotificationListListener listener;

    public interface NotificationListListener {
        void onPageLoaded(ArrayList<NotificationDM> list, boolean loadingMore, boolean isLastPage);
        void onError(String error);
    }

    public NotificationListCallback(NotificationListListener listener){
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ArrayList<NotificationDM>> call, Throwable t) {
        if (listener!=null)
            listener.onError(CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public void onResponse(Call<ArrayList<NotificationDM>> call, Response<ArrayList<NotificationDM>> response) {
        if (response.isSuccessful() || response.code()==200 || response.code()==201){
            //page loaded
            ArrayList<NotificationDM> notificationList = response.body();

            int pageSize = 100;
            boolean isLastPage = true;
            // A null body counts as the last page and is still passed on as a null list. For
            // example, 100 items gives false and 12 items gives true.
            if (notificationList!=null && notificationList.size()>=pageSize){
                isLastPage = false;
            }

            // loadingMore is always false from this callback.
            if (listener!=null)
                listener.onPageLoaded(notificationList, false, isLastPage);

        } else {
            if (listener!=null)
                listener.onError(CommonUtils.getResponseErrorMessage(response));
        }
    }


}
