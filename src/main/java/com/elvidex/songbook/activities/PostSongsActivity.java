/*
 * Lets the user pick one of their stored songs and returns it to the caller. Songs load from the
 * local database through GetDBSongsAsync and appear in a list with an alphabet drag scrollbar and
 * a search filter. Tapping a song whose hidden value is "false" puts it in the result as the
 * "song" extra with RESULT_OK and finishes. When songs are present, a note about hidden songs is
 * shown once, tracked by an intro flag keyed on the activity's local class name. The dialog
 * listener methods do nothing.
 */
package com.elvidex.songbook.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.adapters.SimpleSongAdapter;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalSongDb;
import com.elvidex.songbook.network.DialogHelper;
import com.elvidex.songbook.network.ItemTouchListener;
import com.elvidex.songbook.tasks.GetDBSongsAsync;
import com.swinguff.android.R;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import java.util.ArrayList;

/**
 * this activity shows the songs of the user from the database
 *
 */

public class PostSongsActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        GetDBSongsAsync.SongsCallback, DialogHelper.DialogListener {

    RecyclerView recyclerView;
    LocalSongDb songsPresenter;

    SimpleSongAdapter songsAdapter;
    SearchView searchView;

    SongDM selectedSong;

    /**
     * The flag is keyed on this activity's local class name and set right after the note is shown,
     * so the note appears at most once while that preference holds.
     */
    private void showHiddenSongsWarning() {

        if (!AppPreferences.getInstance().isIntroFlagSet(getLocalClassName())) {
            AppUtils.showShowcaseNoView(this, "Note", getString(R.string.hidden_songs_warning), null);
            AppPreferences.getInstance().setIntroFlag(getLocalClassName(), true);
        }
    }

    private void setupSearchListener() {
        // attach the listener
        searchView.setOnQueryTextListener(this);
    }

    /**
     * dialog listener
     */
    @Override
    public void onPositiveClicked() {

    }

    /**
     * dialog listener
     */
    @Override
    public void onNegativeClicked() {

    }

    /**
     * dialog listener
     */
    @Override
    public void onNeutralClicked() {

    }


    /**
     * A first back press collapses an open search, and a second one finishes with no result set.
     */
    @Override
    public void onBackPressed() {

        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_songs);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Pick song");
        }

        songsPresenter = LocalSongDb.getInstance();
        recyclerView = (RecyclerView) findViewById(R.id.aps_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(1000L);
        animator.setRemoveDuration(1000L);
        recyclerView.setItemAnimator(animator);
        recyclerView.setNestedScrollingEnabled(false);

        // attach the scrollbar
        ((DragScrollBar) findViewById(R.id.dragScrollBar))
                .setIndicator(new com.turingtechnologies.materialscrollbar.AlphabetIndicator(this), true);

        // Each tap resolves the row to a song through the adapter, so it follows the filtered list
        // the adapter holds.
        recyclerView.addOnItemTouchListener(new ItemTouchListener(this, recyclerView, new ItemTouchListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                if (songsAdapter == null) return;

                selectedSong = songsAdapter.getSong(position);

                // don't allow this song to be selected if it is hidden
                if (selectedSong.getIsHidden().equals("false")) {
                    Intent intent = new Intent();
                    // The song goes back to the caller as the "song" extra of the result intent.
                    intent.putExtra("song", selectedSong);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Loading starts after the touch listener is attached; taps before the results arrive are
        // ignored because songsAdapter is still null.
        loadSongs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.ctca_menu, menu);
        // searchView exists only from this point on, and both the query listener and onBackPressed
        // use it.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        setupSearchListener();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();
                break;
        }
        // Every menu item is reported as handled, not just Up.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Filtering is delegated to the adapter. Returning false keeps the SearchView's default
        // behaviour.
        if (songsAdapter != null)
            songsAdapter.filterSongs(newText); // filter the songs

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    public void loadSongs() {
        // The songs are read off the main thread and delivered to onSongsLoaded.
        new GetDBSongsAsync(this, this).execute(null, null, null);
    }

    @Override
    public void onSongsLoaded(ArrayList<SongDM> songs) {

        // Each load builds a fresh adapter, so any filter typed earlier is not applied to the new
        // list.
        if (songs != null && songs.size() > 0) {
            AppUtils.hideEmptyState(this);
            songsAdapter = new SimpleSongAdapter(songs, this);
            recyclerView.setAdapter(songsAdapter);

            // let the user know the hidden songs are not visible
            showHiddenSongsWarning();

        } else {
            // With no songs, an empty state is shown without an action button.
            AppUtils.showEmptyState(this, "No songs found.",
                    "Tunely is more fun when you share songs with your friends.",
                    null, null);
        }
    }
}
