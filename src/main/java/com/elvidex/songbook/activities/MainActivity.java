/*
 * Runs the app's home screen: a three-tab pager (Music, Song feed, Friends) above a sliding
 * now-playing panel, plus the start-up requests sent to the server. onCreate sends the user
 * elsewhere when there is no profile or no login, else binds the views and, once storage
 * permission is held, loadAllData builds the pager and sends the requests. The playback service
 * reports song changes, progress, pause and queue end through local broadcasts; the receivers are
 * registered in onResume, removed in onStop, and update both the bottom bar and the expanded
 * panel. Scan and sync tasks call back into onSongsLoaded, syncSongs and playSongList, and several
 * network callbacks land on this class's listener methods. The static active flag gates most of
 * this work, so replies that arrive while the screen is stopped or signed out leave the views
 * alone.
 */
package com.elvidex.songbook.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.facebook.AccessToken;
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.DialogHelper;
import com.elvidex.songbook.SongActions;
import com.elvidex.songbook.adapters.TabsPagerAdapter;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.activities.friends.SearchFriendActivity;
import com.elvidex.songbook.activities.friends.UserListActivity;
import com.elvidex.songbook.activities.user_registration.HideSongsIntroActivity;
import com.elvidex.songbook.activities.user_registration.ReFaceBookLogin;
import com.elvidex.songbook.activities.user_registration.WelcomeActivity;
import com.elvidex.songbook.custom_classes.BookmarksLoader;
import com.elvidex.songbook.data_models.AppUpdateDM;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.data_models.local.user_registration.SignUpUserDM;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;
import com.elvidex.songbook.database.DatabaseHelper;
import com.elvidex.songbook.database.FriendSongDatabase;
import com.elvidex.songbook.fragments.FriendRecommendationFragment;
import com.elvidex.songbook.fragments.MusicLibraryFragment;
import com.elvidex.songbook.fragments.NewsFeedFragment;
import com.elvidex.songbook.interfaces.OnTextChangedListener;
import com.elvidex.songbook.interfaces.retrofit.GetAppUpdate;
import com.elvidex.songbook.interfaces.retrofit.friends.RefreshRecommendation;
import com.elvidex.songbook.interfaces.retrofit.newsfeed.AddPostFeed;
import com.elvidex.songbook.interfaces.retrofit.notifications.GetNotificationCount;
import com.elvidex.songbook.interfaces.retrofit.registration.GetTokenValidity;
import com.elvidex.songbook.interfaces.retrofit.registration.PostFCMToken;
import com.elvidex.songbook.interfaces.retrofit.songs.GetCommonData;
import com.elvidex.songbook.interfaces.retrofit.songs.LikeUnlikeSong;
import com.elvidex.songbook.interfaces.retrofit.user.PostFBToken;
import com.elvidex.songbook.interfaces.retrofit.user.PostPSClicked;
import com.elvidex.songbook.interfaces.retrofit.user.PostRating;
import com.elvidex.songbook.network.SimpleResponseCallback;
import com.elvidex.songbook.network.callbacks.AppUpdateCallback;
import com.elvidex.songbook.network.callbacks.CommonDataCallback;
import com.elvidex.songbook.network.callbacks.EmptyCallback;
import com.elvidex.songbook.network.callbacks.FcmTokenCallback;
import com.elvidex.songbook.network.callbacks.NewsFeedCallback;
import com.elvidex.songbook.network.callbacks.NotificationCountCallback;
import com.elvidex.songbook.network.callbacks.RatingCallback;
import com.elvidex.songbook.network.callbacks.SimpleDoneCallback;
import com.elvidex.songbook.network.callbacks.UnauthorizedCallback;
import com.elvidex.songbook.services.PlayMusicService;
import com.elvidex.songbook.services.SyncSongsService;
import com.elvidex.songbook.tasks.GetLastSongListAsync;
import com.elvidex.songbook.tasks.GetSongsAsync;
import com.elvidex.songbook.tasks.LikeCallback;
import com.elvidex.songbook.tasks.SongStatsThread;
import com.elvidex.songbook.tasks.SyncSongsAsync;
import com.elvidex.songbook.tasks.SyncSongsAsync2;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The activity is its own listener for tabs, clicks, the seek bar, the Picasso image target and
 * several network callbacks, so every reply below comes back to this object and must check active
 * or a null field before touching views.
 */
public class MainActivity extends BaseActivity implements Handler.Callback, TabLayout.OnTabSelectedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        Target, LikeCallback.LikeListener, NewsFeedCallback.NewsFeedListener, SimpleDoneCallback.SimpleDoneListener,
        AppUpdateCallback.AppUpdateListener, NotificationCountCallback.NotificationCountListener, UnauthorizedCallback.UnauthorizedListener,
        SimpleResponseCallback.SimpleResponseListener, MusicLibraryFragment.RefreshListener {
    /**
     * Static, so all instances share it: set true in onCreate's logged-in branch and in onResume,
     * false in onStop and onUnauthorized. Receivers and async callbacks test it to skip view work
     * when the screen is not in the foreground.
     */
    private static boolean active;
    private static String TAG = "MainActivity";
    //bottom panel
    ImageView likeButton;
    CircleImageView thumbnail;
    TextView bottomSongName;
    TextView bottomArtistName;
    TextView slideUpSongName;
    TextView slideUpArtistName;
    TextView currentTime;
    TextView totalTime;
    TextView postButton;
    TextView hiddenLabel;

    TextView likeCount;
    TextView commentCount;
    SlidingUpPanelLayout slidingPanel;
    SeekBar progressBar;
    LinearLayout bottomLayout;
    LinearLayout commentContainer;
    MenuItem notificationItem;
    ImageView repeatButton;
    ToggleButton bottomPlayToggle;
    ToggleButton panelPlayToggle;
    ToggleButton shuffleToggle;
    AppBarLayout appBar;
    Drawable likedIcon;
    Drawable unlikedIcon;

    /**
     * Null until PlayMusicService.getInstance returns an instance; it is filled in onCreate, by
     * serviceCreatedReceiver or by playSongList, and each playback control checks it for null
     * before calling it.
     */
    PlayMusicService musicService;
    MusicLibraryFragment songFragment;
    FriendRecommendationFragment friendFragment;
    NewsFeedFragment feedFragment;

    /**
     * The song shown in the panel; updateTouchEnabled lets the sliding panel be dragged only while
     * this is non-null, and resumeBottomPanel and updateLikeState reload it from the service.
     */
    SongDM currentSong;

    /**
     * Built once on first use and then shown again on later calls; onCreate sets both to null so a
     * recreated screen builds its own.
     */
    AlertDialog menuDialog;
    AlertDialog ratingDialog;
    /**
     * Static handler whose callback is this activity (handleMessage). It is created in onResume
     * and set to null in onStop, so getHandler returns null while the screen is stopped; the
     * delayed store prompt after a "love" rating is also posted through it.
     */
    private static Handler uiHandler;

    /**
     * Kept because setupViewPager runs later, from loadAllData, and must restore the saved
     * fragments by key instead of creating new ones.
     */
    Bundle savedState;

    TabLayout tabLayout;
    ViewPager viewPager;
    TabsPagerAdapter pagerAdapter;
    ImageView optionsButton;
    RelativeLayout bottomPanel;
    RelativeLayout slideUpRoot;
    ImageView bottomBackground;
    ImageView slideUpBackground;

    /**
     * Handles SONG_PLAYED: it expects a "bundle" extra holding the parcelable "song" and an int
     * "time" with the total length. A song fills both bars, resets the progress text, shows the
     * playing state and loads the cover; a null song clears the panel.
     */
    private BroadcastReceiver songPlayedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("BOTTOM_PANEL", "isalive " + active);
            if (active) {
                Bundle bundle = intent.getBundleExtra("bundle");
                SongDM song = bundle.getParcelable("song");
                Log.d("BOTTOM_PANEL", "song " + song);
                if (song != null) {
                    // The like and comment row is hidden until updateLikeState confirms data for
                    // this same song, so counts from the previous song are not left on screen.
                    bottomLayout.setVisibility(View.GONE);
                    if (slideUpRoot.getVisibility() == View.GONE)
                        slideUpRoot.setVisibility(View.VISIBLE);
                    if (bottomPlayToggle.getVisibility() == View.GONE)
                        bottomPlayToggle.setVisibility(View.VISIBLE);
                    bottomSongName.setText(song.getName());
                    bottomArtistName.setText(song.getArtist());
                    slideUpSongName.setText(song.getName());
                    slideUpArtistName.setText(song.getArtist());
                    String seconds;
                    String minutes;
                    // The mod-60 split treats time as seconds: 125 gives secondsPart 5, shown as
                    // "05", and minutes "2", so "2:05"; 60 gives "1:00". The seek bar's maximum
                    // takes the same unit, so later progress values line up with it.
                    int time = intent.getIntExtra("time", 0);
                    int secondsPart = time % 60;
                    if (secondsPart == 0) {
                        seconds = "00";
                    } else if (secondsPart < 10) {
                        seconds = "0" + String.valueOf(secondsPart);
                    } else {
                        seconds = String.valueOf(secondsPart);
                    }
                    minutes = String.valueOf(time / 60);
                    progressBar.setMax(time);
                    totalTime.setText(minutes + ":" + seconds);
                    // A new song starts from zero; seekBarReceiver overwrites this label as
                    // progress broadcasts arrive.
                    currentTime.setText("0:00/");
                    //show the playing state
                    bottomPlayToggle.setChecked(true);
                    panelPlayToggle.setChecked(true);

                    // This activity is passed as the Picasso Target, so the cover arrives in
                    // onBitmapLoaded or onBitmapFailed, which fill the background, thumbnail and
                    // slide-up background.
                    AppUtils.loadImageCallback(context, song.getCoverPath(), MainActivity.this);
                    currentSong = song;
                    updateTouchEnabled();
                    // Only the exact string "false" counts as visible here: such songs start the
                    // song task by server id and offer the Post button; any other value shows the
                    // hidden label instead.
                    if (currentSong.getIsHidden().equals("false")) {
                        AppUtils.executeSongTask(currentSong.getServer_id());
                        postButton.setVisibility(View.VISIBLE);
                        hiddenLabel.setVisibility(View.GONE);
                    } else {
                        postButton.setVisibility(View.GONE);
                        hiddenLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.d("CURRENT_SONG_BUG", "song played braodcasst current song null");
                    currentSong = null;
                    hideBottomPanel();
                }
            }
        }
    };
    /**
     * Registered in onResume only while no service instance was known. On SERVICE_CREATED it
     * fetches the instance and turns on the panel drag and both play toggles, which onCreate left
     * disabled.
     */
    private BroadcastReceiver serviceCreatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (active) {
                musicService = PlayMusicService.getInstance(MainActivity.this);
                slidingPanel.setTouchEnabled(true);
                bottomPlayToggle.setEnabled(true);
                panelPlayToggle.setEnabled(true);
                Log.d(TAG, "msgrec ");
            }
        }
    };
    /**
     * A REFRESH_SONGS broadcast without the "synced" flag, or with it false, runs a full rescan
     * through refreshSongsList rather than only reloading the fragment.
     */
    private BroadcastReceiver refreshSongsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SONG_REFRESH_BUG", "main refresh recivier");
            // after the sync service's uploads the list is read again, with no rescan and no new sync
            if (active && intent.getBooleanExtra("synced", false)) {
                if (songFragment != null)
                    songFragment.reloadSongs();
            } else if (active)
                refreshSongsList();
        }
    };
    /**
     * Handles SEEK_BAR progress broadcasts. The label gets a trailing slash so it reads, for
     * example, "1:05/" in front of the total; progress set from code reaches onProgressChanged
     * with input false, so it is not sent back to the service as a seek.
     */
    private BroadcastReceiver seekBarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (active) {
                String seconds;
                String minutes;
                int time = intent.getIntExtra("time", 0);
                int secondsPart = time % 60;
                if (secondsPart == 0) {
                    seconds = "00";
                } else if (secondsPart < 10) {
                    seconds = "0" + String.valueOf(secondsPart);
                } else {
                    seconds = String.valueOf(secondsPart);
                }
                minutes = String.valueOf(time / 60);
                progressBar.setProgress(time);
                currentTime.setText(minutes + ":" + seconds + "/");
            }
        }
    };
    /**
     * Only unchecks both play toggles; the song names, cover and progress stay on screen after the
     * queue ends.
     */
    private BroadcastReceiver queueFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (active) {
                bottomPlayToggle.setChecked(false);
                panelPlayToggle.setChecked(false);
            }

        }
    };
    /**
     * Mirrors a pause made elsewhere, such as by the service itself, onto both toggles without
     * calling the service again.
     */
    private BroadcastReceiver songPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (active)
                showPausedState();
        }
    };
    /**
     * Counterpart of songPauseReceiver: checks both toggles when playback resumes outside this
     * screen.
     */
    private BroadcastReceiver songUnpauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (active)
                showPlayingState();
        }
    };
    /**
     * Reloads the friend list; before loadAllData has created the fragments, friendFragment is
     * null and the broadcast is dropped.
     */
    private BroadcastReceiver updateFriendsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (active) {
                Log.d("CURSOR_TESTING", "start updating friends main");
                if (friendFragment != null)
                    friendFragment.reloadFriends();
            }
        }
    };

    /**
     * Passes the new position to handleTabChange; unselect and reselect are ignored, so tapping
     * the open Song feed tab again does not refresh it.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null) {
            int index = tab.getPosition();
            handleTabChange(index);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Shows the drawable Picasso gives on failure in all three image views; unlike onBitmapLoaded,
     * this runs without checking active.
     */
    @Override
    public void onBitmapFailed(Drawable drawable) {
        Log.d("HOME_IMAGES", "ths obf ");
        bottomBackground.setImageDrawable(drawable);
        thumbnail.setImageDrawable(drawable);
        slideUpBackground.setImageDrawable(drawable);
    }

    /**
     * Reply to the GetAppUpdate request in loadAllData. The update dialog is considered only when
     * the screen is active, the intro is done and the server's latest_version is above 17; every
     * other case, including a null reply, falls through to checkRatingPrompt.
     */
    @Override
    public void onUpdateReceived(AppUpdateDM dm) {
        if (active && dm != null && AppPreferences.getInstance().isHideIntro()) {
            int server_version = dm.getLatest_version();
            if (server_version > 17) {
                long last_version = AppPreferences.getInstance().getUpdateVersion();
                // Stored -1 means no version seen yet: the server version is saved, the session
                // count is reset and the dialog shows. Stored 19 with server 20 also shows the
                // dialog; a server value below the stored one shows neither dialog nor rating
                // prompt.
                if (last_version != -1) {
                    if (server_version == last_version) {
                        int count = AppPreferences.getInstance().getSessionVal();
                        // Same version as before: a session count of 7 or 14 resets the count and
                        // shows the dialog again; a count of 8 is raised to 9 and the rating
                        // prompt is checked instead, so repeat reminders are spaced across
                        // sessions.
                        if (count % 7 == 0) {
                            AppPreferences.getInstance().resetSessionVal();
                            showUpdateDialog(dm);
                        } else {
                            AppPreferences.getInstance().incrementSessionVal();
                            checkRatingPrompt();
                        }
                    } else if (server_version > last_version) {
                        AppPreferences.getInstance().setUpdateVersion(server_version);
                        AppPreferences.getInstance().resetSessionVal();
                        showUpdateDialog(dm);
                    }
                } else {
                    AppPreferences.getInstance().setUpdateVersion(server_version);
                    AppPreferences.getInstance().resetSessionVal();
                    showUpdateDialog(dm);
                }
            } else {
                checkRatingPrompt();
            }
        } else {
            checkRatingPrompt();
        }
    }

    /**
     * The like button is enabled again before the active check so it never stays disabled after a
     * reply. The server's "true" becomes 1, and updateLikeState applies the totals only if the
     * liked song is still the one playing.
     */
    @Override
    public void onLikeChanged(FriendSongDM dm, int position) {
        likeButton.setEnabled(true);
        if (active && dm != null && currentSong != null) {
            int likeState = 0;
            if (dm.getHave_user_liked().equals("true"))
                likeState = 1;
            updateLikeState(currentSong.getServer_id(), likeState,
                    dm.getTotal_likes_counts(), dm.getTotal_comments_count());
        }
    }

    /**
     * Success reply of postSongToFeed: closes the loading dialog opened there; it runs even when
     * the screen is not active.
     */
    @Override
    public void onNewsFeedLoaded(NewsFeedDM dm) {
        hideLoading();
        Log.d("POST_NEWSFEED", "on post success");
        Toast.makeText(this, "Song posted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Failure side of the SimpleDoneListener given to SongActions.showSetStatusDialog;
     * onDoneSuccess is the success side.
     */
    @Override
    public void onDoneError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * One bitmap fills all three views; a null bitmap or an inactive screen leaves the old images
     * in place.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        if (active && bitmap != null) {
            bottomBackground.setImageBitmap(bitmap);
            thumbnail.setImageBitmap(bitmap);
            slideUpBackground.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        Log.d("HOME_IMAGES", "ths opl ");
    }

    /**
     * Failure reply of postSongToFeed: closes the loading dialog and shows the server text after
     * CommonUtils.resolveErrorMessage maps it.
     */
    @Override
    public void onNewsFeedError(String message) {
        hideLoading();
        Toast.makeText(this, CommonUtils.resolveErrorMessage(message), Toast.LENGTH_SHORT).show();
    }

    /**
     * Like the success path, re-enables the like button first; the toast appears only while the
     * screen is active.
     */
    @Override
    public void onLikeError(String message) {
        likeButton.setEnabled(true);
        if (active) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reached when the RefreshRecommendation request sent from loadAllData succeeds, so the
     * Friends tab shows the new suggestions from its first page.
     */
    @Override
    public void onDone() {
        if(friendFragment!=null)
            friendFragment.loadFirstPage();
    }

    /**
     * Called by MusicLibraryFragment through RefreshListener; a full rescan runs only while the
     * screen is active.
     */
    @Override
    public void refreshSongs() {
        if (active)
            refreshSongsList();
    }

    /**
     * Reply of the token check sent from loadAllData. While inactive nothing is cleared, so the
     * local session stays until a later check arrives while the screen is in the foreground.
     */
    @Override
    public void onUnauthorized() {
        if (active) {
            // clearing all preferences
            AppPreferences.getInstance().clearAllPrefs();
            // playback service released
            if (musicService != null)
                musicService.stopAndClear();
            // clearing local database
            DatabaseHelper db = DatabaseHelper.getInstance();
            if (db != null)
                db.clearAllTables();
            Toast.makeText(this, "Your session is expired", Toast.LENGTH_LONG).show();
            Intent logoutIntent = new Intent(this, WelcomeActivity.class);
            // With CLEAR_TOP an existing WelcomeActivity in the task gets the activities above it
            // removed, and finish() takes this screen off the stack.
            logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(logoutIntent);
            finish();
            // signed out: replies still on their way (the song scan) must not open the first-run screens
            active = false;
        }
    }

    @Override
    public void onDoneSuccess() {
        Toast.makeText(this, "Song status set successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback of uiHandler. Only "song_data" is handled: "song_id", "hul" (1 means liked),
     * "like_count" and "comment_count" go to updateLikeState, and absent int keys read as 0.
     * Returning true marks every message handled, including unknown ones.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        String s = bundle.getString("msg");
        if (s != null) {
            switch (s) {
                case "song_data":
                    String sid = bundle.getString("song_id");
                    int hul = bundle.getInt("hul");
                    int likeCount = bundle.getInt("like_count");
                    int commentCount = bundle.getInt("comment_count");
                    updateLikeState(sid, hul, likeCount, commentCount);
                    break;
            }
        }
        return true;
    }

    /**
     * Request codes: 4 is HideSongsActivity (privacy menu or the new-songs snackbar), 1 the likes
     * list, 2 the comments screen. Results count only with RESULT_OK and a data intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 4) {
                // HideSongsActivity returns "start" true when the song sync should begin now;
                // otherwise nothing runs here.
                boolean start = data.getBooleanExtra("start", false);
                if (start) {
                    Log.d("HIDE_SONGS_BUG", "async started");
                    runSongTask();
                }
            } else if (requestCode == 1) {
                String id = data.getStringExtra("id");
                // The returned "size" becomes the new like total: a size of 5 stores 5 likes for
                // that id and shows it. A missing size stores 0.
                int count = data.getIntExtra("size", 0);
                if (AppUtils.isContextValid(this)) {
                    FriendSongDatabase db = FriendSongDatabase.getInstance();
                    if (db != null && id != null && !id.isEmpty()) {
                        db.updateLikes(id, count);
                        if (likeCount != null)
                            likeCount.setText(getString(R.string.likes_count, count));
                    }
                }
            } else if (requestCode == 2) {
                String id = data.getStringExtra("id");
                // Same path as the likes result, but for the comment total written by
                // updateComments and shown in the comment count label.
                int count = data.getIntExtra("size", 0);
                if (AppUtils.isContextValid(this)) {
                    FriendSongDatabase db = FriendSongDatabase.getInstance();
                    if (db != null && id != null && !id.isEmpty()) {
                        db.updateComments(id, count);
                        if (commentCount != null)
                            commentCount.setText(getString(R.string.comment_count, count));
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An expanded panel takes the first back press and collapses; only a collapsed or sliding
     * panel lets the normal back handling close the screen.
     */
    @Override
    public void onBackPressed() {
        if (slidingPanel != null && slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        else
            super.onBackPressed();
    }

    /**
     * Request code 5 is the one onRequestPermissionsResult matches; when the permission is already
     * held the data loads straight away with no dialog.
     */
    private void checkStoragePermission() {
        int perm = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        } else {
            loadAllData();
        }

    }

    /**
     * One dispatcher for the screen's buttons, the menu dialog rows and the rating dialog rows,
     * all registered with this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A ToggleButton flips its checked state before onClick runs, so isChecked is the state
        // the user asked for: checked resumes, unchecked pauses, and both toggles are then set to
        // match. With no service the toggle still shows the flipped state.
        if (id == R.id.am_toggle_tbn) {
            if (musicService != null) {
                if (bottomPlayToggle.isChecked()) {
                    musicService.resume();
                    showPlayingState();
                } else {
                    musicService.pause();
                    showPausedState();
                }
            }
        } else if (id == R.id.slidingPanelPlayPauseTBtn) {
            if (musicService != null) {
                if (panelPlayToggle.isChecked()) {
                    musicService.resume();
                    showPlayingState();
                } else {
                    musicService.pause();
                    showPausedState();
                }
            }
        } else if (id == R.id.sul_shuffle_tbtn) {
            // Stored as "shuffling_on" or "shuffling_off"; updateShuffleState reads the same
            // strings to set the toggle on resume.
            if (shuffleToggle.isChecked()) {
                AppPreferences.getInstance().setShufflePref("shuffling_on");
                Toast.makeText(this, "Shuffling ON", Toast.LENGTH_SHORT).show();
            } else {
                AppPreferences.getInstance().setShufflePref("shuffling_off");
                Toast.makeText(this, "Shuffling OFF", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.sul_repeat_btn) {
            // Cycles no_repeat, repeat_single, repeat_queue and back to no_repeat, updating the
            // icon each time; any other stored value leaves the preference unchanged.
            String state = AppPreferences.getInstance().getRepeatPref();
            if (state.equals("no_repeat")) {
                AppPreferences.getInstance().setRepeatPref("repeat_single");
                updateRepeatIcon();
                Toast.makeText(this, "Repeat this song", Toast.LENGTH_SHORT).show();
            } else if (state.equals("repeat_single")) {
                AppPreferences.getInstance().setRepeatPref("repeat_queue");
                updateRepeatIcon();
                Toast.makeText(this, "Repeat this list", Toast.LENGTH_SHORT).show();
            } else if (state.equals("repeat_queue")) {
                AppPreferences.getInstance().setRepeatPref("no_repeat");
                updateRepeatIcon();
                Toast.makeText(this, "No repeat", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.sul_forward_btn) {
            if (musicService != null)
                musicService.playNext();
        } else if (id == R.id.sul_backward_btn) {
            if (musicService != null)
                musicService.playPrevious();
        } else if (id == R.id.sul_queue_btn) {
            Intent intent = new Intent(this, CurrentSongQueueActivity.class);
            startActivity(intent);
        } else if (id == R.id.post_sult) {
            showPostSongDialog();
        } else if (id == R.id.sult_back_btn) {
            collapseSlidingPanel();
        } else if (id == R.id.ma_comment_container) {
            // Opens the comments for the playing song with request code 2, so the returned count
            // updates the label in onActivityResult.
            if (currentSong != null) {
                Intent intent = new Intent(MainActivity.this, CommentActivity.class);
                intent.putExtra("src", "song");
                intent.putExtra("id", currentSong.getServer_id());
                intent.putExtra("is_user_post", true);
                startActivityForResult(intent, 2);
            }
        } else if (id == R.id.sult_like_count) {
            // Opens the list of users who liked the song with request code 1; the returned size
            // becomes the new like count.
            if (currentSong != null) {
                Intent intent = new Intent(MainActivity.this, UserListActivity.class);
                intent.putExtra("id", currentSong.getServer_id());
                intent.putExtra("src", "LIKES");
                startActivityForResult(intent, 1);
            }
        } else if (id == R.id.sult_like_iv) {
            if (currentSong != null) {
                // Disabled until LikeCallback reports onLikeChanged or onLikeError, so a second
                // like or unlike cannot be sent while one is in flight.
                likeButton.setEnabled(false);
                ApiClient.createService(LikeUnlikeSong.class, AppPreferences.getInstance().getToken())
                        .likeunlike(currentSong.getServer_id())
                        .enqueue(new LikeCallback(this, currentSong.getServer_id()));
            }
        } else if (id == R.id.sul_option_btn) {
            // The popup's menu items are handled in the anonymous listener below, not in this
            // onClick; it returns false for every item.
            final PopupMenu popup = new PopupMenu(this, optionsButton);
            popup.inflate(R.menu.main_botton_options);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.set_status:
                            if (currentSong != null)
                                SongActions.showSetStatusDialog(currentSong.getName(), MainActivity.this, MainActivity.this);
                            break;
                        case R.id.view_lyrics:
                            SongActions.viewLyrics(currentSong, MainActivity.this);
                            break;
                        case R.id.send_to_friend:
                            SongActions.shareSongWithFriends(currentSong, MainActivity.this);
                            break;
                    }
                    return false;
                }
            });
            popup.show();
        } else if (id == R.id.set_status) {
            dismissDialog(menuDialog);
            Intent setStatusIntent = new Intent(MainActivity.this, SetStatusActivity.class);
            setStatusIntent.putExtra("src", "status");
            startActivity(setStatusIntent);
        } else if (id == R.id.privacy) {
            dismissDialog(menuDialog);
            // Uses request code 4 so that HideSongsActivity can ask for the song sync on return
            // through onActivityResult.
            startActivityForResult(new Intent(this, HideSongsActivity.class), 4);
        } else if (id == R.id.refer) {
            dismissDialog(menuDialog);
            Intent i_refer = new Intent(this, InviteFriendsActivity.class);
            startActivity(i_refer);
        } else if (id == R.id.block) {
            dismissDialog(menuDialog);
            Intent i_block = new Intent(MainActivity.this, BlockUserListActivity.class);
            startActivity(i_block);
        } else if (id == R.id.profile) {
            dismissDialog(menuDialog);
            // The user's own mobile number is passed as "number", so FriendSongActivity shows this
            // user's songs.
            String num = AppPreferences.getInstance().getSavedUser().getMobile();
            Intent ownProfileIntent = new Intent(MainActivity.this, FriendSongActivity.class);
            ownProfileIntent.putExtra("number", num);
            startActivity(ownProfileIntent);
        } else if (id == R.id.bookmarks) {
            dismissDialog(menuDialog);
            Intent i_bookmark = new Intent(MainActivity.this, BookMarkActivity.class);
            startActivity(i_bookmark);
        } else if (id == R.id.add_friend) {
            dismissDialog(menuDialog);
            Intent i_search = new Intent(MainActivity.this, SearchFriendActivity.class);
            startActivity(i_search);
        } else if (id == R.id.mpu_cross) {
            dismissDialog(menuDialog);
        } else if (id == R.id.mpu_song) {
            dismissDialog(menuDialog);
            Intent i_share = new Intent(MainActivity.this, SharedSongActivity.class);
            startActivity(i_share);
        } else if (id == R.id.crd_love) {
            dismissDialog(ratingDialog);
            submitRating(0);
            showLoadingWithMessage("Saving...");
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showRatePrompt(getString(R.string.gprd_title_one), getString(R.string.gprd_msg_one));
                    }
                }, 1000);
            }
        } else if (id == R.id.crd_okay) {
            dismissDialog(ratingDialog);
            submitRating(1);
            Toast.makeText(this, getString(R.string.rating_thankyou_msg), Toast.LENGTH_SHORT).show();
        } else if (id == R.id.crd_not_okay) {
            dismissDialog(ratingDialog);
            submitRating(2);
            Toast.makeText(this, getString(R.string.rating_thankyou_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen size is saved to preferences on every create, before the login routing below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        savedState = savedInstanceState;
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ma_toolbar);
        setSupportActionBar(toolbar);
        // The "skip_refb" extra lets a caller open the main screen even when isFbLogin is false,
        // instead of being sent to ReFaceBookLogin.
        boolean skipRedirection = getIntent().getBooleanExtra("skip_refb", false);

        DisplayMetrics metrics = new DisplayMetrics();
        Display disp = getWindowManager().getDefaultDisplay();
        disp.getMetrics(metrics);
        AppPreferences.getInstance().setIntroWidth(metrics.widthPixels);
        AppPreferences.getInstance().setIntroHeight(metrics.heightPixels);

        if (!AppPreferences.getInstance().isProfile()) {
            //not logged in yet , so go to welcome activity
            Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        } else if (AppPreferences.getInstance().isFbLogin() || skipRedirection) {
            // Set here as well as in onResume because loadAllData can run from this method, before
            // onResume, and its replies check active.
            active = true;
            viewPager = (ViewPager) findViewById(R.id.ma_viewpager);
            tabLayout = (TabLayout) findViewById(R.id.ma_tabs);
            slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            LinearLayout dragView = (LinearLayout) findViewById(R.id.am_bottom_rv);

            //slide up layout
            slideUpBackground = (ImageView) findViewById(R.id.slideUpImageBg);
            bottomBackground = (ImageView) findViewById(R.id.am_bottombg_iv);
            thumbnail = (CircleImageView) findViewById(R.id.am_ic_thumbnail);                     //bottom imageview
            bottomSongName = (TextView) findViewById(R.id.am_play_song);                          //bottom view name
            currentTime = (TextView) findViewById(R.id.sul_current_time);                         //current time in slide-up-layout
            totalTime = (TextView) findViewById(R.id.sul_total_time_two);                         //total time of song in bottom slide-up layout
            slideUpSongName = (TextView) findViewById(R.id.slideUpName);                          //Name in slide-up-layout
            slideUpArtistName = (TextView) findViewById(R.id.slideUpArtistName);                  //Artist name in slide-up-layout
            bottomArtistName = (TextView) findViewById(R.id.am_play_artist);                      //bottom view artist
            bottomPlayToggle = (ToggleButton) findViewById(R.id.am_toggle_tbn);                   //bottombar's togglePlay button
            progressBar = (SeekBar) findViewById(R.id.songProgressBar);                           //song duration seekbar
            bottomLayout = (LinearLayout) findViewById(R.id.linearLayout2);                       //comment and like layout

            //comment and like button
            commentContainer = (LinearLayout) findViewById(R.id.ma_comment_container);            //comment layout in slide-up-layout
            commentContainer.setOnClickListener(this);
            likeCount = (TextView) findViewById(R.id.sult_like_count);
            likeCount.setOnClickListener(this);
            commentCount = (TextView) findViewById(R.id.sult_comment_count);
            likeButton = (ImageView) findViewById(R.id.sult_like_iv);
            likeButton.setOnClickListener(this);

            // setPadding takes pixels, so the 60 side padding is not scaled for screen density.
            progressBar.setPadding(60, 0, 60, 0);
            panelPlayToggle = (ToggleButton) findViewById(R.id.slidingPanelPlayPauseTBtn);        //toggle button in slide-up-layout on image
            bottomPanel = (RelativeLayout) findViewById(R.id.am_bottonpanel_rv);                  //layout under slide down bar
            slideUpRoot = (RelativeLayout) findViewById(R.id.slideupRootRv);                      //layout for slide-up bar
            shuffleToggle = (ToggleButton) findViewById(R.id.sul_shuffle_tbtn);
            repeatButton = (ImageView) findViewById(R.id.sul_repeat_btn);
            ImageView forwardButton = (ImageView) findViewById(R.id.sul_forward_btn);
            ImageView backwardButton = (ImageView) findViewById(R.id.sul_backward_btn);
            ImageView queueButton = (ImageView) findViewById(R.id.sul_queue_btn);
            optionsButton = (ImageView) findViewById(R.id.sul_option_btn);
            postButton = (TextView) findViewById(R.id.post_sult);
            hiddenLabel = (TextView) findViewById(R.id.hidden_sult);
            ImageView backButton = (ImageView) findViewById(R.id.sult_back_btn);

            menuDialog = null;
            ratingDialog = null;

            postButton.setOnClickListener(this);
            shuffleToggle.setOnClickListener(this);
            repeatButton.setOnClickListener(this);
            forwardButton.setOnClickListener(this);
            backwardButton.setOnClickListener(this);
            queueButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            optionsButton.setOnClickListener(this);
            LinearLayout header = (LinearLayout) findViewById(R.id.sult_header);
            LinearLayout footer = (LinearLayout) findViewById(R.id.sult_footer);
            // setOnClickListener, even with null, makes a view clickable, so taps on the header
            // and footer are consumed there rather than passing to the views beneath.
            header.setOnClickListener(null);
            footer.setOnClickListener(null);
            likedIcon = getResources().getDrawable(R.drawable.ic_heart_red);
            unlikedIcon = getResources().getDrawable(R.drawable.ic_like_allwhite);
            // The panel starts empty and locked; songPlayedReceiver, resumeBottomPanel or
            // playSongList fill it once a song exists.
            hideBottomPanel();
            slidingPanel.setDragView(dragView);
            slidingPanel.setTouchEnabled(false);
            // Past 30 percent open (say 0.5) the small bottom bar is hidden; at 0.30 or below it
            // shows again, so only one set of controls is visible.
            slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    if (slideOffset > 0.30f) {
                        if (bottomPanel.getVisibility() == View.VISIBLE)
                            bottomPanel.setVisibility(View.GONE);
                    } else if (bottomPanel.getVisibility() == View.GONE)
                        bottomPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                }
            });

            bottomPlayToggle.setOnClickListener(this);
            panelPlayToggle.setOnClickListener(this);
            // Play toggles stay disabled until a service instance exists, either found just below
            // or delivered later by serviceCreatedReceiver.
            bottomPlayToggle.setEnabled(false);
            panelPlayToggle.setEnabled(false);
            progressBar.setOnSeekBarChangeListener(this);
            updateRepeatIcon();
            updateShuffleState();

            // If an instance already exists, for example from playback that continued while the
            // screen was gone, the controls are enabled right away.
            musicService = PlayMusicService.getInstance(this);
            if (musicService != null) {
                //service already exists
                slidingPanel.setTouchEnabled(true);
                bottomPlayToggle.setEnabled(true);
                panelPlayToggle.setEnabled(true);
            }

            // Check if user has provided permission. A recreated screen asks no second time: with the
            // permission it loads its data again, else the pending request's answer loads it.
            if (savedInstanceState == null) {
                checkStoragePermission();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadAllData();
            }
            // The FCM token is sent only while the preference says it has not gone out yet;
            // sendFcmToken also skips an empty token.
            if (!AppPreferences.getInstance().isFcmTokenSent()) {
                //FCM token not sent yet
                sendFcmToken();
            }
        } else {
            //not logged in on facebook so redirect to reauthenticate
            startActivity(new Intent(this, ReFaceBookLogin.class));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The notification item is kept so onCountLoaded can swap its icon; counts that arrive
        // before the menu exists are dropped by its null check.
        getMenuInflater().inflate(R.menu.ma_menu, menu);
        notificationItem = menu.findItem(R.id.notification);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean main_action = true;

        // The home button goes through onBackPressed, so an expanded panel collapses before the
        // screen closes.
        if (id == android.R.id.home) {
            Log.d(TAG, "oois " + slidingPanel.getPanelState());
            onBackPressed();
        } else {
            if (id == R.id.notification) {
                // Resets the icon to the no-new-notices state before the notifications screen
                // opens.
                onCountLoaded(0);
                Intent i_notification = new Intent(this, NotificationActivity.class);
                startActivity(i_notification);
            } else if (id == R.id.action_search) {
                startActivity(new Intent(this, SearchLocalActivity.class));
            } else if (id == R.id.main_options) {
                showMenuPopup();
            }
            main_action = super.onOptionsItemSelected(item);
        }
        return main_action;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only drags by the user (input true) seek the service; progress set by seekBarReceiver or
     * resumeBottomPanel is ignored here, avoiding a loop back into the player.
     */
    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean input) {
        if (musicService != null && input) {
            musicService.seekTo(progress);
            Log.d(TAG, "sbopc " + progress);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allAccepted = true;
        // Only request code 5 from checkStoragePermission is handled. Any denied entry sends the
        // user to checkPermissionsState, which picks the blocked dialog or a new prompt.
        switch (requestCode) {
            case 5:
                if (grantResults != null) {
                    for (int g : grantResults) {
                        if (g != PackageManager.PERMISSION_GRANTED) {
                            allAccepted = false;
                            break;
                        }
                    }
                    if (allAccepted) {
                        loadAllData();
                    } else {
                        //display the relevant permission error dialog
                        checkPermissionsState();
                    }
                } else {
                    //all the permissions are required for the app to function
                    Toast.makeText(this, "Please allow all permissions", Toast.LENGTH_SHORT).show();
                    showPermissionPrompt(this, "Permission Denied", getString(R.string.permission_info), "Allow Permissions", "Exit");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // Created once per resume cycle; onStop sets it back to null, and
        // SongStatsThread.initHandler here pairs with SongStatsThread.clearHandler there.
        if (uiHandler == null)
            uiHandler = new Handler(this);
        SongStatsThread.initHandler();
        Log.d("SONG_REFRESH_BUG", "main resume");
        // serviceCreatedReceiver is needed only while no instance is known, so it is registered
        // just in that case.
        if (musicService == null)
            LocalBroadcastManager.getInstance(this).registerReceiver(serviceCreatedReceiver,
                    new IntentFilter("SERVICE_CREATED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshSongsReceiver,
                new IntentFilter("REFRESH_SONGS"));
        LocalBroadcastManager.getInstance(this).registerReceiver(songPlayedReceiver,
                new IntentFilter("SONG_PLAYED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(seekBarReceiver,
                new IntentFilter("SEEK_BAR"));
        LocalBroadcastManager.getInstance(this).registerReceiver(queueFinishedReceiver,
                new IntentFilter("QUEUE_FINISHED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(songPauseReceiver,
                new IntentFilter("SONG_PAUSE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(songUnpauseReceiver,
                new IntentFilter("SONG_UNPAUSE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(updateFriendsReceiver,
                new IntentFilter("UPDATE_FRIENDS"));
        // Runs after the receivers are registered, so the panel shows service state from while the
        // screen was stopped and later broadcasts keep it current.
        resumeBottomPanel();
        Log.d(TAG, "on resume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each fragment is stored under the key setupViewPager reads back. putFragment throws when
        // a fragment is not attached to the manager, and such exceptions are ignored so saving the
        // state still completes.
        super.onSaveInstanceState(outState);
        try {
            if (songFragment != null)
                getSupportFragmentManager().putFragment(outState, "song_fragment", songFragment);

            if (friendFragment != null)
                getSupportFragmentManager().putFragment(outState, "friend_fragment", friendFragment);
            if (feedFragment != null)
                getSupportFragmentManager().putFragment(outState, "feed_fragment", feedFragment);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onResume: active goes false and the handler is dropped before the receivers are
        // removed, so work arriving now skips the views.
        active = false;
        uiHandler = null;
        SongStatsThread.clearHandler();
        Log.d("SONG_REFRESH_BUG", "main onstop");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceCreatedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshSongsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(songPlayedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(seekBarReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(queueFinishedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(songPauseReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(songUnpauseReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateFriendsReceiver);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Called once storage permission is held. The pager must get its adapter before
     * setupWithViewPager creates the tabs, and setupTabViews needs those tabs to exist. The
     * requests that follow have their replies sent to the listener methods of this class.
     */
    public void loadAllData() {
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);
        setupTabViews();
        tabLayout.addOnTabSelectedListener(this);
        ApiClient.createService(GetTokenValidity.class, AppPreferences.getInstance().getToken())
                .get()
                .enqueue(new UnauthorizedCallback(this));

        ApiClient.createService(RefreshRecommendation.class, AppPreferences.getInstance().getToken())
                .refresh()
                .enqueue(new SimpleResponseCallback(this));

        ApiClient.createService(GetAppUpdate.class, AppPreferences.getInstance().getToken())
                .get()
                .enqueue(new AppUpdateCallback(this));

        ApiClient.createService(GetNotificationCount.class, AppPreferences.getInstance().getToken())
                .get()
                .enqueue(new NotificationCountCallback(this));

        ApiClient.createService(GetCommonData.class, AppPreferences.getInstance().getToken())
                .get()
                .enqueue(new CommonDataCallback());

        // Bookmarks are loaded here only while the preference holds the string "false".
        if (AppPreferences.getInstance().getBookmarkFlag().equals("false")) {
            new BookmarksLoader().loadNextPage();
        }
        // The Facebook token is sent only when the SDK holds a current access token with a
        // non-empty value; EmptyCallback ignores the reply.
        if (AccessToken.getCurrentAccessToken() != null) {
            String fb_token = AccessToken.getCurrentAccessToken().getToken();
            if (AppUtils.isNotEmpty(fb_token))
                ApiClient.createService(PostFBToken.class, AppPreferences.getInstance().getToken())
                        .post(fb_token)
                        .enqueue(new EmptyCallback());
        }
    }

    /**
     * Called with the full scanned list and the songs not seen before. A user who has not finished
     * the intro is sent to HideSongsIntroActivity with the whole list and this screen closes;
     * otherwise home data loads and the sync runs.
     */
    public void onSongsLoaded(ArrayList<SongDM> list, final ArrayList<SongDM> newSongs) {
        if (active) {
            CommonUtils.songsLoaded = true;
            hideDialog();
            Log.d(TAG, "song list" + list.size());
            if (!AppPreferences.getInstance().isHideIntro()) {
                Intent intent = new Intent(this, HideSongsIntroActivity.class);
                intent.putExtra("first_time", true);
                intent.putParcelableArrayListExtra("song_list", list);
                startActivity(intent);
                finish();
            } else {
                // First launch after the intro: the first song's id is saved and index 0 stored as
                // the current song, and the flag is set so this runs once. With an empty list only
                // the flag is set.
                if (!AppPreferences.getInstance().isLastSong()) {
                    Log.d("FILE_CLICKED", "song in main is null");
                    if (list.size() > 0) {
                        AppPreferences.getInstance().appendSavedSongId(list.get(0).getId());
                        AppPreferences.getInstance().setCurrentIndex(0);
                    }
                    AppPreferences.getInstance().setLastSong(true);
                }
                loadHomeData();
                if (songFragment != null)
                    songFragment.reloadSongs();
                int size = newSongs.size();
                if (size > 0) {
                    // With 3 new songs the bar reads "3 new songs detected" for 5000 ms. Hide
                    // opens HideSongsActivity with those songs under request code 4, so the sync
                    // waits for its result; any other dismissal, such as timeout or swipe, runs
                    // the sync at once.
                    Snackbar.make(findViewById(R.id.sliding_layout), size + " new songs detected", 5000)
                            .setAction("Hide", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent hideIntent = new Intent(MainActivity.this, HideSongsActivity.class);
                                    hideIntent.putParcelableArrayListExtra("song_list", newSongs);
                                    startActivityForResult(hideIntent, 4);
                                }
                            })
                            .addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    super.onDismissed(snackbar, event);
                                    if (event != DISMISS_EVENT_ACTION)
                                        runSongTask();
                                }
                            })
                            .show();
                } else {
                    // No new songs means nothing to offer for hiding, so the sync starts directly.
                    runSongTask();
                }
            }
        }
    }

    /**
     * Entry point for the scan tasks; the lists reach the sync service only while the screen is
     * active.
     */
    public void syncSongs(ArrayList<SongDM> deviceList, ArrayList<SongDM> localList) {
        if (active) {
            syncSongsToService(deviceList, localList);
        }
    }

    /**
     * Any count above zero shows the new-notice icon; zero or below shows the plain one.
     */
    @Override
    public void onCountLoaded(int count) {
        if (active && notificationItem != null) {
            if (count > 0) {
                notificationItem.setIcon(getResources().getDrawable(R.drawable.ic_new_notice));
            } else {
                notificationItem.setIcon(getResources().getDrawable(R.drawable.ic_notice));
            }
        }
    }

    public void syncSongsToService(ArrayList<SongDM> deviceList, ArrayList<SongDM> localList) {
        // Null or empty lists are skipped, and device and local songs go to the service in
        // separate calls.
        if (deviceList != null && deviceList.size() > 0) {
            SyncSongsService.syncDeviceSongs(this, deviceList);
        }
        if (localList != null && localList.size() > 0) {
            SyncSongsService.syncLocalSongs(this, localList);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //hides keyboard on touching outside the fields
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focusedView = getCurrentFocus();
            if (focusedView instanceof EditText) {
                Rect outRect = new Rect();
                focusedView.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    focusedView.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void openPlayStoreListing() {
        // Tries the store app's market: link first; when no app handles it,
        // ActivityNotFoundException leads to the web listing instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.songbook")));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.songbook")));
        }
    }

    private void loadHomeData() {
        // The thread-pool executor lets this run beside other AsyncTasks instead of waiting in the
        // default serial queue.
        new GetLastSongListAsync(MainActivity.this).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    private void refreshSongsList() {
        // Starts a full device rescan on the thread-pool executor; GetSongsAsync is given this
        // activity to report back to.
        new GetSongsAsync(this).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
    }

    /**
     * Clears the small bar's text and images, hides its play toggle and collapses the panel. The
     * slide-up names are left as they are because slideUpRoot is hidden.
     */
    private void hideBottomPanel() {
        if (slideUpRoot.getVisibility() == View.VISIBLE)
            slideUpRoot.setVisibility(View.GONE);
        bottomSongName.setText("");
        bottomArtistName.setText("");
        bottomBackground.setImageBitmap(null);
        thumbnail.setImageBitmap(null);
        bottomPlayToggle.setVisibility(View.GONE);
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        Log.d("BOTTOM_PANEL", "hide bottom panel ");
    }

    private void showPostSongDialog() {
        // A caption field in a FrameLayout with 60 px side margins; Post sends whatever text was
        // typed, empty included, to postSongToFeed.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.post_this_song));
        final EditText edittext = new EditText(this);
        edittext.setHint(getResources().getString(R.string.post_song_caption_hint));
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 60;
        params.rightMargin = 60;
        params.topMargin = 30;
        params.topMargin = 30;
        edittext.setLayoutParams(params);
        container.addView(edittext);
        builder.setView(container);

        builder.setPositiveButton("Post", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String message = edittext.getText().toString();
                postSongToFeed(message);
            }
        });

        builder.setNeutralButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        android.support.v7.app.AlertDialog alert = builder.create();
        if (alert.getWindow() != null) {
            // The 350 by 400 size is set before show(), in pixels.
            alert.getWindow().setLayout(350, 400);
        }
        alert.show();
    }

    private void collapseSlidingPanel() {
        // Does nothing when inactive, when the panel has no state, or when it is already
        // collapsed.
        if (active) {
            if (slidingPanel != null && slidingPanel.getPanelState() != null && slidingPanel.getPanelState()
                    != SlidingUpPanelLayout.PanelState.COLLAPSED)
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    private void updateRepeatIcon() {
        // Maps each stored repeat value to its icon; any other value leaves the current icon in
        // place.
        String state = AppPreferences.getInstance().getRepeatPref();
        if (state.equals("no_repeat")) {
            repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_repeat));
        } else if (state.equals("repeat_single")) {
            repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_single_repeat));
        } else if (state.equals("repeat_queue")) {
            repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_all));
        }
    }

    private void updateShuffleState() {
        if (AppPreferences.getInstance().getShufflePref().equals("shuffling_on")) {
            shuffleToggle.setChecked(true);
        } else {
            shuffleToggle.setChecked(false);
        }
    }

    private void showPausedState() {
        bottomPlayToggle.setChecked(false);
        panelPlayToggle.setChecked(false);
    }

    private void showPlayingState() {
        bottomPlayToggle.setChecked(true);
        panelPlayToggle.setChecked(true);
    }

    /**
     * Rebuilds the panel from the service's current song, duration and position, used on resume
     * and after playSongList. With no service nothing changes; with no current song the panel is
     * hidden.
     */
    private void resumeBottomPanel() {
        Log.d("BOTTOM_PANEL", "resume bottom view called");
        if (musicService != null) {
            currentSong = musicService.getCurrentSong();
            updateTouchEnabled();
            if (currentSong != null) {
                bottomLayout.setVisibility(View.GONE);
                if (slideUpRoot.getVisibility() == View.GONE)
                    slideUpRoot.setVisibility(View.VISIBLE);
                if (bottomPlayToggle.getVisibility() == View.GONE)
                    bottomPlayToggle.setVisibility(View.VISIBLE);
                bottomSongName.setText(currentSong.getName());
                bottomArtistName.setText(currentSong.getArtist());
                slideUpSongName.setText(currentSong.getName());
                slideUpArtistName.setText(currentSong.getArtist());
                String seconds, minutes;
                int time = musicService.getDuration();

                int secondsPart = time % 60;
                if (secondsPart == 0) {
                    seconds = "00";
                } else if (secondsPart < 10) {
                    seconds = "0" + String.valueOf(secondsPart);
                } else {
                    seconds = String.valueOf(secondsPart);
                }
                minutes = String.valueOf(time / 60);
                // A duration of 0 or less keeps the old maximum and total text rather than showing
                // "0:00".
                if (time > 0) {
                    progressBar.setMax(time);
                    totalTime.setText(minutes + ":" + seconds);
                }

                //set progress timing and play button state
                String positionSeconds, positionMinutes;
                // Position shares the duration's unit: 30 with a duration of 200 shows "0:30/" and
                // moves the bar to 30.
                int position = musicService.getPosition();
                int positionSecondsPart = position % 60;
                if (positionSecondsPart == 0) {
                    positionSeconds = "00";
                } else if (positionSecondsPart < 10) {
                    positionSeconds = "0" + String.valueOf(positionSecondsPart);
                } else {
                    positionSeconds = String.valueOf(positionSecondsPart);
                }
                positionMinutes = String.valueOf(position / 60);
                //if current time is more then total time media is unintialised
                if (position > 0 && position <= time) {
                    progressBar.setProgress(position);
                    currentTime.setText(positionMinutes + ":" + positionSeconds + "/");
                }
                // Here only the exact string "true" shows the hidden label; the song task below
                // still starts only for "false".
                if (currentSong.getIsHidden().equals("true")) {
                    postButton.setVisibility(View.GONE);
                    hiddenLabel.setVisibility(View.VISIBLE);
                } else {
                    postButton.setVisibility(View.VISIBLE);
                    hiddenLabel.setVisibility(View.GONE);
                }

                if (musicService.isPlaying()) {
                    bottomPlayToggle.setChecked(true);
                    panelPlayToggle.setChecked(true);
                } else {
                    bottomPlayToggle.setChecked(false);
                    panelPlayToggle.setChecked(false);
                }
                updateRepeatIcon();
                updateShuffleState();
                AppUtils.loadImageCallback(this, currentSong.getCoverPath(), this);
                if (currentSong.getIsHidden().equals("false")) {
                    AppUtils.executeSongTask(currentSong.getServer_id());
                }
            } else {
                hideBottomPanel();
            }
        }
    }

    /**
     * A stored rating other than 0 leads to the rating dialog; a rating of 0 with the store
     * listing not yet offered leads to the store prompt. Both wait until
     * AppUtils.isCountIntervalReached allows it. A "love" choice saves 0, so it leads to the store
     * prompt branch.
     */
    private void checkRatingPrompt() {
        SignUpUserDM dm = AppPreferences.getInstance().getSavedUser();
        if(dm!=null){
            if (dm.getUser_rating() != 0) {
                //user has given some rating, show rating dialog
                if (AppUtils.isCountIntervalReached()) {
                    showRatingDialog();
                }
            } else if (!dm.isPlaystore_shown()) {
                //store listing prompt not shown yet
                if (AppUtils.isCountIntervalReached())
                    showRatePrompt(getString(R.string.gprd_title_two), getString(R.string.gprd_msg_two));
            }
        }
    }

    private void showRatingDialog() {
        // Records the current session value as the rate session before the first showing, so
        // isCountIntervalReached measures the next prompt from now; later calls only show the same
        // dialog again.
        if (ratingDialog == null) {
            AppPreferences.getInstance().setRateSession(AppPreferences.getInstance().getSessionValue());
            View customView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_rating_dialog, null, false);
            LinearLayout love = (LinearLayout) customView.findViewById(R.id.crd_love);
            LinearLayout okay = (LinearLayout) customView.findViewById(R.id.crd_okay);
            LinearLayout notOkay = (LinearLayout) customView.findViewById(R.id.crd_not_okay);
            love.setOnClickListener(MainActivity.this);
            okay.setOnClickListener(MainActivity.this);
            notOkay.setOnClickListener(MainActivity.this);
            ratingDialog = DialogHelper.showViewDialog(this, customView, true);
        } else ratingDialog.show();
    }

    private void showMenuPopup() {
        // Built once with every row wired to onClick, which closes it before acting; later calls
        // show the kept dialog.
        if (menuDialog == null) {
            View view_pop_up = LayoutInflater.from(MainActivity.this).inflate(R.layout.menu_pop_up, null, false);

            RelativeLayout status = (RelativeLayout) view_pop_up.findViewById(R.id.set_status);
            RelativeLayout profile = (RelativeLayout) view_pop_up.findViewById(R.id.profile);
            RelativeLayout bookmarks = (RelativeLayout) view_pop_up.findViewById(R.id.bookmarks);
            RelativeLayout addFriend = (RelativeLayout) view_pop_up.findViewById(R.id.add_friend);
            RelativeLayout refer = (RelativeLayout) view_pop_up.findViewById(R.id.refer);
            RelativeLayout privacy = (RelativeLayout) view_pop_up.findViewById(R.id.privacy);
            RelativeLayout block = (RelativeLayout) view_pop_up.findViewById(R.id.block);
            RelativeLayout sharedSongs = (RelativeLayout) view_pop_up.findViewById(R.id.mpu_song);
            ImageView cross = (ImageView) view_pop_up.findViewById(R.id.mpu_cross);

            status.setOnClickListener(MainActivity.this);
            profile.setOnClickListener(MainActivity.this);
            bookmarks.setOnClickListener(MainActivity.this);
            addFriend.setOnClickListener(MainActivity.this);
            refer.setOnClickListener(MainActivity.this);
            privacy.setOnClickListener(MainActivity.this);
            block.setOnClickListener(MainActivity.this);
            sharedSongs.setOnClickListener(MainActivity.this);
            cross.setOnClickListener(MainActivity.this);
            menuDialog = DialogHelper.showViewDialog(this, view_pop_up, true);
        } else menuDialog.show();
    }

    private void setupViewPager() {
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        // A fresh start creates new fragments. A recreated screen takes them from the saved state
        // under the keys used in onSaveInstanceState, and a key that was not saved gives null.
        if (savedState == null) {
            songFragment = MusicLibraryFragment.newInstance();
            friendFragment = FriendRecommendationFragment.newInstance();
            feedFragment = NewsFeedFragment.newInstance();
        } else {
            songFragment = (MusicLibraryFragment) getSupportFragmentManager().getFragment(savedState, "song_fragment");
            friendFragment = (FriendRecommendationFragment) getSupportFragmentManager().getFragment(savedState, "friend_fragment");
            feedFragment = (NewsFeedFragment) getSupportFragmentManager().getFragment(savedState, "feed_fragment");
        }
        // Adding order fixes the tab positions handleTabChange relies on: 0 Music, 1 Song feed, 2
        // Friends. An offscreen limit of 2 keeps all three pages alive.
        pagerAdapter.addFragment(songFragment, "Music");
        pagerAdapter.addFragment(feedFragment, "Song feed");
        pagerAdapter.addFragment(friendFragment, "Friends");
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
    }

    private void setupTabViews() {
        // Positions 0, 1 and 2 get ma_tabone_layout, ma_tabthree_layout and ma_tabtwo_layout in
        // that order; a tab that does not exist keeps its default view.
        int[] tabLayouts = {R.layout.ma_tabone_layout, R.layout.ma_tabthree_layout,
                R.layout.ma_tabtwo_layout};
        for (int i = 0; i < tabLayouts.length; i++) {
            View view = LayoutInflater.from(this).inflate(tabLayouts[i], viewPager, false);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(view);
        }
    }

    private void handleTabChange(int index) {
        // The friend fragment is told whether it is visible; only the Friends tab marks it visible
        // and calls onTabShown, and the Song feed tab refreshes the feed each time it is selected.
        switch (index) {
            case 0:
                if (friendFragment != null)
                    friendFragment.setUserVisible(false);
                break;
            case 1:
                if (friendFragment != null)
                    friendFragment.setUserVisible(false);
                if (feedFragment != null) {
                    feedFragment.refreshFeed();
                }
                break;
            case 2:
                if (friendFragment != null) {
                    friendFragment.setUserVisible(true);
                    friendFragment.onTabShown();
                }
                break;
        }
    }

    private void checkPermissionsState() {
        // Reads both storage and contacts. Blocked (300) on either one wins over denied (200);
        // when both are granted (100) nothing is shown.
        int phoneState = getPermissionState(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int contactState = getPermissionState(MainActivity.this, Manifest.permission.READ_CONTACTS);
        if (phoneState == 300 || contactState == 300) {
            showPermissionBlockedDialog();
        } else if (phoneState == 200 || contactState == 200) {
            Toast.makeText(this, "Please allow all permissions", Toast.LENGTH_SHORT).show();
            showPermissionPrompt(this, "Permission Denied", getString(R.string.permission_info), "Allow Permissions", "Exit");
        }
    }

    /*
     * Returns 100 if permission granted , 200 if denied , and 300 if blocked
     */
    public static int getPermissionState(Activity activity, String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED)
            return 100;
        else {
            // The rationale check is false both after "don't ask again" and for a permission never
            // requested, so both cases return 300.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
                return 300;
            else return 200;
        }
    }

    private void dismissDialog(AlertDialog dialog) {
        // Exceptions from dismissing, such as a dialog whose window is already gone, are ignored
        // so the click's next step still runs.
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    private void updateLikeState(String songId, int hul, int likeCount, int commentCount) {
        // The song is read from the service first so that counts for a song that has since changed
        // are dropped by the id check below.
        if (musicService != null)
            currentSong = musicService.getCurrentSong();
        updateTouchEnabled();
        // Applies only while active and only when songId matches the playing song's server id; the
        // like row, hidden when a new song starts, is shown again here.
        if (active && songId != null && currentSong != null && songId.equals(currentSong.getServer_id())) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (hul == 1)
                likeButton.setImageDrawable(likedIcon);
            else likeButton.setImageDrawable(unlikedIcon);
            this.likeCount.setText(getString(R.string.likes_count, likeCount));
            this.commentCount.setText(getString(R.string.comment_count, commentCount));
            Log.d("MAIN_LIKE", "data set in main " + bottomLayout.getVisibility() + " " + this.likeCount.getText() + " " + hul + likeCount + commentCount);
        }
    }

    private void showRatePrompt(String title, String message) {
        // Storing the app open count here lets AppUtils.isCountIntervalReached space out later
        // prompts. showRatingDialog does the same.
        AppPreferences.getInstance().setRateSession(AppPreferences.getInstance().getSessionValue());
        DialogHelper.showCancelableYesNoDialog(this, title, message, "Rate us", "Not now", true, new OnTextChangedListener() {
            @Override
            public void onTextChanged(String userInput) {
                // YES records the store click on the server, marks the store listing as shown in
                // the saved user so checkRatingPrompt does not offer it again, and opens the
                // listing. Other answers change nothing, and so does a missing saved user.
                if (userInput.equals("YES")) {
                    SignUpUserDM dm = AppPreferences.getInstance().getSavedUser();
                    if (dm != null) {
                        ApiClient.createService(PostPSClicked.class, AppPreferences.getInstance().getToken()).post("true").enqueue(new RatingCallback());
                        dm.setPlaystore_shown(true);
                        AppPreferences.getInstance().saveUser(dm);
                        openPlayStoreListing();
                    }
                }
            }
        });
    }

    private void showUpdateDialog(AppUpdateDM dm) {
        // With version name "1.0" and message "Fixes" the text reads "Latest version- 1.0", then
        // "Current version- 0.3.2", a blank line and "Fixes". An empty name leaves only the
        // message, starting with the blank line.
        if (active && dm != null) {
            String version_mesage = "";
            String version_name = dm.getVersion_name();
            if (AppUtils.isNotEmpty(version_name)) {
                version_mesage = "Latest version- " + version_name;
                if (AppUtils.isNotEmpty("0.3.2"))
                    version_mesage += "\nCurrent version- 0.3.2";
            }
            String message = dm.getMessage();
            if (AppUtils.isNotEmpty(message))
                version_mesage += "\n\n" + message;

            boolean cancelable = true;
            // Update type "H" makes the dialog non-cancelable, so only the Update button closes
            // it.
            if (AppUtils.isNotEmpty(dm.getUpdate_type()) && dm.getUpdate_type().equals("H")) {
                cancelable = false;
            }

            DialogHelper.showPositiveDialog(this, "App update available", version_mesage, "Update", cancelable, new OnTextChangedListener() {
                @Override
                public void onTextChanged(String userInput) {
                    if (userInput.equals("OK")) {
                        openPlayStoreListing();
                    }
                }
            });
        }
    }

    private void submitRating(int value) {
        // Saves the choice in the stored user before posting it, so checkRatingPrompt sees the new
        // rating even if the request fails.
        AppPreferences.getInstance().setRateStep(70);
        SignUpUserDM dm = AppPreferences.getInstance().getSavedUser();
        if (dm != null) {
            dm.setUser_rating(value);
            AppPreferences.getInstance().saveUser(dm);
        }
        ApiClient.createService(PostRating.class, AppPreferences.getInstance().getToken()).post(value).enqueue(new RatingCallback());
    }

    private void postSongToFeed(String caption) {
        // A song without a server id gets a toast instead of a post. Otherwise an analytics event
        // is logged and a loading dialog shows until onNewsFeedLoaded or onNewsFeedError closes
        // it.
        if (currentSong != null) {
            String songId = currentSong.getServer_id();
            if(AppUtils.isNotEmpty(songId)){
                Bundle bundle = new Bundle();
                bundle.putString("src", "music_player");
                AppUtils.logAnalyticsEvent("song_post",bundle,this);


                showLoadingWithMessage("Posting...");
                ApiClient.createService(AddPostFeed.class, AppPreferences.getInstance().getToken()).add(songId, caption)
                        .enqueue(new NewsFeedCallback(this));
            }else
                Toast.makeText(this,"Song not uploaded yet , try again in some time",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null while the screen is stopped, so callers must check before posting.
     */
    public static Handler getHandler() {
        return uiHandler;
    }

    public void playSongList(ArrayList<SongDM> list) {
        // Skipped while PlayMusicService reports prepared, so a queue already set up in the
        // service is not replaced.
        if (active && !PlayMusicService.prepared) {
            if (list != null && list.size() > 0) {
                // The stored index picks the song: with 10 songs and index 3 the fourth song
                // becomes current; an index outside 0 to 9 leaves everything as it was.
                int id = AppPreferences.getInstance().getCurrentIndex();
                if (id >= 0 && id < list.size()) {
                    SongDM song = list.get(id);
                    if (musicService == null)
                        musicService = PlayMusicService.getInstance(this);
                    if (musicService != null) {
                        musicService.setQueue(list);
                        musicService.syncCurrentSong();
                    }
                    currentSong = song;
                    updateTouchEnabled();
                    resumeBottomPanel();
                }
            }
        }
    }

    private void updateTouchEnabled() {
        // Ties panel dragging to whether a song is current; an inactive screen or missing panel
        // keeps its setting.
        if (active && slidingPanel != null) {
            if (currentSong != null) {
                slidingPanel.setTouchEnabled(true);
            } else {
                slidingPanel.setTouchEnabled(false);
            }
        }
    }

    private void sendFcmToken() {
        String token = AppPreferences.getInstance().getFcmToken();
        if (token != null && !token.isEmpty()) {
            Log.d("FCM_TOKEN", "sending token in main activity");
            // The token goes out with the stored login token; the reply is handled by
            // FcmTokenCallback.
            ApiClient.createService(PostFCMToken.class, AppPreferences.getInstance().getToken()).post(token, 0).enqueue(new FcmTokenCallback());
        }
    }

    private void showPermissionBlockedDialog() {
        // Non-cancelable. The positive answer, "YES", is the exit button and closes the screen;
        // the other opens this app's system settings page and also closes the screen.
        DialogHelper.showCancelableYesNoDialog(this, getResources().getString(R.string.permission_block)
                , getResources().getString(R.string.mandatory_permissions)
                , getResources().getString(R.string.exit)
                , getResources().getString(R.string.settings), false, new OnTextChangedListener() {
                    @Override
                    public void onTextChanged(String userInput) {
                        if ("YES".equalsIgnoreCase(userInput)) {
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    public void showPermissionPrompt(Context ctx, String title, String msg, String posBtn, String negBtn) {
        // Non-cancelable, so the user must either ask again or leave.
        DialogHelper.showCancelableYesNoDialog(ctx, title, msg, posBtn, negBtn, false, new OnTextChangedListener() {
            @Override
            public void onTextChanged(String userInput) {
                // YES asks for storage again; onRequestPermissionsResult re-checks both permissions
                // once the user has answered. Any other answer closes the activity.
                if ("YES".equalsIgnoreCase(userInput)) {
                    checkStoragePermission();
                } else {
                    finish();
                }
            }
        });
    }

    public void runSongTask() {
        // The isLocalIdSync preference picks which sync task runs; execute() uses AsyncTask's
        // default serial executor, unlike the thread-pool calls above.
        if (AppPreferences.getInstance().isLocalIdSync()) {
            new SyncSongsAsync(this).execute(null, null, null);
        } else {
            new SyncSongsAsync2(this).execute(null, null, null);
        }
    }
}
