/*
 * Lists the songs from the local database, loaded off the UI thread by GetSortedDBSongsAsync and
 * handed back through onSongsLoaded, and lets the user narrow them with the action bar search. The
 * "src" extra decides what a tap does. With "status", the song name opens an editable dialog whose
 * OK posts it as the user's status over Retrofit. With "send_song", the title and artist go to
 * PickFriendsActivity, and any other value makes taps do nothing. The status request reports back
 * through onDoneSuccess or onDoneError, which close the loading dialog opened before the call, and
 * taps and queries only act once a non-empty load has created songAdapter.
 */
package com.elvidex.songbook.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.Toast;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.adapters.SimpleSongAdapter;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalSongDb;
import com.elvidex.songbook.interfaces.retrofit.registration.POSTUserStatus;
import com.elvidex.songbook.network.ItemTouchListener;
import com.elvidex.songbook.network.callbacks.SimpleDoneCallback;
import com.elvidex.songbook.network.callbacks.SimpleDoneCallback.SimpleDoneListener;
import com.elvidex.songbook.tasks.GetSortedDBSongsAsync;
import com.elvidex.songbook.tasks.GetSortedDBSongsAsync.SortedSongsCallback;
import com.swinguff.android.R;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import java.util.ArrayList;

import retrofit2.Call;

public class SetStatusActivity extends BaseActivity implements SearchView.OnQueryTextListener, SortedSongsCallback, SimpleDoneListener {

    /**
     * Same list the adapter was built from; it is replaced only when a load returns at least one
     * song.
     */
    ArrayList<SongDM> songs;

    /**
     * Null until the first non-empty load, so the click and query handlers check it before use.
     */
    SimpleSongAdapter songAdapter;
    LocalSongDb dataManager;
    /**
     * Reassigned on every confirmed status, so it refers to the most recent request only.
     */
    Call<ErrorResponse> statusCall;

    CoordinatorLayout rootLayout;

    RecyclerView songList;

    SearchView searchView;

    /**
     * Read from the "src" extra in onCreate; when null, the title stays at its default and taps do
     * nothing.
     */
    String source;

    /**
     * Builds and shows the status dialog prefilled with the tapped song's name; a null or empty
     * name shows nothing at all.
     */
    private void showStatusDialog(String defaultSong) {
        if(defaultSong == null || defaultSong.isEmpty())return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.enter_status));

        final EditText editText = new EditText(this);
        editText.setText(defaultSong);
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lyrics, 0);
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom in that order, so index 2
                // is the icon passed as the third argument above.
                final int DRAWABLE_RIGHT = 2;
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A release within the icon's width from the field's right edge (both in the
                    // field's own coordinates) counts as tapping the icon. That tap searches lyrics
                    // for the current text and always consumes the touch, even when the text is empty.
                    if(event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        String query = editText.getText().toString();
                        if(AppUtils.isNotEmpty(query)) {
                            Intent intent = new Intent(SetStatusActivity.this, ViewLyricsActivity.class);
                            // The raw field text travels under the "url" key; ViewLyricsActivity
                            // reads that key as the song title to search for.
                            intent.putExtra("url", query);
                            startActivity(intent);
                        }
                        return true;
                    }
                }
                // Any other touch is left to the EditText, so cursor placement and editing still
                // work.
                return false;
            }
        });

        // The wrapper lets FrameLayout margins inset the field inside the dialog; the margin
        // values are pixels, not dp.
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 60;
        params.rightMargin = 60;
        params.topMargin = 30;
        params.topMargin = 30;
        editText.setLayoutParams(params);
        container.addView(editText);
        builder.setView(container);

        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = editText.getText().toString();
                // Empty text sends nothing; the error mark and the toast are the only feedback.
                if(title.isEmpty()) {
                    editText.setError("Enter status");
                    Toast.makeText(SetStatusActivity.this, "Nothing to set as status", Toast.LENGTH_SHORT).show();
                }
                else {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    // Tags the analytics event as coming from this screen.
                    bundle.putString("src", "activity");
                    AppUtils.logAnalyticsEvent("set_status", bundle, SetStatusActivity.this);
                    showLoadingWithMessage("Updating song status");
                    // The stored token is handed to the service factory for this request.
                    POSTUserStatus service = ApiClient.createService(POSTUserStatus.class, AppPreferences.getInstance().getToken());
                    // The result comes back through onDoneSuccess on success or onDoneError on failure.
                    statusCall = service.update(title);
                    statusCall.enqueue(new SimpleDoneCallback(SetStatusActivity.this));
                }
            }
        });
        builder.setNeutralButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        if(dialog.getWindow() != null) {
            // Width 350 and height 400 are pixels, applied before the dialog is shown.
            dialog.getWindow().setLayout(350, 400);
        }
        dialog.show();
    }

    /**
     * Shows at most one intro per call. The first call shows the general explanation; a later
     * call, once that flag is set, shows the manual-status note. After both flags are set it does
     * nothing, and the flags are keyed by this activity's local class name.
     */
    private void showSongStatusInfo() {
        if(!AppPreferences.getInstance().isIntroFlagSet(getLocalClassName())) {
            AppUtils.showShowcaseNoView(this, "What is Song status!", getString(R.string.song_status_info), null);
            AppPreferences.getInstance().setIntroFlag(getLocalClassName(), true);
        }
        else if(!AppPreferences.getInstance().isSecondIntroFlagSet(getLocalClassName())) {
            AppUtils.showShowcaseNoView(this, "Song status type", getString(R.string.manual_status_info), null);
            AppPreferences.getInstance().setSecondIntroFlag(getLocalClassName(), true);
        }
    }

    private void setupSearchListener() {
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onDoneError(String message) {
        // A response that arrives after onStop also closes the loading dialog and tells its result.
        hideLoading();
        AppUtils.showSnackbar(rootLayout, message);
    }

    @Override
    public void onSongsLoaded(ArrayList<SongDM> songs) {
        Log.d("ASYNC_RAN", "activity ulas ");
        // A null or empty result shows the empty state and leaves the current list and adapter as
        // they were.
        if(songs == null || songs.size() <= 0) {
            AppUtils.showEmptyState(this, "No songs found.", "Swinguff is more fun when you share songs with your friends.", null, null);
        }
        else {
            AppUtils.hideEmptyState(this);
            this.songs = songs;
            // A fresh adapter on each load drops any earlier filter, so the list starts
            // unfiltered.
            songAdapter = new SimpleSongAdapter(this.songs, this);
            songList.setAdapter(songAdapter);
            // Runs after the list is set, and only when the screen was opened to set a status.
            if("status".equals(source))showSongStatusInfo();
        }
    }

    /**
     * This activity serves as both context and callback, so the result lands in onSongsLoaded.
     */
    public void loadSongs() {
        GetSortedDBSongsAsync task = new GetSortedDBSongsAsync(this, this);
        task.execute(null, null, null);
    }

    @Override
    public void onBackPressed() {
        // A first back collapses an open search, and only a back with the search already collapsed
        // closes the screen. Relies on searchView, which is assigned in onCreateOptionsMenu.
        if(!searchView.isIconified()) {
            searchView.setIconified(true);
        }
        else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        source = getIntent().getStringExtra("src");
        // Up navigation and a custom title are set only when a source was given; sources other
        // than the two named keep the default title.
        if(source != null && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if(source.equals("status"))getSupportActionBar().setTitle("Set song status");
            else if(source.equals("send_song"))getSupportActionBar().setTitle("Recommend Song");
        }

        setContentView(R.layout.activity_set_status);
        rootLayout = (CoordinatorLayout) findViewById(R.id.ass_root);

        dataManager = LocalSongDb.getInstance();

        songList = (RecyclerView) findViewById(R.id.ass_recycler_view);
        songList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Item add and remove animations each run for 1000 ms.
        itemAnimator.setAddDuration(1000L);
        itemAnimator.setRemoveDuration(1000L);
        songList.setItemAnimator(itemAnimator);
        songList.setNestedScrollingEnabled(false);
        DragScrollBar dragScrollBar = (DragScrollBar) findViewById(R.id.dragScrollBar);
        // The drag scroll bar shows an alphabet indicator while it is dragged.
        dragScrollBar.setIndicator(new com.turingtechnologies.materialscrollbar.AlphabetIndicator(this), true);

        // Started before the touch listener is attached; taps that arrive before the load finishes
        // hit the null-adapter check below.
        loadSongs();

        songList.addOnItemTouchListener(new ItemTouchListener(this, songList, new ItemTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(songAdapter != null) {
                    // A null song at this position is ignored by the check that follows.
                    SongDM currentSong = songAdapter.getSongAt(position);
                    if(source != null && currentSong != null) {
                        if(source.equals("status"))showStatusDialog(currentSong.getName());
                        else if(source.equals("send_song")) {
                            Intent intent = new Intent(SetStatusActivity.this, PickFriendsActivity.class);
                            // The friend picker receives its source under upper-case key and
                            // value, along with the song's title and artist.
                            intent.putExtra("SRC", "SEND_SONG");
                            intent.putExtra("title", currentSong.getName());
                            intent.putExtra("artist", currentSong.getArtist());
                            startActivity(intent);
                        }

                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        /*get menu inflater instance and inflate the menu items upto action bar*/
        getMenuInflater().inflate(R.menu.ctca_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // searchView exists only from here on, so the query listener must be attached after this
        // assignment.
        searchView = (SearchView) searchItem.getActionView();
        setupSearchListener();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case(android.R.id.home): {
                onBackPressed();
                break;
            }
        }
        // Every item is reported as handled, including ones the switch does not match.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if(songAdapter != null) {
            // Filters on every change of text; returning false lets the SearchView keep its own
            // default handling.
            songAdapter.filterSongs(query);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting adds nothing, because filtering already happened as the text changed.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isAlive is true only between onResume and onStop; BaseActivity's show helpers check it.
        isAlive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isAlive = false;
    }

    @Override
    public void onDoneSuccess() {
        // Closes the loading dialog opened when the request was sent, then confirms to the user.
        hideLoading();
        Toast.makeText(this, "Song status set successfully", Toast.LENGTH_SHORT).show();
    }


}
