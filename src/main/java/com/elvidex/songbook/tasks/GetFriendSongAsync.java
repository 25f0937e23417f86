/*
 * Loads one song of a friend together with the friend who owns it, and hands both plus any error
 * text to a single listener callback. The server copy wins: the song is first read from
 * FriendSongDatabase, then replaced by a good server response. On a bad response or an exception,
 * the local copy is read again. Once a song is known, its getFriend_no value picks the friend from
 * FriendDatabase. Results travel through fields, since the AsyncTask result type is Void.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import android.support.annotation.Nullable;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.database.FriendDatabase;
import com.elvidex.songbook.database.FriendSongDatabase;
import com.elvidex.songbook.interfaces.retrofit.songs.GetSongById;

import retrofit2.Response;

public class GetFriendSongAsync extends AsyncTask<Void, Void, Void>
{
    String songId;
    private FriendSongLoadedListener listener;
    FriendSongDM friendSong;
    FriendDM friend;
    @Nullable String errorMessage;

    public GetFriendSongAsync(String songId, FriendSongLoadedListener listener) {
        this.songId = songId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        FriendSongDatabase friendSongDatabase= FriendSongDatabase.getInstance();
        // A null or empty id, or no song database, skips every lookup, so the song stays null and
        // no friend is looked up.
        if(songId!=null&&!songId.isEmpty()&&friendSongDatabase!=null)
        {
            friendSong=friendSongDatabase.getSongById(songId);

  try {
      Response<FriendSongDM> apiRes = ApiClient.createService(GetSongById.class, AppPreferences.getInstance().getToken()).get(songId).execute();
      if (apiRes.isSuccessful() && (apiRes.code() == 200 || apiRes.code() == 201)) {
          friendSong = apiRes.body();
          Log.d("VIEWSINGLESONG","get song async success");
      } else {
          friendSong = friendSongDatabase.getSongById(songId);
          // The error text is set even when the local copy exists, so the callback can receive
          // both a song and an error message.
          errorMessage = CommonUtils.getResponseErrorMessage(apiRes);
          Log.d("VIEWSINGLESONG","get song async error "+errorMessage);
      }
    }
  catch (Exception e)
  {
          // Unlike the bad-response branch, an exception leaves errorMessage null.
          friendSong = friendSongDatabase.getSongById(songId);
    }
        }

        if(friendSong!=null)
        {
            FriendDatabase friendDatabase=FriendDatabase.getInstance();
            if(friendDatabase!=null)
            {
                if(friendDatabase.isFriendStored(friendSong.getFriend_no()))
                {
                    friend=friendDatabase.getFriend(friendSong.getFriend_no());
                    Log.d("VIEWSINGLESONG","get song async got friend");
                }
                else
                {
                    // When the owner is not stored locally, the callback gets the song with a null
                    // friend.
                    friend=null;
                    Log.d("VIEWSINGLESONG","get song async friend  null");
                }
            }
            Log.d("VIEWSINGLESONG","async dib 2");
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        if(listener!=null)
        {
            Log.d("VIEWSINGLESONG","async dib 3");
            // Called even when nothing loaded, so the callback must accept a null song and a null
            // friend.
            listener.onFriendSongLoaded(friendSong,friend,errorMessage);
        }
    }

    public interface FriendSongLoadedListener
    {
        public void onFriendSongLoaded(@Nullable FriendSongDM song,@Nullable FriendDM friend,@Nullable String error_message);
    }

}
