/*
 * Shows one friend's song, fetched by the "id" extra, together with the friend's photo and name,
 * its likes and its comments. loadSong starts GetFriendSongAsync. When the friend arrives with the
 * song, onFriendSongLoaded binds at once; otherwise it fetches the friend by the song's friend
 * number through GetFriendAsync, which answers in onFriendLoaded or onFriendError. A like is
 * flipped locally by toggleLike before the request is sent, and onError flips it back. Counts
 * returned from the likes and comments screens are written to FriendSongDatabase and the song in
 * onActivityResult.
 */
package com.elvidex.songbook.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.activities.friends.UserListActivity;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.database.FriendSongDatabase;
import com.elvidex.songbook.interfaces.retrofit.songs.LikeUnlikeSong;
import com.elvidex.songbook.network.callbacks.SongLikeCallback;
import com.elvidex.songbook.tasks.GetFriendAsync;
import com.elvidex.songbook.tasks.GetFriendSongAsync;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Listens to two loaders and to SongLikeCallback; isAlive is assigned here but declared in
 * BaseActivity.
 */
public class ViewSingleSongActivity extends BaseActivity implements GetFriendSongAsync.FriendSongLoadedListener, GetFriendAsync.FriendLoadedListener, SongLikeCallback.LikeListener {

    TextView commentsView;


    ImageView heartView;

    ImageView commentImageView;

    LinearLayout songContainer;

    CoordinatorLayout rootLayout;

    SwipeRefreshLayout swipeRefresh;

    /**
     * Read from the "id" extra in onCreate; when it is null or empty, nothing is loaded.
     */
    String songId;

    /**
     * Set as soon as the song loads, before any friend lookup finishes; friend is set only
     * together with a bind.
     */
    FriendSongDM song;

    FriendDM friend;

    CircleImageView userImage, songImage;
    TextView nameView, songNameView, artistView, likesView;

    /**
     * Does nothing for a missing id. The loading message stays up through the possible second
     * fetch for the friend and is hidden in each callback that ends the load.
     */
    private void loadSong() {
        if (songId == null || songId.isEmpty())
            return;
        Log.d("VIEWSINGLESONG", "get song async");
        showLoadingWithMessage("Loading...");
        new GetFriendSongAsync(songId, this).execute(null, null, null);
    }

    /**
     * Reads friend and song without checks, so both must be set; the load callbacks call it only
     * then. Unlike the post screen, the song row is always shown and clickable.
     */
    private void bindViews() {
        userImage = (CircleImageView) findViewById(R.id.asf_user_image);
        nameView = (TextView) findViewById(R.id.asf_name);
        songNameView = (TextView) findViewById(R.id.asf_song_name);
        songImage = (CircleImageView) findViewById(R.id.asf_song_image);
        artistView = (TextView) findViewById(R.id.asf_artist);
        heartView = (ImageView) findViewById(R.id.asf_heart);
        likesView = (TextView) findViewById(R.id.asf_total_likes);
        commentsView = (TextView) findViewById(R.id.asf_total_comments);
        commentImageView = (ImageView) findViewById(R.id.asf_comment_image);
        songContainer = (LinearLayout) findViewById(R.id.fa_song_container);
        AppUtils.loadCircleImageWithFallback(this, friend.getProfile_path(), friend.getProfile_url(), userImage);
        AppUtils.loadCircleImageWithFallback(this, song.getCover_path(), song.getCover_art(), songImage);


        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(friend.getContact());
            }
        });

        nameView.setText(friend.getName());

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(friend.getContact());
            }
        });


        songNameView.setText(song.getTitle());


        artistView.setText(song.getArtist());
        songContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSong(song.getTitle(), song.getArtist());
            }
        });

        // The likes text shows the total and also opens the list of users who liked the song.
        likesView.setText(getString(R.string.likes_count, song.getTotal_likes_counts()));
        likesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLikes(song);
            }
        });
        commentsView.setText(getString(R.string.comment_count, song.getTotal_comments_count()));


        LinearLayout commentsContainer = (LinearLayout) findViewById(R.id.asf_comment_click);
        commentsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments(song);
            }
        });

        // "true" shows the red heart, "false" the plain one, anything else hides it; a null value
        // leaves the heart with no listener, so it cannot be liked.
        String hasUserLiked = song.getHave_user_liked();
        if (hasUserLiked != null) {
            if (hasUserLiked.equals("true"))
                heartView.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_red));
            else if (hasUserLiked.equals("false"))
                heartView.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
            else
                heartView.setVisibility(View.GONE);
            heartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendLike(song);
                }
            });
        }

    }

    /**
     * Repaints from song using the same rules as bindViews and returns early while not alive; song
     * must be set whenever it gets past that check.
     */
    private void refreshLikeState() {
        if (!isAlive)
            return;
        Log.d("LIKE_BTN_TESTING", "likeunlike fsa");
        String hasUserLiked = song.getHave_user_liked();
        if (hasUserLiked != null) {
            if (hasUserLiked.equals("true"))
                heartView.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_red));
            else if (hasUserLiked.equals("false"))
                heartView.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
            else
                heartView.setVisibility(View.GONE);
        }
        likesView.setText(getString(R.string.likes_count, song.getTotal_likes_counts()));
    }


    /**
     * Flips have_user_liked and moves the count by one, for example "true" with 5 likes becomes
     * "false" with 4; any value other than "true" counts as not liked. Unlike the post screen, it
     * does nothing at all while not alive or before the song loads, so neither the local flip nor
     * its undo happens then.
     */
    private void toggleLike() {
        if (!isAlive || song == null)
            return;
        if (song.getHave_user_liked().equals("true")) {
            song.setHave_user_liked("false");
            song.setTotal_likes_counts(song.getTotal_likes_counts() - 1);

        } else {
            song.setHave_user_liked("true");
            song.setTotal_likes_counts(song.getTotal_likes_counts() + 1);
        }
        refreshLikeState();

    }

    /**
     * When the song arrives without its friend, the loading message stays up and GetFriendAsync
     * looks the friend up by the song's friend number, with the song already stored. A null song
     * shows the error text unchanged.
     */
    @Override
    public void onFriendSongLoaded(FriendSongDM song, FriendDM friend, String errorMessage) {

        if (song != null) {
            this.song = song;
            if (friend != null) {
                hideLoading();
                this.friend = friend;
                bindViews();
            } else {
                new GetFriendAsync(song.getFriend_no(), this).execute(null, null, null);
            }

        } else {
            Log.d("VIEWSINGLESONG", "mess in  act " + errorMessage);
            hideLoading();
            AppUtils.showSnackbar(rootLayout, errorMessage);
        }
    }

    /**
     * Ends the second fetch: binds with the stored song, or shows a fixed error text when no
     * friend came back.
     */
    @Override
    public void onFriendLoaded(FriendDM friend) {
        hideLoading();
        if (friend != null) {
            this.friend = friend;
            bindViews();

        } else {
            AppUtils.showSnackbar(rootLayout, "Error! Can not fetch data");
        }
    }

    /**
     * The song argument is the one the heart's listener captured from the field, so toggleLike
     * flips that same object first. The request, with the saved token and song id, is then queued
     * with a callback that holds this song and position -1.
     */
    public void sendLike(FriendSongDM song) {
        toggleLike();
        ApiClient.createService(LikeUnlikeSong.class, AppPreferences.getInstance().getToken())
                .likeunlike(song.getSong_id()).enqueue(new SongLikeCallback(this, -1, song));
    }


    /**
     * Failure path of GetFriendAsync: hides loading and shows its message, leaving the views
     * unbound.
     */
    @Override
    public void onFriendError(String errorMessage) {
        hideLoading();
        AppUtils.showSnackbar(rootLayout, errorMessage);
    }

    /**
     * The like request failed: the song the callback returns is stored, and toggleLike reverses
     * the optimistic flip, for example back from "true" with 6 likes to "false" with 5. The
     * position argument is not used.
     */
    @Override
    public void onError(String errorMessage, FriendSongDM song, int position) {
        this.song = song;
        toggleLike();
        refreshLikeState();
        heartView.setEnabled(true);
        AppUtils.showSnackbar(rootLayout, errorMessage);
    }

    public void openSong(String title, String artist) {
        AppUtils.openYoutube(this, title, artist);
    }

    /**
     * Request code 1 brings the likes count back to onActivityResult.
     */
    public void openLikes(FriendSongDM song) {
        Intent intent = new Intent(this, UserListActivity.class);
        intent.putExtra("src", "LIKES");
        intent.putExtra("id", song.getSong_id());
        startActivityForResult(intent, 1);
    }

    /**
     * The song counts as the user's own when its friend number equals the saved user's mobile;
     * getFriend_no() must not be null, because equals is called on it. Request code 2 returns the
     * comment count, and the screen opens with a fade.
     */
    public void openComments(FriendSongDM song) {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("src", "song");
        intent.putExtra("id", song.getSong_id());
        if (song.getFriend_no().equals(AppPreferences.getInstance().getSavedUser().getMobile()))
            intent.putExtra("is_user_post", true);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Opens FriendSongActivity with the contact under the "number" extra; a null contact does
     * nothing.
     */
    public void openProfile(String number) {
        if (number == null)
            return;
        Intent intent = new Intent(this, FriendSongActivity.class);
        intent.putExtra("number", number);
        startActivity(intent);
    }

    /**
     * isAlive is set because this runs before onResume on return, which lets refreshLikeState
     * repaint. Results without RESULT_OK or without data are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isAlive = true;

        if (resultCode != Activity.RESULT_OK)
            return;
        if (data == null)
            return;
        // 1: returned from the likes list, 2: returned from the comments screen
        if (requestCode == 1) {
            String id = data.getStringExtra("id");
            // -1 marks a missing size; a missing size, or any result while offline, is skipped.
            int size = data.getIntExtra("size", -1);
            Log.d("LIKE_COUNT_TESTING", "like count result 2 " + size);
            if (size < 0 || !AppUtils.isNetworkAvailable(this))
                return;
            FriendSongDatabase db = FriendSongDatabase.getInstance();
            // Unlike the post screen, the song and its views change only when the database exists
            // and the id is non-empty, so the stored and shown counts move together. Example: a
            // size of 4 sets 4 likes in the database and on screen.
            if (db != null && id != null && !id.isEmpty()) {
                db.updateLikes(id, size);
                song.setTotal_likes_counts(size);
                Log.d("LIKE_COUNT_TESTING", "update like count");
                refreshLikeState();

            }


        } else if (requestCode == 2) {
            String id = data.getStringExtra("id");
            int size = data.getIntExtra("size", -1);
            if (size < 0 || !AppUtils.isNetworkAvailable(this))
                return;
            FriendSongDatabase db = FriendSongDatabase.getInstance();
            // The comment count follows the same rule as likes: it is updated in the database and
            // on screen only when both are possible.
            if (db != null && id != null && !id.isEmpty()) {
                db.updateComments(id, size);
                song.setTotal_comments_count(size);
                Log.d("LIKE_COUNT_TESTING", "update comment count");
                commentsView.setText(getString(R.string.comment_count, song.getTotal_comments_count()));
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_single_song);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        rootLayout = (CoordinatorLayout) findViewById(R.id.avss_root);
        songId = getIntent().getStringExtra("id");
        Log.d("VIEWSINGLESONG", "sogn id " + songId);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.avss_swipe);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; loadSong shows its own loading message
                // instead.
                swipeRefresh.setRefreshing(false);
                loadSong();
            }
        });
        loadSong();
    }

    /**
     * Up navigation acts as Back; every item is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Marks the screen alive again; unlike the post screen, the like state is not repainted here.
     */
    @Override
    public void onResume() {
        super.onResume();
        isAlive = true;
    }

    /**
     * From here until onResume or a returned result, toggleLike and refreshLikeState do nothing.
     */
    @Override
    public void onStop() {
        super.onStop();
        isAlive = false;
    }


}
