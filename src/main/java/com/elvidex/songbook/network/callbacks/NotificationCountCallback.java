/*
 * Reports a count of recent notifications to a listener. On a 200 or 201 response, the count is
 * read from the body and passed on only when it is above zero. A zero count, an error status and a
 * network failure all produce no call.
 */
package com.elvidex.songbook.network.callbacks;

import com.elvidex.songbook.data_models.retrofit.notifications.NotficationCountDM;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationCountCallback implements Callback<NotficationCountDM> {


    private NotificationCountListener listener;

    public interface NotificationCountListener {
        void onCountLoaded(int count);
    }

    public NotificationCountCallback(NotificationCountListener listener){
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<NotficationCountDM> call, Throwable t) {

    }

    @Override
    public void onResponse(Call<NotficationCountDM> call, Response<NotficationCountDM> response) {
        if (response.isSuccessful() && (response.code()==200 || response.code()==201)){
            NotficationCountDM dm = response.body();
            int count = dm.getLatest_count();

            // For example, a count of 3 reaches the listener as 3, while a count of 0 produces no
            // call.
            if (listener!=null && count>0)
                listener.onCountLoaded(count);
        }
    }


}
