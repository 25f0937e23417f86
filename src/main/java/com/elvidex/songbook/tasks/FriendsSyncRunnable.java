/*
 * Pulls the user's following list from the server and mirrors it into the local friend database,
 * then posts a message with the configured what code to the given handler. Each returned friend is
 * updated if its contact is already stored and inserted otherwise, and afterwards
 * removeUnfollowedFriends is called. A failed response or any exception leads to markAllOffline
 * instead. run() makes a blocking network call, so it is meant to run off the main thread.
 */
package com.elvidex.songbook.tasks;

import android.os.Handler;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.data_models.retrofit.friends.GetFollowingDM;
import com.elvidex.songbook.database.FriendDatabase;
import com.elvidex.songbook.interfaces.retrofit.friends.GetFollowingList;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FriendsSyncRunnable implements Runnable
{
    /**
     * Receives the completion message; when it is null, no message is sent at all.
     */
    private Handler handler;
    private int     messageWhat;

    public FriendsSyncRunnable(Handler handler, int messageWhat)
    {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public void run() {
        try
        {
            FriendDatabase friendDb = FriendDatabase.getInstance();
            if (friendDb != null)
            {
                // execute() below is synchronous, so the running thread waits here for the
                // server's reply.
                Call<GetFollowingDM> getFollowingsApiCall = ApiClient.createService(GetFollowingList.class, AppPreferences.getInstance().getToken()).get();
                Response<GetFollowingDM> followingsResponse = getFollowingsApiCall.execute();
                if (AppUtils.isSuccessfulResponse(followingsResponse))
                {

                    GetFollowingDM followingsListDM = followingsResponse.body();
                    ArrayList<FriendDM> followings = followingsListDM.getFollowings_list();
                    if (followings != null && followings.size() > 0)
                    {
                        for (FriendDM following : followings)
                        {
                            if (friendDb.isFriendStored(following.getContact())) {
                                friendDb.updateFriend(following);
                            }else{
                                friendDb.insertFriend(following);
                            }

                        }
                    }

                    // Runs after all upserts, and also when the returned list is null or empty.
                    friendDb.removeUnfollowedFriends();
                }
                else
                {
                    friendDb.markAllOffline();
                }
            }
        }
        catch (Exception ex)
        {
            // Reached on network errors, and also when a successful response has a null body,
            // since dereferencing that body throws.
            FriendDatabase friendDb = FriendDatabase.getInstance();
            if (friendDb != null) {
                friendDb.markAllOffline();
            }
        }finally {
            // always notify the handler, whether the sync succeeded or not
            if (handler != null)
            {
                handler.sendMessage(handler.obtainMessage(messageWhat));
            }
        }
    }
}
