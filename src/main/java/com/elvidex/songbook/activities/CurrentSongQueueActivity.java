/*
 * Shows PlayMusicService's queue as a list, highlights the current song and scrolls to it.
 * onCreate fetches the service once, and showQueue builds the adapter and attaches an
 * ItemTouchHelper driven by SwipeMoveCallback. The adapter asks for drags through onStartDrag,
 * which passes them to that helper. The queue field holds the list that both the adapter and
 * showPlaylistPicker use, so a position given by GetPlaylistAsync indexes the same list the user
 * sees.
 */
package com.elvidex.songbook.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.adapters.CurrentSongQueueAdapter;
import com.elvidex.songbook.adapters.SongListAdapter;
import com.elvidex.songbook.data_models.local.musik.PlayListDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.interfaces.OnStartDragListener;
import com.elvidex.songbook.network.SwipeMoveCallback;
import com.elvidex.songbook.services.PlayMusicService;
import com.elvidex.songbook.tasks.GetPlaylistAsync;
import com.swinguff.android.R;

import java.util.ArrayList;

/**
 * The player's queue in playback order. The adapter works on the service's own queue list: a tap
 * jumps to that song, and dragging a row (by its handle or a long press) reorders the queue.
 * The menu's "Add to playlist" runs GetPlaylistAsync in its USER_PLAY_QUEUE mode for the current
 * song, which calls back showPlaylistPicker with its queue position.
 */
public class CurrentSongQueueActivity extends BaseActivity implements OnStartDragListener {

    private static String TAG = "CurrentSongQueueActivity";

    RecyclerView recyclerView;
    CurrentSongQueueAdapter adapter;
    ItemTouchHelper touchHelper;
    PlayMusicService musicService;
    /**
     * Filled only from the service; it stays null when the service is missing.
     */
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
        // A null service leaves queue null, so this branch also covers the empty state for a
        // missing service.
        if (queue != null && queue.size() > 0) {
            AppUtils.hideEmptyState(this);
            // musicService is non-null here, because queue is only filled from it.
            SongDM currentSong = musicService.getCurrentSong();
            if (currentSong == null) {
                // Nothing is playing (the current song was removed): no row is highlighted.
                currentSong = new SongDM();
                currentSong.setId(-1);
            }
            adapter = new CurrentSongQueueAdapter(this, queue, currentSong, this);
            recyclerView.setAdapter(adapter);
            // SwipeMoveCallback is given the adapter, so the adapter has to exist first.
            touchHelper = new ItemTouchHelper(new SwipeMoveCallback(adapter));
            touchHelper.attachToRecyclerView(recyclerView);
            int index = musicService.getCurrentIndex();
            Log.d(TAG, "queue " + queue.size() + " current " + index);
            // The index is bounds-checked before scrolling; for example, with 3 songs an index of
            // -1 or 3 leaves the list at the top.
            if (index >= 0 && index < queue.size()) {
                recyclerView.scrollToPosition(index);
            }
        } else {
            AppUtils.showEmptyState(this, "The queue is empty", "Add songs to the queue from your library", null, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.acsq_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // the song now playing goes to the playlist picked in showPlaylistPicker
        if (item.getItemId() == R.id.acsq_add_to_playlist && musicService != null) {
            // GetPlaylistAsync receives the index, not the song; the song is looked up in queue
            // only when the picker is called.
            new GetPlaylistAsync(this, musicService.getCurrentIndex()).execute(null, null, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // touchHelper is null when the queue was empty and no adapter was built.
        if (touchHelper != null) {
            touchHelper.startDrag(viewHolder);
        }
    }

    /**
     * The picked playlist gets the queue song at position; the extra last row asks for the name
     * of a new playlist.
     */
    public void showPlaylistPicker(final ArrayList<PlayListDM> playLists, final ArrayList<String> names, final int position) {
        // Missing lists or an out-of-range position do nothing; for example, position 2 with a
        // 2-song queue is rejected.
        if (playLists != null && queue != null && position >= 0 && position < queue.size()) {
            // the song lists' picker: an existing playlist, or a new one by name
            new SongListAdapter(this, queue).showPlaylistPicker(playLists, names, queue.get(position));
        }
    }
}
