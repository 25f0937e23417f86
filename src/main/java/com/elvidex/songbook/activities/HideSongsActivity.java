/*
 * Shows the user's songs in a searchable list so they can mark songs as hidden, with each hide
 * written to the local song database through hideSong. The list comes from the "song_list" intent
 * extra, or, when that is absent or empty, is loaded in the background by GetSortedDBSongsAsync
 * and arrives in onSongsLoaded. Typing in the search view filters the adapter. When the user
 * leaves, the first-time flow opens MainActivity; otherwise the activity returns RESULT_OK with
 * "start" set to true. A one-time showcase tip is tied to an intro flag keyed by this class's
 * name.
 */
package com.elvidex.songbook.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.SearchView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.adapters.HideSongsAdapter;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalSongDb;
import com.elvidex.songbook.tasks.GetSortedDBSongsAsync;
import com.swinguff.android.R;
import com.turingtechnologies.materialscrollbar.DragScrollBar;
import com.turingtechnologies.materialscrollbar.AlphabetIndicator;

import java.util.ArrayList;

public class HideSongsActivity  extends BaseActivity implements SearchView.OnQueryTextListener, GetSortedDBSongsAsync.SortedSongsCallback {
    HideSongsAdapter songAdapter;
    RecyclerView songRecyclerView;
    private static String LOG_TAG = HideSongsActivity.class.getSimpleName();
    ArrayList<SongDM> songs;
    LinearLayoutManager layoutManager;
    TextView hideButton;
    SearchView searchView;
    /**
     * Read from the "first_time" extra; it decides which exit path exitScreen takes.
     */
    boolean isFirstTime;
    LocalSongDb songHider;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_songs);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Hide songs");
        }
        isFirstTime = getIntent().getBooleanExtra("first_time",false);
        songs = getIntent().getParcelableArrayListExtra("song_list");
        songHider = LocalSongDb.getInstance();
        songRecyclerView = (RecyclerView) findViewById(R.id.ahs_recycler_view);
        hideButton = (TextView) findViewById(R.id.ahs_hidesongs_btn);
        songRecyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this);
        songRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Add and remove animations last 1000 ms, long enough for the user to see rows appear and
        // leave.
        itemAnimator.setAddDuration(1000L);
        itemAnimator.setRemoveDuration(1000L);
        songRecyclerView.setItemAnimator(itemAnimator);
        setupListPadding();
        // The drag scroll bar's alphabet indicator is set up only when songs are loaded here, not
        // when they are passed in.
        if(songs != null && !songs.isEmpty()){
            AppUtils.hideEmptyState(this);
            songAdapter = new HideSongsAdapter(songs,this);
            songRecyclerView.setAdapter(songAdapter);
            showIntroTip();
        }else fetchSongs();
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitScreen();
            }
        });
    }

    /**
     * Pads the list's bottom by the hide button's measured height so the last rows can scroll
     * clear of the button. The listener removes itself on the first layout pass, so the padding is
     * set only once.
     */
    private void setupListPadding(){
        ViewTreeObserver vto = hideButton.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout()
            {
                hideButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int listPadding = hideButton.getMeasuredHeight();
                if (songRecyclerView != null && listPadding >= 0) {
                    songRecyclerView.setPadding(10, 0, 10, listPadding);
                }
            }
        });
    }
    /**
     * On the first-time path this marks the hide intro as done before opening MainActivity, so the
     * flow is not offered again.
     */
    private void exitScreen(){
        if(isFirstTime){
            AppPreferences.getInstance().setHideIntro(true);
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
        else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("start",true);
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
        }
    }
    /**
     * Can run only after onCreateOptionsMenu has created searchView.
     */
    private void setupSearch(){
        Log.d(LOG_TAG,searchView+" ");
        searchView.setOnQueryTextListener(this);
    }
    /**
     * Waits for the first layout so view holders exist, then points at adapter position 1 (the
     * second row). With fewer than two rows there is no holder, no tip and no flag, so the tip is
     * tried again on a later load. The flag is set only after the first showcase closes, and a
     * second note follows it.
     */
    private void showIntroTip(){
        if(!AppPreferences.getInstance().isIntroFlagSet(getLocalClassName())) {
            ViewTreeObserver observer = songRecyclerView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    songRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RecyclerView.ViewHolder vh = songRecyclerView.findViewHolderForAdapterPosition(1);
                    if (vh != null) {
                        SimpleShowcaseEventListener nextTipListener = new SimpleShowcaseEventListener() {
                            @Override
                            public void onShowcaseViewHide(ShowcaseView materialShowcaseView) {
                                AppUtils.showShowcaseNoView(HideSongsActivity.this, "Note", getString(R.string.hidden_songs_warning), null);
                                AppPreferences.getInstance().setIntroFlag(getLocalClassName(), true);
                            }
                        };
                        AppUtils.showShowcaseWithButton(HideSongsActivity.this, vh.itemView.findViewById(R.id.csl_cb), "Hide song", "Click on a song to hide it from your followers", "Next", nextTipListener);
                    }
                }
            });
        }
        else Log.d("HIDE_SONG_INFO","intro shown");
    }
    /**
     * Passes the song straight to the local database; the list itself is not changed here.
     */
    public void hideSong(SongDM song){
        songHider.setSongHidden(song);
    }
    @Override
    public void onSongsLoaded(ArrayList<SongDM> allSongs) {
        // A null or empty result shows the empty state instead of a list.
        if(allSongs != null && allSongs.size() > 0){
            songs = allSongs;
            if(!songs.isEmpty()){
                AppUtils.hideEmptyState(this);
                songAdapter = new HideSongsAdapter(songs, this);
                songRecyclerView.setAdapter(songAdapter);
                DragScrollBar dragScrollBar = (DragScrollBar) findViewById(R.id.dragScrollBar);
                dragScrollBar.setIndicator(new AlphabetIndicator(this), true);
                showIntroTip();
            }
            else {
                AppUtils.showEmptyState(this, "No songs found.", "Swinguff is more fun when you share songs with your friends.", null,null);
            }
        }
        else AppUtils.showEmptyState(this,"No songs found.","Swinguff is more fun when you share songs with your friends.",null,null);
    }
    /**
     * Runs the database query off the main thread; the sorted list comes back through
     * onSongsLoaded.
     */
    public void fetchSongs(){
        GetSortedDBSongsAsync songsAsync = new GetSortedDBSongsAsync(HideSongsActivity.this, this);
        songsAsync.execute(null, null,null);
    }
    @Override
    public void onBackPressed() {
        Log.d(LOG_TAG,"onbackpressed");
        // The first back press only collapses an open search; a later one leaves through
        // exitScreen, so back in the first-time flow also opens MainActivity.
        if (!searchView.isIconified()) {
            Log.d(LOG_TAG,"onbackpressed 1");
            searchView.setIconified(true);
        }
        else {
            Log.d(LOG_TAG,"onbackpressed 2");
            exitScreen();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.ctca_menu, menu);
        searchView  = (SearchView) menu.findItem(R.id.action_search).getActionView();
        setupSearch();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Filters on every keystroke; returning false leaves the rest to the SearchView's default
        // handling.
        if (songAdapter != null)
            songAdapter.filterSongs(s);
        return false;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            // Up goes through onBackPressed, so it also collapses an open search first; true is
            // returned for every item.
            onBackPressed();
        }
        return true;
    }



    @Override
    public void onResume() {
        super.onResume();
        // isAlive comes from BaseActivity; here it is true between onResume and onStop.
        isAlive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isAlive = false;
    }
}
