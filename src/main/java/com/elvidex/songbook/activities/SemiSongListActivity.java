/*
 * Shows a song list picked by the intent's "type" and "query" extras, alongside a mini player bar
 * and an expandable sliding player panel that mirror the shared PlayMusicService. The list comes
 * either from the saved instance state or from GetSemiSongAsync started in loadSongs, and setSongs
 * installs a fetched list into a new SongListAdapter. Player views are refreshed in two ways:
 * local broadcasts registered in onResume and removed in onStop, and syncPlayerState, which reads
 * the service directly on each resume. Nearly every UI update is gated on isActive, which is true
 * only between onResume (or onActivityResult) and onStop. Song edits go to EditSongDetail with
 * request code 1 and come back through onActivityResult into the adapter.
 */
package com.elvidex.songbook.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.squareup.picasso.Target;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.SongActions;
import com.elvidex.songbook.adapters.SongListAdapter;
import com.elvidex.songbook.custom_classes.SwipeLabelCallback;
import com.elvidex.songbook.custom_classes.UbuntuFontTextView;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.network.callbacks.SimpleDoneCallback;
import com.elvidex.songbook.services.PlayMusicService;
import com.elvidex.songbook.tasks.GetSemiSongAsync;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SemiSongListActivity extends BaseActivity    implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, Target, SongListAdapter.SongEditListener,
        SimpleDoneCallback.SimpleDoneListener
{
    RelativeLayout bottomPanel;
    RelativeLayout slideUpRoot;
    ImageView bottomBackground;
    ImageView slideUpBackground;
    CircleImageView thumbnail;
    TextView playSongName;
    TextView playArtist;
    TextView slideUpName;
    TextView slideUpArtist;
    TextView currentTime;
    TextView totalTime;
    SlidingUpPanelLayout slidingPanel;
    SeekBar progressBar;
    ImageView repeatButton;
    ToggleButton playToggle;
    ToggleButton slidingPlayPauseToggle;
    ToggleButton shuffleToggle;
    /**
     * Null until PlayMusicService.getInstance returns an instance, either in onCreate or later in
     * bindPlayService once SERVICE_CREATED arrives; until then panel touch and the mini play
     * toggle are disabled.
     */
    PlayMusicService musicService;
    /**
     * Song the player last reported, set by songPlayedReceiver or syncPlayerState; it decides
     * whether the panel can be dragged and is the target of the options menu actions.
     */
    SongDM currentSong;
    /**
     * True from onResume (or onActivityResult) until onStop; receivers, image callbacks,
     * updateSong, collapsePanel and the loading indicator all skip their work while it is false.
     */
    boolean isActive;
    ImageView headerImage;
    ImageView optionsButton;
    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * The displayed list; saved under "list" in onSaveInstanceState and queued in full by the
     * play-all button.
     */
    ArrayList<SongDM> songs;
    RecyclerView recyclerView;
    SongListAdapter adapter;
    /**
     * Both listType and query come from intent extras, and loadSongs fetches only when both are
     * non-null.
     */
    String listType;
    String query;

    /**
     * Receives the result of EditSongDetail, started with request code 1 in onEditRequested, and
     * reads the edited song from "song" and its row from "pos" (-1 when absent).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 1)
            {
                if (data != null)
                {
                    SongDM song = data.getParcelableExtra("song");
                    int position = data.getIntExtra("pos", -1);
                    // Android calls onActivityResult before onResume, so isActive is still false
                    // here after onStop; setting it first keeps updateSong from dropping the edit.
                    isActive = true;
                    updateSong(song, position);
                }
            }
        }
    }

    /**
     * Applies an edited song to its row only while active and once an adapter exists; otherwise
     * the edit is silently not shown.
     */
    private void updateSong(SongDM song, int position)
    {
        if (isActive)
        {
            if (adapter != null)
                adapter.updateSong(song, position);
            Log.d("SONG_UPDATE", "update song at " + position);
        }
    }



    /**
     * Back first collapses an expanded player panel, so leaving takes a second press; the toolbar
     * home button is routed here too.
     */
    @Override
    public void onBackPressed()
    {
        if (slidingPanel != null && slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
        {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        else
            super.onBackPressed();
    }

    /**
     * Single listener for every control, dispatching on the clicked view's id.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.am_toggle_tbn)
        {
            // The toggle has already flipped when the click arrives, so its new checked state
            // picks start or pause; both toggles are then set alike so the mini bar and the panel
            // agree.
            if (playToggle.isChecked())
            {
                musicService.startMedia();
                checkToggles();
            }
            else
            {
                musicService.pauseMedia();
                clearToggles();
            }
        }
        else if (id == R.id.slidingPanelPlayPauseTBtn)
        {
            if (slidingPlayPauseToggle.isChecked())
            {
                musicService.startMedia();
                checkToggles();
            }
            else
            {
                musicService.pauseMedia();
                clearToggles();
            }
        }
        else if (id == R.id.sul_shuffle_tbtn)
        {
            if (shuffleToggle.isChecked())
            {
                // Only the preference string is written here; the toggle's own checked state is
                // what the user sees, and updateShuffleToggle restores it from this value.
                AppPreferences.getInstance().setShufflePref("shuffling_on");
                Toast.makeText(this, "Shuffling ON", Toast.LENGTH_SHORT).show();
            }
            else
            {
                AppPreferences.getInstance().setShufflePref("shuffling_off");
                Toast.makeText(this, "Shuffling OFF", Toast.LENGTH_SHORT).show();
            }
        }
        else if (id == R.id.sul_repeat_btn)
        {
            // Repeat cycles no_repeat → repeat_single → repeat_queue → no_repeat; a stored value
            // outside these three matches no branch and the click does nothing.
            String repeatPref = AppPreferences.getInstance().getRepeatPref();
            if (repeatPref.equals("no_repeat"))
            {
                AppPreferences.getInstance().setRepeatPref("repeat_single");
                updateRepeatIcon();
                Toast.makeText(this, "Repeat this song", Toast.LENGTH_SHORT).show();
            }
            else if (repeatPref.equals("repeat_single"))
            {
                AppPreferences.getInstance().setRepeatPref("repeat_queue");
                updateRepeatIcon();
                Toast.makeText(this, "Repeat this list", Toast.LENGTH_SHORT).show();
            }
            else if (repeatPref.equals("repeat_queue"))
            {
                AppPreferences.getInstance().setRepeatPref("no_repeat");
                updateRepeatIcon();
                Toast.makeText(this, "No repeat", Toast.LENGTH_SHORT).show();
            }
        }
        else if (id == R.id.sul_forward_btn)
        {
            musicService.playNext();
        }
        else if (id == R.id.sul_backward_btn)
        {
            musicService.playPrevious();
        }
        else if (id == R.id.sul_queue_btn)
        {
            startActivity(new Intent(this, CurrentSongQueueActivity.class));
        }
        else if (id == R.id.assl_playall_fab)
        {
            // Play-all replaces the service queue with the whole list and starts at index 0; with
            // no service or an empty list the tap is ignored.
            if (musicService != null && songs != null && !songs.isEmpty())
            {
                musicService.setQueue(songs);
                musicService.playAtIndex(0);
                Log.d("SemiSongListActivity", "fab clikced 2");
            }
        }
        else if (id == R.id.sult_back_btn)
        {
            collapsePanel();
        }
        else if (id == R.id.sul_option_btn)
        {
            // Menu actions work on currentSong; only set_status checks it for null, and its
            // results come back through onDoneError or onDoneSuccess.
            PopupMenu popup = new PopupMenu(this, optionsButton);
            popup.inflate(R.menu.main_botton_options);

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    switch (item.getItemId())
                    {
                        case R.id.send_to_friend:
                            SongActions.shareSongWithFriends(currentSong, SemiSongListActivity.this);
                            break;
                        case R.id.set_status:
                            if (currentSong != null)
                            {
                                SongActions.showSetStatusDialog(currentSong.getName(), SemiSongListActivity.this, SemiSongListActivity.this);
                            }
                            break;
                        case R.id.view_lyrics:
                            SongActions.viewLyrics(currentSong, SemiSongListActivity.this);
                            break;
                    }
                    return false;
                }
            });
            popup.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_semi_song_list);
        // Status bar height is cached in preferences: a stored value of zero or less is replaced
        // by a fresh measurement and saved, so later launches reuse it.
        int statusBarHeight = AppPreferences.getInstance().getStatusBarHeight();
        if (statusBarHeight <= 0)
        {
            statusBarHeight = AppUtils.getStatusBarHeight();
            AppPreferences.getInstance().setStatusBarHeight(statusBarHeight);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        if (collapsingToolbar != null)
        {
            String name = getIntent().getStringExtra("name");
            if (name != null)
            {
                collapsingToolbar.setTitle(name);
            }
        }

        String image_path = getIntent().getStringExtra("image_path");
        headerImage = (ImageView) findViewById(R.id.assl_image);
        recyclerView = (RecyclerView) findViewById(R.id.assl_recycler_view);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        LinearLayout amBottomRv = (LinearLayout) findViewById(R.id.am_bottom_rv);
        slideUpBackground = (ImageView) findViewById(R.id.slideUpImageBg);
        bottomBackground = (ImageView) findViewById(R.id.am_bottombg_iv);
        thumbnail = (CircleImageView) findViewById(R.id.am_ic_thumbnail);
        playSongName = (TextView) findViewById(R.id.am_play_song);
        slideUpName = (TextView) findViewById(R.id.slideUpName);
        slideUpArtist = (TextView) findViewById(R.id.slideUpArtistName);
        playArtist = (TextView) findViewById(R.id.am_play_artist);
        playToggle = (ToggleButton) findViewById(R.id.am_toggle_tbn);
        progressBar = (SeekBar) findViewById(R.id.songProgressBar);
        currentTime = (TextView) findViewById(R.id.sul_current_time);
        totalTime = (TextView) findViewById(R.id.sul_total_time_two);
        optionsButton = (ImageView) findViewById(R.id.sul_option_btn);
        slidingPlayPauseToggle = (ToggleButton) findViewById(R.id.slidingPanelPlayPauseTBtn);
        bottomPanel = (RelativeLayout) findViewById(R.id.am_bottonpanel_rv);
        // The drag row gets new layout params, full width and wrap height, with a top margin equal
        // to the status bar height that pushes it down by that amount.
        SlidingUpPanelLayout.LayoutParams lp = new SlidingUpPanelLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, statusBarHeight, 0, 0);
        amBottomRv.setLayoutParams(lp);
        amBottomRv.requestLayout();

        slideUpRoot = (RelativeLayout) findViewById(R.id.slideupRootRv);
        shuffleToggle = (ToggleButton) findViewById(R.id.sul_shuffle_tbtn);
        repeatButton = (ImageView) findViewById(R.id.sul_repeat_btn);
        ImageView forwardButton = (ImageView) findViewById(R.id.sul_forward_btn);
        ImageView backwardButton = (ImageView) findViewById(R.id.sul_backward_btn);
        ImageView queueButton = (ImageView) findViewById(R.id.sul_queue_btn);

        ImageView backButton = (ImageView) findViewById(R.id.sult_back_btn);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.assl_playall_fab);
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.linearLayout2);
        // The top row and post button are hidden on this screen.
        topLayout.setVisibility(View.GONE);
        UbuntuFontTextView postButton = (UbuntuFontTextView) findViewById(R.id.post_sult);
        postButton.setVisibility(View.GONE);

        fab.setOnClickListener(this);
        shuffleToggle.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        queueButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);

        LinearLayout header = (LinearLayout) findViewById(R.id.sult_header);
        LinearLayout footer = (LinearLayout) findViewById(R.id.sult_footer);
        // Setting a null click listener still makes header and footer clickable, so taps on them
        // are consumed instead of reaching views underneath.
        header.setOnClickListener(null);
        footer.setOnClickListener(null);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Starts in the empty player state; amBottomRv becomes the drag handle, and dragging stays
        // off until a service (and later a current song) exists.
        resetPlayerPanel();
        slidingPanel.setDragView(amBottomRv);
        slidingPanel.setTouchEnabled(false);
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener()
        {
            @Override
            public void onPanelSlide(View panel, float slideOffset)
            {
                // hide the mini player once the panel is mostly expanded
                if (slideOffset > 0.3f)
                {
                    // Slide offset runs from 0 (collapsed) to 1 (expanded): at 0.5 the bar is
                    // hidden and at 0.2 it reappears; checking visibility first avoids repeating
                    // the call on every slide frame.
                    if (bottomPanel.getVisibility() == View.VISIBLE)
                        bottomPanel.setVisibility(View.GONE);
                }
                else
                {
                    if (bottomPanel.getVisibility() == View.GONE)
                        bottomPanel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState)
            {
            }
        });

        playToggle.setOnClickListener(this);
        slidingPlayPauseToggle.setOnClickListener(this);
        // Only the mini toggle is disabled here; it is enabled again once musicService is
        // obtained, below or in bindPlayService.
        playToggle.setEnabled(false);
        progressBar.setOnSeekBarChangeListener(this);
        // Repeat icon and shuffle toggle are drawn from the stored preferences.
        updateRepeatIcon();
        updateShuffleToggle();

        // On a restore, the saved list is read. listType and query come from the intent either way,
        // so if no list was saved, loadSongs fetches the songs again.
        if (savedInstanceState != null)
        {
            songs = savedInstanceState.getParcelableArrayList("list");
        }
        listType = getIntent().getStringExtra("type");
        query = getIntent().getStringExtra("query");


        // getInstance can return null when the service is not running yet; onResume then registers
        // for SERVICE_CREATED so bindPlayService can finish this wiring later.
        musicService = PlayMusicService.getInstance(this);
        if (musicService != null)
        {
            slidingPanel.setTouchEnabled(true);
            playToggle.setEnabled(true);
            slidingPlayPauseToggle.setEnabled(true);
        }

        // A given image path is loaded to fit the header, falling back to a sample song image on
        // error; without a path the launcher icon is shown, cropped to 200×200.
        if (AppUtils.isNotEmpty(image_path))
        {
            com.squareup.picasso.Picasso.with(this).load(image_path).error(getResources().getDrawable(R.drawable.ic_sample_song)).fit().noPlaceholder().into(headerImage);
        }
        else
        {
            com.squareup.picasso.Picasso.with(this).load(R.mipmap.ic_launcher).resize(200, 200).centerCrop().into(headerImage);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Adds and removals animate for 1000 ms, and up to 20 off-screen rows are kept cached.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);

        // Swipe handling is attached before any adapter exists; its callbacks look up the adapter
        // from the RecyclerView at swipe time.
        setupSwipeActions();

        // A null list means nothing was restored, so a fetch starts; a restored empty list leaves
        // the RecyclerView without an adapter and does not fetch again.
        if (songs == null)
        {
            loadSongs();
        }
        else
        {
            if (!songs.isEmpty())
            {
                adapter = new SongListAdapter(this, songs);
                adapter.setEditListener(this);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Fetches only when both type and query are known; called from onCreate, isActive is still
     * false, so no loading indicator is shown for that first fetch.
     */
    private void loadSongs()
    {
        if (listType != null && query != null)
        {
            if (isActive)
                showLoading();
            new GetSemiSongAsync(this, listType, query).execute(null, null, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        // The up arrow behaves like back, so it collapses an expanded panel before leaving.
        if (item.getItemId() == android.R.id.home)
        {
            Log.d("SemiSongListActivity", "oois " + slidingPanel.getPanelState());
            onBackPressed();
            handled = true;
        }
        else
        {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Puts the player UI into its "nothing playing" state: expanded content hidden, texts and
     * cover images cleared, mini toggle hidden, panel collapsed.
     */
    private void resetPlayerPanel()
    {
        if (slideUpRoot.getVisibility() == View.VISIBLE)
            slideUpRoot.setVisibility(View.GONE);
        playSongName.setText("");
        playArtist.setText("");
        bottomBackground.setImageBitmap(null);
        thumbnail.setImageBitmap(null);
        playToggle.setVisibility(View.GONE);
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only user drags seek; setProgress from seekBarReceiver reports fromUser false, so
        // progress updates do not loop back into the service. The bar's values are the broadcast
        // times, which the labels treat as seconds.
        if (musicService != null && fromUser)
        {
            musicService.seekTo(progress);
            Log.d("SemiSongListActivity", "sbopc " + progress);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // isActive is set before syncPlayerState so updatePanelTouch inside it is not skipped.
        isActive = true;
        // SERVICE_CREATED is awaited only while no service is known; the three playback receivers
        // are always registered and are removed again in onStop.
        if (musicService == null)
            LocalBroadcastManager.getInstance(this).registerReceiver(serviceCreatedReceiver,
                    new IntentFilter("SERVICE_CREATED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(songPlayedReceiver,
                new IntentFilter("SONG_PLAYED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(seekBarReceiver,
                new IntentFilter("SEEK_BAR"));
        LocalBroadcastManager.getInstance(this).registerReceiver(queueFinishedReceiver,
                new IntentFilter("QUEUE_FINISHED"));
        syncPlayerState();
        Log.d("SemiSongListActivity", "on resume");
    }

    private void clearToggles()
    {
        playToggle.setChecked(false);
        slidingPlayPauseToggle.setChecked(false);
    }


    private void checkToggles()
    {
        playToggle.setChecked(true);
        slidingPlayPauseToggle.setChecked(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saving the list lets a recreated activity show it again without refetching.
        outState.putParcelableArrayList("list", songs);
    }

    /**
     * Used by the panel's back button; it does nothing while stopped, when the state is null or
     * when the panel is already collapsed.
     */
    private void collapsePanel()
    {
        if (isActive && slidingPanel != null)
        {
            if (slidingPanel.getPanelState() != null)
            {
                if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)
                {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Broadcasts sent while stopped are missed; syncPlayerState in the next onResume catches
        // the views up.
        isActive = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceCreatedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(songPlayedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(seekBarReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(queueFinishedReceiver);
    }

    /**
     * Handles a new song starting: the "song" parcelable is read from the "bundle" extra; a song
     * fills the mini bar and panel and resets progress, while a null song clears the player.
     */
    private BroadcastReceiver songPlayedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (isActive)
            {
                Bundle bundle = intent.getBundleExtra("bundle");
                SongDM song = bundle.getParcelable("song");
                if (song != null)
                {
                    if (slideUpRoot.getVisibility() == View.GONE)
                        slideUpRoot.setVisibility(View.VISIBLE);
                    if (playToggle.getVisibility() == View.GONE)
                        playToggle.setVisibility(View.VISIBLE);
                    playSongName.setText(song.getName());
                    playArtist.setText(song.getArtist());
                    slideUpName.setText(song.getName());
                    slideUpArtist.setText(song.getArtist());
                    // "time" is the song length and becomes the seek bar maximum. Example: 125
                    // gives 125 % 60 = 5 → "05" and 125 / 60 = 2, so "2:05"; 600 gives "10:00"; a
                    // missing extra gives 0 and "0:00".
                    int time = intent.getIntExtra("time", 0);
                    int secondsPart = time % 60;
                    String seconds;
                    if (secondsPart == 0)
                        seconds = "00";
                    else if (secondsPart < 10)
                        seconds = "0" + String.valueOf(secondsPart);
                    else
                        seconds = String.valueOf(secondsPart);
                    String minutes = String.valueOf(time / 60);
                    progressBar.setMax(time);
                    totalTime.setText(minutes + ":" + seconds);
                    currentTime.setText("0:00");
                    // The cover is requested with this activity as the Picasso Target, so the
                    // result arrives in onBitmapLoaded or onBitmapFailed.
                    AppUtils.loadImageCallback(context, song.getCoverPath(), SemiSongListActivity.this);
                    playToggle.setChecked(true);
                    slidingPlayPauseToggle.setChecked(true);

                    currentSong = song;
                    // currentSong is set before updatePanelTouch so dragging turns on for the new
                    // song.
                    updatePanelTouch();
                }
                else
                {
                    currentSong = null;
                    updatePanelTouch();

                    // With no song, touch is turned off and the player reverts to its empty state.
                    resetPlayerPanel();
                }
            }
        }
    };
    /**
     * Fired when the service comes up after this screen did; ignored while stopped.
     */
    private BroadcastReceiver serviceCreatedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (isActive)
            {
                bindPlayService();
                Log.d("SemiSongListActivity", "msgrec ");
            }
        }
    };

    /**
     * Fetches the now-running service and enables panel touch and both play toggles.
     */
    private void bindPlayService()
    {
        musicService = PlayMusicService.getInstance(this);
        slidingPanel.setTouchEnabled(true);
        playToggle.setEnabled(true);
        slidingPlayPauseToggle.setEnabled(true);
    }

    /**
     * "time" here is the current position: it moves the seek bar and the elapsed label, e.g. 59 →
     * "0:59" and 61 → "1:01".
     */
    private BroadcastReceiver seekBarReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (isActive)
            {
                int time = intent.getIntExtra("time", 0);
                int secondsPart = time % 60;
                String seconds;
                if (secondsPart == 0)
                    seconds = "00";
                else if (secondsPart < 10)
                    seconds = "0" + String.valueOf(secondsPart);
                else
                    seconds = String.valueOf(secondsPart);
                String minutes = String.valueOf(time / 60);
                progressBar.setProgress(time);
                currentTime.setText(minutes + ":" + seconds);
            }
        }
    };
    /**
     * At the end of the queue both toggles show paused; song texts and progress are left as they
     * were.
     */
    private BroadcastReceiver queueFinishedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (isActive)
            {
                playToggle.setChecked(false);
                slidingPlayPauseToggle.setChecked(false);
            }
        }
    };

    /**
     * Reads the current song, duration, position and play state straight from the service, since
     * broadcasts sent while stopped were missed.
     */
    private void syncPlayerState()
    {
        if (musicService != null)
        {
            currentSong = musicService.getCurrentSong();
            updatePanelTouch();
            if (currentSong != null)
            {
                if (slideUpRoot.getVisibility() == View.GONE)
                    slideUpRoot.setVisibility(View.VISIBLE);
                if (playToggle.getVisibility() == View.GONE)
                    playToggle.setVisibility(View.VISIBLE);
                playSongName.setText(currentSong.getName());
                playArtist.setText(currentSong.getArtist());
                slideUpName.setText(currentSong.getName());
                slideUpArtist.setText(currentSong.getArtist());
                int time = musicService.getDuration();
                int duration = time;
                int secondsPart = time % 60;
                String seconds;
                if (secondsPart == 0)
                    seconds = "00";
                else if (secondsPart < 10)
                    seconds = "0" + String.valueOf(secondsPart);
                else
                    seconds = String.valueOf(secondsPart);
                String minutes = String.valueOf(time / 60);
                // The total label and max change only for a positive duration; otherwise the
                // previous values stay.
                if (time > 0)
                {
                    progressBar.setMax(time);
                    totalTime.setText(minutes + ":" + seconds);
                }
                time = musicService.getPosition();
                secondsPart = time % 60;
                if (secondsPart == 0)
                    seconds = "00";
                else if (secondsPart < 10)
                    seconds = "0" + String.valueOf(secondsPart);
                else
                    seconds = String.valueOf(secondsPart);
                minutes = String.valueOf(time / 60);
                // Position is applied only when 0 < position ≤ duration. Example: duration 200 and
                // position 45 give progress 45 and "0:45"; position 0 or 250 leaves the bar and
                // label unchanged.
                if (time > 0 && time <= duration)
                {
                    progressBar.setProgress(time);
                    currentTime.setText(minutes + ":" + seconds);
                }
                AppUtils.loadImageCallback(this, currentSong.getCoverPath(), this);

                if (musicService.isPlaying())
                {
                    playToggle.setChecked(true);
                    slidingPlayPauseToggle.setChecked(true);
                }
                else
                {
                    playToggle.setChecked(false);
                    slidingPlayPauseToggle.setChecked(false);
                }
                updateRepeatIcon();
                updateShuffleToggle();
                // Touch is enabled explicitly here as well, as at this point a song is known to be
                // current.
                slidingPanel.setTouchEnabled(true);
                playToggle.setEnabled(true);
                slidingPlayPauseToggle.setEnabled(true);
            }
            else
            {
                resetPlayerPanel();
            }
        }
    }

    /**
     * Maps each of the three repeat values to its icon; any other stored value leaves the current
     * icon in place.
     */
    private void updateRepeatIcon()
    {
        String repeatPref = AppPreferences.getInstance().getRepeatPref();
        if (repeatPref.equals("no_repeat"))
        {
            repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_repeat));
        }
        else if (repeatPref.equals("repeat_single"))
        {
            repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_single_repeat));
        }
        else if (repeatPref.equals("repeat_queue"))
        {
            repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_all));
        }
    }

    private void updateShuffleToggle()
    {
        // Any value other than "shuffling_on" shows shuffle as off.
        String shufflePref = AppPreferences.getInstance().getShufflePref();
        if (shufflePref.equals("shuffling_on"))
        {
            shuffleToggle.setChecked(true);
        }
        else
        {
            shuffleToggle.setChecked(false);
        }
    }

    /**
     * One loaded cover fills the mini bar background, the thumbnail and the panel background; it
     * is dropped if it arrives while stopped or is null.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from)
    {
        if (isActive && bitmap != null)
        {
            bottomBackground.setImageBitmap(bitmap);
            thumbnail.setImageBitmap(bitmap);
            slideUpBackground.setImageBitmap(bitmap);
        }
    }

    /**
     * Only logs; the three views keep their previous images until the load finishes.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable)
    {
        Log.d("HOME_IMAGES", "ths opl ");
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable)
    {
        Log.d("HOME_IMAGES", "ths obf ");
        // The error image is applied to the same three views, so they never show a stale cover
        // after a failed load.
        bottomBackground.setImageDrawable(errorDrawable);
        thumbnail.setImageDrawable(errorDrawable);
        slideUpBackground.setImageDrawable(errorDrawable);
    }

    /**
     * Called by SongListAdapter through SongEditListener (registered with setEditListener): the
     * song goes inside a Bundle under "bundle" and the row as "position", and request code 1
     * matches onActivityResult.
     */
    @Override
    public void onEditRequested(SongDM song, int position)
    {
        Intent intent = new Intent(this, EditSongDetail.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("song", song);
        intent.putExtra("bundle", bundle);
        intent.putExtra("position", position);
        Log.d("SONG_UPDATE", "start edit song " + position);
        startActivityForResult(intent, 1);
    }

    /**
     * Panel dragging follows currentSong: on with a song, off without; while stopped the state is
     * left unchanged.
     */
    private void updatePanelTouch()
    {
        if (isActive && slidingPanel != null)
        {
            if (currentSong != null)
            {
                slidingPanel.setTouchEnabled(true);
            }
            else
            {
                slidingPanel.setTouchEnabled(false);
            }
        }
    }

    /**
     * onDoneError and onDoneSuccess report the SimpleDoneCallback result with a toast, showing the
     * supplied message on error.
     */
    @Override
    public void onDoneError(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDoneSuccess()
    {
        Toast.makeText(this, "Song status set successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Installs a fetched list: the loading indicator is hidden only while active, and a null or
     * empty list keeps the current list and adapter. Every non-empty call builds a new adapter.
     */
    public void setSongs(ArrayList<SongDM> songList)
    {
        if (isActive)
            hideLoading();
        if (songList != null)
        {
            if (!songList.isEmpty())
            {
                songs = songList;
                adapter = new SongListAdapter(this, songs);
                adapter.setEditListener(this);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Rows can be swiped only to the right (ItemTouchHelper.RIGHT) with an "Add to list" label in
     * white; a swipe marks the row through selectSongAt.
     */
    private void setupSwipeActions()
    {
        SwipeLabelCallback swipeHandler = new SwipeLabelCallback(0,
                ItemTouchHelper.RIGHT, this)
        {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
            {
                // The adapter is read from the RecyclerView, so swipes act on whichever adapter
                // setSongs or onCreate installed last.
                int position = viewHolder.getAdapterPosition();
                ((SongListAdapter) recyclerView.getAdapter()).selectSongAt(position);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                // A row that is already selected reports no swipe direction, so it cannot be
                // swiped again; other rows keep the directions the base callback gives.
                int position = viewHolder.getAdapterPosition();
                SongListAdapter adapter = (SongListAdapter) recyclerView.getAdapter();
                boolean isSelected = adapter.isSongSelectedAt(position);
                if (isSelected)
                {
                    // set no swiping direction
                    return 0;
                }
                else
                    return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeHandler);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        swipeHandler.setLabel("Add to list");
        swipeHandler.setLabelColor(ContextCompat.getColor(this, R.color.white));
    }
}
