/*
 * Finishes one song-removal request made by SyncSongsService and updates the local song database
 * to match. On a 200 or 201 response, a song whose session the database reports as stale is
 * deleted. Any other song is kept but flagged hidden, not uploaded and removed. On other codes a
 * stale song is still deleted. Every path calls onRemoveRequestFinished when a service is set, so
 * the service hears about each request whatever the outcome.
 */
package com.elvidex.songbook.network.callbacks;

import android.util.Log;

import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalSongDb;
import com.elvidex.songbook.services.SyncSongsService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongRemoveCallback implements Callback<ErrorResponse> {

    SongDM song;
    SyncSongsService service;
    public SongRemoveCallback(SyncSongsService service, SongDM song){
        this.service = service;
        this.song = song;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        if (service!=null)
            service.onRemoveRequestFinished();
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        if (response.isSuccessful() && (response.code()==200 || response.code()==201)){
            Log.d("SYNC_FRIENDS", "song removed "+song.getName());
            //update locally
            LocalSongDb db = LocalSongDb.getInstance();
            // Both the song and the database instance must be present; otherwise the local update
            // is skipped and only the service is notified.
            if (song!=null && db!=null){
                if (db.isSessionStale(song)){
                    db.deleteSong(song);
                } else {
                    // The flags are strings, not booleans, and are set on the object before it is
                    // handed to markSongRemoved.
                    song.setIsHidden("true");
                    song.setIsUploaded("false");
                    song.setIs_removed("true");
                    db.markSongRemoved(song);
                }
            }

            if (service!=null)
                service.onRemoveRequestFinished();
        } else {
            //failed
            LocalSongDb db = LocalSongDb.getInstance();
            // On a non-200/201 response, a stale song is still removed locally, while a song that
            // is not stale is left unchanged.
            if (song!=null && db!=null && db.isSessionStale(song)){
                db.deleteSong(song);
            }
            if (service!=null)
                service.onRemoveRequestFinished();
        }
    }


}
