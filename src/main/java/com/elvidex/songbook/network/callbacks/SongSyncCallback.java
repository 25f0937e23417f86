/*
 * Finishes uploading one song from a song list. On a 200 or 201 response, the server's song id is
 * stored in LocalSongDb and the song is marked uploaded, not hidden and not removed; the
 * SongListAdapter is then asked to unhide the row at the given position. A transport failure or
 * any other status only shows the server_unknown_error toast, leaving the database row and the
 * list as they were. Both error paths read the toast text through the stored context.
 */
package com.elvidex.songbook.network.callbacks;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.elvidex.songbook.adapters.SongListAdapter;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.data_models.retrofit.songs.ServerSongDM;
import com.elvidex.songbook.database.LocalSongDb;
import com.swinguff.android.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongSyncCallback implements Callback<ServerSongDM> {
    SongListAdapter adapter;
    SongDM song;
    Context context;
    int position;

    LocalSongDb songStore;
    public SongSyncCallback(Context c , SongListAdapter adapter, SongDM song, int position){
                this.context = c;
                this.adapter = adapter;
                this.song = song;
                this.position = position;
                songStore = LocalSongDb.getInstance();
    }

    @Override
    public void onFailure(Call<ServerSongDM> call, Throwable t) {
        Toast.makeText(context,context.getResources().getString(R.string.server_unknown_error),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<ServerSongDM> call, Response<ServerSongDM> response) {

        if(response.isSuccessful() && (response.code()==200 || response.code()==201)){

            // update in database


            Log.d("SYNC_FRIENDS","song uploaded " + song.getName());

            ServerSongDM serverSong = response.body();

            LocalSongDb songStore = LocalSongDb.getInstance();

            if(song!=null && serverSong!=null && songStore !=null){

                // Columns and values are matched by index, so server_id gets the server song id,
                // and is_uploaded, is_hidden and is_removed get "true", "false" and "false"; the
                // row is chosen by the local song id.
                songStore.updateSongFields(new String[]{"server_id","is_uploaded","is_hidden","is_removed"},
                        new String[]{
                                serverSong.getSong_id(),"true","false","false"
                        },song.getId()
                );
            }


            // The row is unhidden even when the database write was skipped because the song, the
            // body or the store was null.
            if(adapter!=null){
                adapter.unhideSongAt(position);
            }
        }else{
            Toast.makeText(context,context.getResources().getString(R.string.server_unknown_error),Toast.LENGTH_SHORT).show();
        }
    }
}
