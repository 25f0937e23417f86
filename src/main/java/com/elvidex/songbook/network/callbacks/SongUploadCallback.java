/*
 * Completes one song upload made by SyncSongsService. On a 200 or 201 response, the server's song
 * id and an is_uploaded value of "true" are written into LocalSongDb for the local song. Every
 * outcome, whether success, another status or a transport failure, ends in exactly one
 * service.onUploadFinished call, so the service hears back once per upload whatever happened.
 */
package com.elvidex.songbook.network.callbacks;

import android.util.Log;

import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.data_models.retrofit.songs.ServerSongDM;
import com.elvidex.songbook.database.LocalSongDb;
import com.elvidex.songbook.services.SyncSongsService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongUploadCallback implements Callback<ServerSongDM> {
    SongDM song;
    SyncSongsService service;

    public SongUploadCallback(SyncSongsService service,SongDM song){
            this.service = service;
            this.song = song;
    }

    @Override
    public void onFailure(Call<ServerSongDM> call, Throwable t) {
        Log.d("SYNC_FRIENDS","song not uploaded onfailure" + song.getName() + " " + t.getMessage());

        if(service!=null){
            service.onUploadFinished();
        }

    }

    @Override
    public void onResponse(Call<ServerSongDM> call, Response<ServerSongDM> response) {

        if(response.isSuccessful() && (response.code()==200 || response.code()==201)){

            // update in database


            Log.d("SYNC_FRIENDS","song uploaded " + song.getName());

            ServerSongDM serverSong = response.body();

            LocalSongDb songStore = LocalSongDb.getInstance();
            if(song!=null && serverSong!=null && songStore !=null){

                // Only server_id and is_uploaded change here; the hidden and removed flags keep
                // their stored values, unlike in SongSyncCallback.
                songStore.updateSongFields(new String[]{"server_id","is_uploaded"},
                        new String[]{
                                serverSong.getSong_id(),"true"
                        },song.getId()
                );
            }


            if(service!=null){
                service.onUploadFinished();
            }

        }else{
            Log.d("SYNC_FRIENDS","song not uploaded " + song.getName() + " " + response.code() + " " + response.message());


            if(service!=null){
                service.onUploadFinished();
            }

        }
    }
}
