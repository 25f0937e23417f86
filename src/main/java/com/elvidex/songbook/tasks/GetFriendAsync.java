/*
 * Loads one friend record by id on a worker thread. It prefers the copy in FriendDatabase and asks
 * the server only when that friend is not stored or the database instance is null. doInBackground
 * returns the record, or null, and fetchFriendFromServer leaves any failure text in errorMessage.
 * onPostExecute then calls exactly one of the two listener methods on the UI thread.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import android.support.annotation.Nullable;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.database.FriendDatabase;
import com.elvidex.songbook.interfaces.retrofit.friends.GetUserData;

import retrofit2.Response;

public class GetFriendAsync extends AsyncTask<Void,Void, FriendDM>
{
 private FriendLoadedListener listener;
 /**
  * Written on the worker thread by fetchFriendFromServer and read later in onPostExecute. It stays
  * null when the id was empty or the friend came from the database, so onFriendError may receive
  * null.
  */
 String errorMessage;
 private String friendId;

    public GetFriendAsync(String friendId,FriendLoadedListener friendLoadedListener) {
        this.listener=friendLoadedListener;
        this.friendId=friendId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected FriendDM doInBackground(Void... voids) {
        FriendDM friendDM=null;
        // A null or empty id skips both sources, so the listener gets onFriendError with a null
        // message.
        if(friendId!=null&&!friendId.isEmpty())
        {
        FriendDatabase database=FriendDatabase.getInstance();
        if(database!=null)
        {
            if(database.isFriendStored(friendId))
            {
                friendDM=database.getFriend(friendId);
            }
            else
            {
                friendDM=fetchFriendFromServer();
            }
        }
        else
        {
            friendDM=fetchFriendFromServer();
        }
        }

        return friendDM;
    }

    private FriendDM fetchFriendFromServer()
    {
        FriendDM friendDM=null;
        try {
            Response<FriendDM> apiResponse=ApiClient.createService(GetUserData.class,AppPreferences.getInstance().getToken()).get(friendId).execute();
            if(apiResponse.body()!=null)Log.d("FS_BTN_TEST","got response "+apiResponse.body().getStatus()+" status");
            // Only 200 and 201 count as success. Any other code, even another 2xx, takes the error
            // branch and returns null.
            if(apiResponse.isSuccessful()&&(apiResponse.code()==200||apiResponse.code()==201))
            {
                friendDM=apiResponse.body();
            }
            else
            {
                errorMessage= CommonUtils.getResponseErrorMessage(apiResponse);
            }
        } catch (Exception e) {
            // Any exception from building or running the call ends here, so the task still
            // completes and reports through onFriendError.
            errorMessage= CommonUtils.getNetworkErrorMessage(e);
        }
        return friendDM;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(FriendDM friendDM)
    {
        if(listener!=null)
        {
            if(friendDM!=null)
            {
                listener.onFriendLoaded(friendDM);
            }
            else
            {
                listener.onFriendError(errorMessage);
            }
            // Cleared after the single callback so the task stops holding the caller.
            listener=null;
        }
    }

    public interface FriendLoadedListener
    {
        public void onFriendLoaded(FriendDM friendDM);
        public void onFriendError(@Nullable String errorMessage);
    }
}
