/*
 * Handles the server's answer when the user removes one song from a list, and updates both the
 * local database and the list. On a 200 or 201 response, the song is deleted locally if its
 * session is stale, and is otherwise passed to markSongRemoved. The adapter then hides the row at
 * the stored position. Other codes and network failures show a short toast with the unknown-error
 * string and change nothing.
 */
package com.elvidex.songbook.network.callbacks;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.elvidex.songbook.adapters.SongListAdapter;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalSongDb;
import com.swinguff.android.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongRemoveToastCallback implements Callback<ErrorResponse> {

    Context context;
    SongDM song;
    int position;
    /**
     * Nullable; without it the database is still updated, but no row is hidden.
     */
    SongListAdapter adapter;
    public SongRemoveToastCallback(Context context, SongListAdapter adapter, SongDM song, int position){
        this.context = context;
        this.adapter = adapter;
        this.song = song;
        this.position = position;
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        // Context is used without a check, so the toast needs the context given at construction.
        Toast.makeText(context, context.getResources().getString(R.string.server_unknown_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        if (response.isSuccessful() && (response.code()==200 || response.code()==201)){
            Log.d("SYNC_FRIENDS", "song removed "+song.getName());
            //update locally
            LocalSongDb db = LocalSongDb.getInstance();
            if (song!=null && db!=null){
                if (db.isSessionStale(song)){
                    db.deleteSong(song);
                } else {
                    // Unlike SongRemoveCallback, no hidden, uploaded or removed flags are set on
                    // the song before it is passed on.
                    db.markSongRemoved(song);
                }
            }

            if (adapter!=null)
                adapter.hideSongAt(position);
        } else {
            //failed
            Toast.makeText(context, context.getResources().getString(R.string.server_unknown_error), Toast.LENGTH_SHORT).show();
        }
    }


}
