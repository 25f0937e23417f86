/*
 * Shows the user's bookmarked songs, loaded by GetFriendSongsAsync, and lets the user remove one.
 * onFriendSongsLoaded fills a FriendSongAdapter or shows an empty state. Deleting a row stores the
 * song and asks for confirmation. The positive choice posts the song id to AddRemoveBookmark with
 * this activity as the Retrofit callback. A 200 or 201 reply removes the song from the local
 * BookmarkDao and from the adapter.
 */
package com.elvidex.songbook.activities;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.adapters.FriendSongAdapter;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.database.BookmarkDao;
import com.elvidex.songbook.interfaces.retrofit.songs.AddRemoveBookmark;
import com.elvidex.songbook.network.DialogHelper;
import com.elvidex.songbook.tasks.GetFriendSongsAsync;
import com.swinguff.android.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class BookMarkActivity extends BaseActivity implements FriendSongAdapter.SongActionListener,
        GetFriendSongsAsync.FriendSongListener, DialogHelper.DialogListener, retrofit2.Callback<ErrorResponse> {

    RecyclerView recyclerView;
    FriendSongAdapter adapter;
    CoordinatorLayout rootLayout;
    Call<ErrorResponse> removeBookmarkCall;
    /**
     * The song awaiting confirmation or removal. The neutral and negative choices clear it, but it
     * is kept through the request so that onResponse knows which song to drop.
     */
    FriendSongDM selectedSong;
    DialogHelper confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_mark);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Bookmarked songs");
        }
        rootLayout = (CoordinatorLayout) findViewById(R.id.ab_root);
        confirmDialog = new DialogHelper(this);
        recyclerView = (RecyclerView) findViewById(R.id.abm_rv);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(itemAnimator);
        // Keeps up to 20 off-screen rows bound, so scrolling back to them does not bind them
        // again.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        new GetFriendSongsAsync(this).execute(null, null, null);
    }

    /**
     * A tap passes the song's title and artist to AppUtils.openYoutube.
     */
    @Override
    public void onSongClick(FriendSongDM song) {
        AppUtils.openYoutube(this, song.getTitle(), song.getArtist());
    }

    @Override
    public void onFriendSongsLoaded(ArrayList<FriendSongDM> songs) {
        if (songs != null && songs.size() > 0) {
            AppUtils.hideKeyboard(this);
            // The adapter is created empty, attached, and then filled through addSongs.
            adapter = new FriendSongAdapter(this, this);
            recyclerView.setAdapter(adapter);
            adapter.addSongs(songs);
        } else {
            AppUtils.showEmptyState(this, "No bookmarked songs found.", "Why don't you go and checkout some " +
                    "friends profile and start bookmarking songs.", null, null);
        }
    }

    @Override
    public void onSongDelete(FriendSongDM song) {
        selectedSong = song;
        confirmDialog.showDialog("Remove bookmark", "Are you sure?", "Remove", "Cancel", null, false);
    }

    /**
     * The null check skips the request if another dialog choice has cleared the selection.
     */
    @Override
    public void onPositiveClicked() {
        if (selectedSong != null) {
            showLoadingWithMessage("Removing bookmark...");
            AddRemoveBookmark removeBookmarkService = ApiClient.createService(AddRemoveBookmark.class, AppPreferences.getInstance().getToken());
            // Only the song id is sent, and the reply arrives in onResponse or onFailure.
            removeBookmarkCall = removeBookmarkService.post(selectedSong.getSong_id());
            removeBookmarkCall.enqueue(this);
        }
    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        hideLoading();
        AppUtils.showSnackbar(rootLayout, CommonUtils.getResponseErrorMessage(null));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        hideLoading();
        // Only 200 or 201 counts as success. Any other reply leaves the local copy and the list
        // unchanged and shows the server's error.
        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {
            if (selectedSong != null) {
                // getInstance may return null, in which case only the server copy is removed.
                BookmarkDao bookmarkDao = BookmarkDao.getInstance();
                if (bookmarkDao != null) {
                    bookmarkDao.removeBookmark(selectedSong);
                }
                if (adapter != null) {
                    // The adapter is given the song object rather than a row position.
                    adapter.removeSong(selectedSong);
                }
            }
        } else {
            AppUtils.showSnackbar(rootLayout, CommonUtils.getResponseErrorMessage(response));
        }
    }

    /**
     * isAlive is set here as BaseActivity also does, so the show helpers act only between resume
     * and stop.
     */
    @Override
    public void onResume() {
        super.onResume();
        isAlive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isAlive = false;
    }

    /**
     * Neither the neutral nor the negative choice removes anything; both drop the pending song.
     */
    @Override
    public void onNeutralClicked() {
        selectedSong = null;
    }

    @Override
    public void onNegativeClicked() {
        selectedSong = null;
    }
}
