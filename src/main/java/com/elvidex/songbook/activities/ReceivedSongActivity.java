/*
 * Shows one song recommendation, named by the "id" intent extra, together with its reply thread.
 * The activity is itself the Retrofit callback for the details request; onResponse stores
 * receivedSong and showSongDetails fills the header, the cover art and the comments. Posting a
 * reply goes through SongCommentCallback. Deleting a long-pressed reply goes through
 * IdResultCallback, which carries the row position back to onIdSuccess. postButton is disabled
 * while details load or a reply is in flight. Pull to refresh repeats the details request.
 */
package com.elvidex.songbook.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.DialogHelper;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.adapters.ReceivedCommentAdapter;
import com.elvidex.songbook.data_models.retrofit.songs.RecievedSongCommentDM;
import com.elvidex.songbook.data_models.retrofit.songs.RecievedSongDM;
import com.elvidex.songbook.interfaces.OnTextChangedListener;
import com.elvidex.songbook.interfaces.retrofit.songs.DeleteReply;
import com.elvidex.songbook.interfaces.retrofit.songs.GetRecieveSongDetails;
import com.elvidex.songbook.interfaces.retrofit.songs.PostReplyToSendSong;
import com.elvidex.songbook.network.callbacks.IdResultCallback;
import com.elvidex.songbook.network.callbacks.SongCommentCallback;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * this activity shows the songs received from a users friend
 *
 */

public class ReceivedSongActivity extends BaseActivity implements ReceivedCommentAdapter.CommentLongClickListener,
        SongCommentCallback.SongCommentListener, IdResultCallback.IdResultListener,
        retrofit2.Callback<RecievedSongDM> {

    // ui
    CircleImageView userImage, songImage;
    TextView userName, postButton;
    TextView songName, artistName;
    RecyclerView commentsList;

    SwipeRefreshLayout swipeRefresh;

    // comment adapter
    ReceivedCommentAdapter commentsAdapter;

    // views
    EditText replyInput;

    // basic song details
    String songId;
    /**
     * This is null until a details response succeeds; the click listeners read it when they are
     * clicked.
     */
    RecievedSongDM receivedSong;

    // get song details
    Call<RecievedSongDM> detailsCall;

    // the root layout
    CoordinatorLayout rootLayout;


    /**
     * The row position travels through IdResultCallback and comes back as the id in onIdSuccess,
     * where it selects the row to remove.
     */
    private void deleteReply(RecievedSongCommentDM comment, int position) {

        showLoadingWithMessage("Deleting...");

        // send a delete request here
        DeleteReply deleteReply = ApiClient.createService(DeleteReply.class, AppPreferences.getInstance().getToken());
        deleteReply.delete(comment.getBucket_id(), comment.getComment_id()).enqueue(new IdResultCallback(position, this));
    }

    /**
     * A null contact opens nothing; otherwise the friend's songs screen gets it as the "number"
     * extra.
     */
    private void openFriendSongs(String contact) {

        if (contact != null) {
            Intent intent = new Intent(this, FriendSongActivity.class);
            intent.putExtra("number", contact);
            startActivity(intent);
        }
    }

    /**
     * Without a song id nothing happens. Each call replaces detailsCall, which onDestroy cancels.
     */
    private void loadSongDetails() {
        if (!AppUtils.isNotEmpty(songId)) return;

        // Posting stays disabled until showSongDetails enables it again.
        postButton.setEnabled(false);
        showLoadingWithMessage("Loading...");

        GetRecieveSongDetails getRecieveSongDetails = ApiClient.createService(GetRecieveSongDetails.class,
                AppPreferences.getInstance().getToken());
        detailsCall = getRecieveSongDetails.get(songId);
        detailsCall.enqueue(this);
    }

    private void showSongDetails() {
        // show the song details from receivedSong
        if (receivedSong == null)
            return;

        // Images are only requested when their URL is non-empty. A failed load shows the launcher
        // icon, and noPlaceholder leaves the current image in place while loading.
        if (AppUtils.isNotEmpty(receivedSong.getProfile_pic())) {
            // load the user image
            Picasso.with(this)
                    .load(receivedSong.getProfile_pic())
                    .error(getResources().getDrawable(R.mipmap.ic_launcher))
                    .noPlaceholder()
                    .into(userImage);
        }

        userName.setText(receivedSong.getFull_name());
        songName.setText(receivedSong.getSong_title());
        artistName.setText(receivedSong.getArtists());

        if (AppUtils.isNotEmpty(receivedSong.getCover_art())) {
            // a image was returned. Set it
            Picasso.with(this)
                    .load(receivedSong.getCover_art())
                    .error(getResources().getDrawable(R.mipmap.ic_launcher))
                    .noPlaceholder()
                    .into(songImage);
        }

        // Comments
        ArrayList<RecievedSongCommentDM> comments = receivedSong.getComment_data();
        // A null or empty comment list leaves the adapter's current comments unchanged.
        if (commentsAdapter != null && comments != null && comments.size() > 0) {
            commentsAdapter.setComments(comments);
        }

        postButton.setEnabled(true);

        // add onclick listeners
        LinearLayout songContainer = (LinearLayout) findViewById(R.id.fa_song_container);
        // The listeners are set again on every successful load, and each click reads the current
        // receivedSong.
        songContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSongYoutube(receivedSong);
            }
        });


        // user image
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFriendSongs(receivedSong.getContact());
            }
        });

        // user name
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFriendSongs(receivedSong.getContact());
            }
        });
    }

    private void postReply() {

        String comment = replyInput.getText().toString();
        // Only a completely empty reply is rejected; text made only of spaces is still sent.
        if (songId == null || songId.isEmpty() || comment.isEmpty())
            return;

        // stop clicks
        postButton.setEnabled(false);
        showLoadingWithMessage("Sending reply...");

        PostReplyToSendSong postingSong = ApiClient.createService(PostReplyToSendSong.class, AppPreferences.getInstance().getToken());
        postingSong.post(songId, comment).enqueue(new SongCommentCallback(this));
    }

    /**
     * {@link SongCommentCallback.SongCommentListener}; when a comment is successfully posted
     * @param comment comment posted
     */
    @Override
    public void onCommentPosted(RecievedSongCommentDM comment) {
        // The input is cleared only on success, so after onCommentError the typed reply remains
        // for another try.
        hideLoading();
        postButton.setEnabled(true);

        if (commentsAdapter != null && comment != null)
            commentsAdapter.addComment(comment);

        if (replyInput != null)
            replyInput.setText("");
    }

    @Override
    public void onCommentLongClick(final RecievedSongCommentDM comment, final int position) {

        // A confirmed long press deletes the reply at the position the adapter reported.
        if (comment == null) return;

        // delete comment after receiving a long click
        DialogHelper.showCancelableYesNoDialog(this,
                "Delete reply?", "This reply will be deleted permanently",
                "Delete", "Cancel", true, new OnTextChangedListener() {

                    @Override
                    public void onTextChanged(String value) {

                        // The dialog reports "YES" on confirmation; any other value leaves the
                        // reply in place.
                        if (value.equals("YES")) {
                            deleteReply(comment, position);
                        }
                    }
                });
    }

    public void openSongYoutube(RecievedSongDM song) {
        // Opens YouTube using the song title and artists.
        AppUtils.openYoutube(this, song.getSong_title(), song.getArtists());
    }

    @Override
    public void onCommentError(String errorMessage) {

        // This does not check isAlive, unlike the delete callbacks.
        hideLoading();
        postButton.setEnabled(true);
        AppUtils.showSnackbar(rootLayout, errorMessage);
    }

    /**
     * {@link IdResultCallback.IdResultListener}; called if there is a problem deleting a comment
     * @param msg problem description message
     */
    @Override
    public void onError(String msg) {

        // Delete results that arrive after the activity stops are dropped, and the loading
        // indicator is not touched.
        if (!isAlive) // dont do anything if this activity is not active
            return;

        hideLoading();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * {@link IdResultCallback.IdResultListener} callback; called when a message is successfully deleted.
     * @param id id here is the position of the item removed
     */
    @Override
    public void onIdSuccess(int id) {

        if (!isAlive) // no need to perform a change if this is not the active activity
            return;

        // hide the loading indicator
        hideLoading();
        Toast.makeText(this, "Deleted successfully", Toast.LENGTH_SHORT).show();

        if (commentsAdapter != null) {
            // Removes the row at the position that was passed to deleteReply.
            commentsAdapter.removeComment(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recieved_song_two);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Recommendations");
        }

        rootLayout = (CoordinatorLayout) findViewById(R.id.arst_root);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.arst_swipe);
        userImage = (CircleImageView) findViewById(R.id.asf_user_image);
        songImage = (CircleImageView) findViewById(R.id.asf_song_image);
        userName = (TextView) findViewById(R.id.asf_name);
        songName = (TextView) findViewById(R.id.asf_song_name);
        artistName = (TextView) findViewById(R.id.asf_artist);
        commentsList = (RecyclerView) findViewById(R.id.arst_rv);


        // set up the list
        commentsList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(1000L);
        animator.setRemoveDuration(1000L);
        commentsList.setItemAnimator(animator);

        // edit text
        replyInput = (EditText) findViewById(R.id.anf_staus);

        // send button
        postButton = (TextView) findViewById(R.id.anf_post);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postReply();
            }
        });

        // setup the comment adapter
        commentsAdapter = new ReceivedCommentAdapter(this, this);
        // The adapter is attached before any data arrives, so showSongDetails can fill it later.
        commentsList.setAdapter(commentsAdapter);

        // get the reciever song id
        songId = getIntent().getStringExtra("id");

        // setup pull to refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The pull spinner is hidden at once; progress is shown by the loading indicator
                // in loadSongDetails.
                swipeRefresh.setRefreshing(false);
                loadSongDetails();
            }
        });

        loadSongDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A details request still pending is cancelled with the screen.
        if (detailsCall != null)
            detailsCall.cancel();
    }

    @Override
    public void onFailure(Call<RecievedSongDM> call, Throwable t) {
        // Network failures show a generic message, because no response exists to take an error
        // from.
        Log.d("BUCKET_BCD", "success failed " + t.getMessage());
        hideLoading();
        AppUtils.showSnackbar(rootLayout, CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onResponse(Call<RecievedSongDM> call, Response<RecievedSongDM> response) {
        hideLoading();

        // Only 200 and 201 count as success. For example, a 204 passes isSuccessful but still
        // shows the error snackbar.
        if (!response.isSuccessful() ||
                ((response.code() != 200) && (response.code() != 201))) {
            Log.d("BUCKET_BCD", "success nope");
            AppUtils.showSnackbar(rootLayout, CommonUtils.getResponseErrorMessage(response));
            return;
        }

        Log.d("BUCKET_BCD", "success");
        // The body may be null; showSongDetails then returns early and leaves posting disabled.
        receivedSong = response.body();

        // show the loaded songs
        showSongDetails();

    }
}
