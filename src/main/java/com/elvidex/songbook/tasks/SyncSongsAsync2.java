/*
 * Reconciles the user's songs between the local song database and the server in stages on a
 * background thread. It first uploads each local song's local id against its server id. Only if
 * every upload succeeded or returned 404 does it fetch the server's song copies, link each copy to
 * the local song with the same local id, and delete the copies that matched none. syncSucceeded is
 * set during this work and read in onPostExecute, which starts the activity's song task only after
 * full success; full success also records the local id sync in preferences.
 */
package com.elvidex.songbook.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.data_models.retrofit.songs.ServerSongCopyDM;
import com.elvidex.songbook.database.LocalSongDb;
import com.elvidex.songbook.interfaces.retrofit.songs.DeleteSong;
import com.elvidex.songbook.interfaces.retrofit.songs.GetMySongList;
import com.elvidex.songbook.interfaces.retrofit.songs.UploadLocalId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Response;

public class SyncSongsAsync2 extends AsyncTask<Void, Void, Void>
{
    private MainActivity activity;
    /**
     * Cleared by any failed stage or exception. It is written in doInBackground and read in
     * onPostExecute, which AsyncTask orders so that the UI thread sees the final value.
     */
    private boolean     syncSucceeded;

    public SyncSongsAsync2(MainActivity passedActivity)
    {
        activity = passedActivity;
    }


    protected void reportProgress(Void... progress)
    {

    }

    protected Void syncInBackground(Void... progress)
    {
        // Starts optimistic; each failure path below clears it.
        syncSucceeded = true;
        Log.d("LOCAL_ID_BUG","first time sync starts executing");
        try
        {
            boolean idsUploaded = false;
            LocalSongDb localDb = LocalSongDb.getInstance();
            if (localDb != null)
            {
                // Set true once a database exists, so an empty song list counts as fully uploaded.
                idsUploaded = true;
                final ArrayList<SongDM> dbSongs = localDb.getSongsBySessionSorted("id");

                // upload the local id of every song to the server, a 404 is tolerated
                UploadLocalId uploadLocalIdInterface = ApiClient.createService(UploadLocalId.class, AppPreferences.getInstance().getToken());
                for (SongDM dbSong:dbSongs)
                {
                    // A 404 still counts as success. Any other failure clears idsUploaded, but the
                    // loop keeps trying the remaining songs before giving up.
                    Call<?> uLocalIdCall = uploadLocalIdInterface.request(dbSong.getServer_id(), dbSong.getId());
                    Response<?> response = uLocalIdCall.execute();
                    if (!response.isSuccessful() && response.code() != 404) {
                        Log.d("LOCAL_ID_BUG","uploading id false" + response.code());
                        idsUploaded = false;
                    }
                }

                Log.d("LOCAL_ID_BUG","all local ids uploaded " + idsUploaded );
                if (idsUploaded)
                {
                    // Reached only when every id upload succeeded or answered 404.
                    Call<ArrayList<ServerSongCopyDM>> serverCall =
                            ApiClient.createService(GetMySongList.class, AppPreferences.getInstance().getToken()).get();
                    Response<ArrayList<ServerSongCopyDM>> serverSongsResponse = serverCall.execute();

                    //compare each server song to all local songs
                    if (AppUtils.isSuccessfulResponse(serverSongsResponse))
                    {
                        ArrayList<ServerSongCopyDM> serverSongs = serverSongsResponse.body();
                        // Orders the server copies by ascending local id.
                        Collections.sort(serverSongs, new Comparator<ServerSongCopyDM>() {
                            public int compare(ServerSongCopyDM obj1, ServerSongCopyDM obj2) {
                                return Long.compare(obj1.getLocal_id(), obj2.getLocal_id());
                            }

                        });
                        for (ServerSongCopyDM serverSong : serverSongs) {
                            for (SongDM dbSong : dbSongs) {
                                //compare and update, localserver dbase
                                //based on the premise that, the arraylist is sorted by localid
                                //stops looping once a dbSong id is greater than the serverSong local_id
                                if (dbSong.getId() <= serverSong.getLocal_id()) {
                                    if (dbSong.getId() == serverSong.getLocal_id()) {
                                        // Stores the server's song id on the local song and flags
                                        // it as uploaded, then marks the copy so the delete pass
                                        // skips it.
                                        localDb.updateSongFields(new String[]{"server_id", "is_uploaded"},
                                                new String[]{serverSong.getSong_id(), "true"}, dbSong.getId());
                                        serverSong.setIsmatched(true);
                                        break;
                                    }
                                    continue;
                                }
                                break;
                            }
                        }

                        DeleteSong deleteSongInterface = ApiClient.createService(DeleteSong.class, AppPreferences.getInstance().getToken());

                        // Each unmatched copy is deleted. A failed delete clears syncSucceeded,
                        // but the loop still tries the remaining copies.
                        for (ServerSongCopyDM serverSong : serverSongs)
                        {
                            if (!serverSong.ismatched())
                            {
                                //no local song matches this server copy, delete it
                                Call<?> deleteSongCall =  deleteSongInterface.request(serverSong.getSong_id());
                                Response<?> deleteSongResponse = deleteSongCall.execute();
                                if (!AppUtils.isSuccessfulResponse(deleteSongResponse))
                                {
                                    syncSucceeded = false;
                                }
                            }
                        }

                        if (syncSucceeded)
                        {
                            // The sync is recorded in preferences only after a run in which every
                            // delete succeeded.
                            AppPreferences.getInstance().setLocalIdSync(true);
                        }
                    }
                    else
                    {
                        // A failed song list request ends the sync without deleting anything.
                        syncSucceeded = false;
                    }
                }
                else
                {
                    //uploading the local ids failed
                    syncSucceeded = false;
                }
            }
            else
            {
                // Without a local database, nothing is uploaded or fetched.
                syncSucceeded = false;
            }
        }
        catch (Exception e)
        {
            //some error occurred
            syncSucceeded =false;
        }
        return null;
    }

    protected void onSyncFinished(Void result)
    {
        Log.d("SYNC_FRIENDS","async finished");
        // runSongTask runs only after a fully successful sync and only when an activity is
        // present; otherwise the task ends after logging.
        if (syncSucceeded && activity!=null)
        {
            activity.runSongTask();
        }
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        return syncInBackground(voids);
    }

    @Override
    protected void onPostExecute(Void result)
    {
        onSyncFinished(result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        Log.d("ASYNC_RAN","SyncSongsAsync opre");
    }

    @Override
    protected void onProgressUpdate(Void... progress)
    {
        reportProgress(progress);
    }
}
