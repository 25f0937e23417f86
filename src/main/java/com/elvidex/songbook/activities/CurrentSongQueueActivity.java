package com.elvidex.songbook.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.adapters.CurrentSongQueueAdapter;
import com.elvidex.songbook.data_models.local.musik.PlayListDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalPlaylistDatabase;
import com.elvidex.songbook.interfaces.OnStartDragListener;
import com.elvidex.songbook.network.SwipeMoveCallback;
import com.elvidex.songbook.services.PlayMusicService;
import com.elvidex.songbook.tasks.AddSongsToPlaylistThread;
import com.swinguff.android.R;

import java.util.ArrayList;

/**
 * The player's queue in playback order. The adapter works on the service's own queue list: a tap
 * jumps to that song, and dragging a row (by its handle or a long press) reorders the queue.
 * GetPlaylistAsync in its USER_PLAY_QUEUE mode calls back showPlaylistPicker with a queue position.
 */
public class CurrentSongQueueActivity extends BaseActivity implements OnStartDragListener {

    private static String TAG = "CurrentSongQueueActivity";

    RecyclerView recyclerView;
    CurrentSongQueueAdapter adapter;
    ItemTouchHelper touchHelper;
    PlayMusicService musicService;
    ArrayList<SongDM> queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_song_queue);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Play queue");
        }
        recyclerView = (RecyclerView) findViewById(R.id.acsq_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Null while the service is still starting; the queue then shows as empty.
        musicService = PlayMusicService.getInstance(this);
        showQueue();
    }

    private void showQueue() {
        if (musicService != null) {
            queue = musicService.getQueue();
        }
        if (queue != null && queue.size() > 0) {
            AppUtils.hideEmptyState(this);
            SongDM currentSong = musicService.getCurrentSong();
            if (currentSong == null) {
                // Nothing is playing (the current song was removed): no row is highlighted.
                currentSong = new SongDM();
                currentSong.setId(-1);
            }
            adapter = new CurrentSongQueueAdapter(this, queue, currentSong, this);
            recyclerView.setAdapter(adapter);
            touchHelper = new ItemTouchHelper(new SwipeMoveCallback(adapter));
            touchHelper.attachToRecyclerView(recyclerView);
            int index = musicService.getCurrentIndex();
            Log.d(TAG, "queue " + queue.size() + " current " + index);
            if (index >= 0 && index < queue.size()) {
                recyclerView.scrollToPosition(index);
            }
        } else {
            AppUtils.showEmptyState(this, "The queue is empty", "Add songs to the queue from your library", null, null);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (touchHelper != null) {
            touchHelper.startDrag(viewHolder);
        }
    }

    /**
     * The picked playlist gets the queue song at position; the extra last row asks for the name
     * of a new playlist.
     */
    public void showPlaylistPicker(final ArrayList<PlayListDM> playLists, final ArrayList<String> names, final int position) {
        if (playLists != null && queue != null && position >= 0 && position < queue.size()) {
            final SongDM song = queue.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select one");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.playlist_dialog_item_layout);
            adapter.addAll(names);
            adapter.add("Create new playlist");
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    if (which == names.size()) {
                        showCreatePlaylistDialog(song);
                    } else {
                        PlayListDM playList = playLists.get(which);
                        LocalPlaylistDatabase db = LocalPlaylistDatabase.getInstance7();
                        if (db != null) {
                            db.addSongToPlaylist(playList.getName(), song.getId());
                            Toast.makeText(CurrentSongQueueActivity.this, song.getName() + " added to " + playList.getName(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            builder.show();
        }
    }

    private void showCreatePlaylistDialog(final SongDM song) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter playlist name");

        final EditText nameInput = new EditText(this);

        FrameLayout ly = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 60;
        layoutParams.rightMargin = 60;
        layoutParams.topMargin = 30;
        layoutParams.bottomMargin = 30;
        nameInput.setLayoutParams(layoutParams);
        ly.addView(nameInput);

        builder.setView(ly);

        // The OK handler is set in onShow, so an empty name keeps the dialog open with an error.
        builder.setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null);
        final Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface di) {
                ((AlertDialog) di).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = nameInput.getText().toString();
                        if (name.isEmpty()) {
                            nameInput.setError("Enter valid name");
                        } else {
                            ArrayList<SongDM> songs = new ArrayList<SongDM>();
                            songs.add(song);
                            new AddSongsToPlaylistThread(name, songs).start();
                            Toast.makeText(CurrentSongQueueActivity.this, "Playlist created", Toast.LENGTH_SHORT).show();
                            di.dismiss();
                        }
                    }
                });
                ((AlertDialog) di).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        di.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }
}
