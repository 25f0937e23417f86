/*
 * Fetches a friend's song list on a background thread with a blocking Retrofit call, then either
 * stores the list or hands it back, depending on the friendship status the server returns. For
 * statuses 1, 8 and 6, each song is tagged with the friend's number and written to
 * FriendSongDatabase, after which deleteOldSongs runs for that friend and the listener gets
 * onSongsSaved. Any other status returns the list unsaved, and onSongsReceived delivers it. Errors
 * are recorded in errorMessage rather than thrown, and onPostExecute reads friendshipStatus to
 * choose which listener call to make.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.data_models.retrofit.friends.GetSongListDM;
import com.elvidex.songbook.database.FriendSongDatabase;
import com.elvidex.songbook.interfaces.retrofit.friends.GetSongList;

import java.util.ArrayList;

import retrofit2.Response;

public class FriendSongsTask extends AsyncTask<Void, Void, ArrayList<FriendSongDM>> {

    /**
     * Starts at -1 and stays there when the request fails or the body or database is missing; -1
     * is not 1, 8 or 6, so those cases end in onSongsReceived with a null list.
     */
    int friendshipStatus = -1;
    /**
     * Stays empty unless a successful response fills it from the body; it is passed to both
     * listener calls.
     */
    String haveFullAccess = "";
    String errorMessage = "";

    public interface FriendSongsListener {
        void onSongsReceived(ArrayList<FriendSongDM> songs, String haveFullAccess, String errorMessage);

        void onSongsSaved(String haveFullAccess, String errorMessage);
    }

    private FriendSongsListener listener;
    private String friendNo;

    public FriendSongsTask(String friendNo, FriendSongsListener listener) {
        this.listener = listener;
        this.friendNo = friendNo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected ArrayList<FriendSongDM> doInBackground(Void... voids) {
        try {
            Response<GetSongListDM> response = ApiClient
                    .createService(GetSongList.class, AppPreferences.getInstance().getToken())
                    .get(friendNo).execute();

            if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {

                GetSongListDM songListDM = response.body();
                final FriendSongDatabase friendSongsDb = FriendSongDatabase.getInstance();
                if (friendSongsDb != null && songListDM != null) {

                    friendshipStatus = songListDM.getFriendship_status();
                    haveFullAccess = songListDM.getHave_full_access();

                    ArrayList<FriendSongDM> songList = songListDM.getSong_list();

                    // This test is repeated in onPostExecute, so the two must stay in step. For
                    // example, status 8 with three songs, one already stored, gives one saveSong
                    // with is_recent "false" and two insertSong calls with is_recent "true".
                    if (friendshipStatus == 1 || friendshipStatus == 8 || friendshipStatus == 6) {


                        if (songList != null && songList.size() > 0) {

                            for (FriendSongDM song : songList) {

                                if (friendSongsDb.songExists(song.getSong_id())) {
                                    song.setIs_recent("false");
                                    song.setFriend_no(friendNo);
                                    friendSongsDb.saveSong(song);

                                } else {
                                    song.setIs_recent("true");
                                    song.setFriend_no(friendNo);
                                    friendSongsDb.insertSong(song);
                                }
                            }
                        }

                        // Runs after the saves even when the list is null or empty.
                        friendSongsDb.deleteOldSongs(friendNo);
                    } else {
                        // these statuses hand the list straight to the listener
                        return songList;
                    }
                }
            } else {

                errorMessage = CommonUtils.getResponseErrorMessage(response);

                // When the response yields no message, CommonUtils.resolveErrorMessage is asked to
                // supply one.
                if (!AppUtils.isNotEmpty(errorMessage)) {
                    errorMessage = CommonUtils.resolveErrorMessage(errorMessage);
                }
            }
        } catch (Exception e) {
            // Any exception from the call or the database lands here; the message is resolved from
            // whatever was set before, and the method falls through to return null.
            errorMessage = CommonUtils.resolveErrorMessage(errorMessage);
        }
        // The save path also ends here, so its outcome reaches the caller only through
        // onSongsSaved, not through the returned list.
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<FriendSongDM> currentSongList) {
        if (listener != null) {
            // The callback is chosen by friendshipStatus, not by whether the list is null.
            if (friendshipStatus != 1 && friendshipStatus != 8 && friendshipStatus != 6) {

                listener.onSongsReceived(currentSongList, haveFullAccess, errorMessage);
            } else {
                listener.onSongsSaved(haveFullAccess, errorMessage);

            }
        }
    }


}
