/*
 * Shows one friend's songs in a list and lets the user open, like, bookmark and comment on them.
 * setFriend starts a GetShuffledFriendSongsAsync task that returns locally stored songs to
 * onFriendSongsLoaded. On the first pass, that method starts a FriendSongsTask against the server.
 * Its answer comes back through onSongsReceived or onSongsSaved, which set loaded and then either
 * show the songs or rerun the local task. isActive is set in onCreateView and onResume and cleared
 * in onStop, and it gates the load, like and padding callbacks. Counts changed in the likes and
 * comments screens come back through onActivityResult and are written to the adapter and to
 * FriendSongDatabase.
 */
package com.elvidex.songbook.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.activities.CommentActivity;
import com.elvidex.songbook.activities.InviteFriendsActivity;
import com.elvidex.songbook.activities.friends.UserListActivity;
import com.elvidex.songbook.adapters.FriendSongAdapter2;
import com.elvidex.songbook.database.BookmarkDao;
import com.elvidex.songbook.database.FriendSongDatabase;
import com.elvidex.songbook.network.callbacks.BookmarkClickCallback;
import com.elvidex.songbook.network.callbacks.SongLikeCallback;
import com.elvidex.songbook.tasks.FriendSongsTask;
import com.elvidex.songbook.tasks.GetShuffledFriendSongsAsync;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.interfaces.retrofit.songs.AddRemoveBookmark;
import com.elvidex.songbook.interfaces.retrofit.songs.LikeUnlikeSong;
import com.swinguff.android.R;

import java.util.ArrayList;

import retrofit2.Call;

public class FriendSongFragment extends Fragment implements View.OnClickListener,
        FriendSongAdapter2.FriendSongListener, GetShuffledFriendSongsAsync.ShuffledFriendSongsCallback,
        FriendSongsTask.FriendSongsListener, BookmarkClickCallback.BookmarkClickListener,
        SongLikeCallback.LikeListener {

    private String firstParam;
    private String secondParam;
    /**
     * Holds the most recent bookmark or like request; each tap replaces it with a new call.
     */
    Call<ErrorResponse> call;
    /**
     * False until a server answer has been handled. setFriend and onCreateView reset it, and
     * onFriendSongsLoaded reads it to decide whether a server fetch starts.
     */
    boolean loaded;
    /**
     * True from onCreateView or onResume until onStop; load results, padding and like updates are
     * ignored while it is false.
     */
    boolean isActive;

    public FriendSongFragment() {
    }

    public static FriendSongFragment newInstance() {
        return new FriendSongFragment();
    }


    /**
     * Request code 1 comes from onLikesClick and code 2 from onCommentClick. Each result carries
     * the song id, the new count under "size" and the row position. A missing count reads as -1
     * and drops the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (requestCode == 1) {
            String id = data.getStringExtra("id");
            int likesCount = data.getIntExtra("size", -1);
            int position = data.getIntExtra("position", -1);
            if (likesCount < 0) return;
            // With no network the result is dropped before either the adapter or the database is
            // touched.
            if (!AppUtils.isNetworkAvailable(context)) return;
            // A missing position only skips the row update; the database is still updated when the
            // id is present.
            if (adapter != null && position != -1) {
                adapter.updateLikeCount(likesCount, position);
            }
            // The adapter row may already be updated when this returns early on a null database or
            // an empty id.
            FriendSongDatabase db = FriendSongDatabase.getInstance();
            if (db == null || !AppUtils.isNotEmpty(id)) return;
            db.updateLikes(id, likesCount);
        } else if (requestCode == 2) {
            String id = data.getStringExtra("id");
            int commentsCount = data.getIntExtra("size", -1);
            int position = data.getIntExtra("position", -1);
            Log.d("FRIEND_SONG_FRAGMENT", "on activity result " + position);
            if (commentsCount < 0) return;
            if (!AppUtils.isNetworkAvailable(context)) return;
            if (adapter != null && position != -1) {
                adapter.updateCommentCount(commentsCount, position);
            }
            FriendSongDatabase db = FriendSongDatabase.getInstance();
            if (db == null || !AppUtils.isNotEmpty(id)) return;
            db.updateComments(id, commentsCount);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    /**
     * Measured height of the refer view, set inside applyListPadding's layout listener and used as
     * the list's bottom padding.
     */
    int referViewHeight;
    /**
     * Pixels supplied by setFriend that are subtracted from the refer view's overflow in
     * applyListPadding.
     */
    int bottomPadding;

    Context context;
    RecyclerView recyclerView;
    FriendSongAdapter2 adapter;

    private FriendSongCallback listener;

    ProgressBar progressBar;

    LinearLayout referView;

    /**
     * Keeps the host activity as context for the later callbacks, toasts and intents. The refer
     * view starts hidden and only a "false" access flag from the server shows it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_friend_song_f, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.ah_progress_bar);
        referView = (LinearLayout) view.findViewById(R.id.refer_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.afs_old_songs_rv);

        LinearLayout referFriendsView = (LinearLayout) view.findViewById(R.id.lrf_refer_friends);
        referFriendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, InviteFriendsActivity.class));
            }
        });

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        // Rows fade in and out over one second when the adapter's items change.
        animator.setAddDuration(1000);
        animator.setRemoveDuration(1000);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(animator);
        // Keeps up to 20 off-screen rows bound so that scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);

        referView.setVisibility(View.GONE);
        referView.setOnClickListener(null);

        // A recreated view starts with loaded false, so the next load repeats the server fetch.
        isActive = true;
        loaded = false;
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        Log.d("FRIEND_SONG_FRAGMENT", "onResume " + isActive);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
        Log.d("FRIEND_SONG_FRAGMENT", "onStop " + isActive);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    FriendDM friend;

    /**
     * friend must not be null, because fetchSongs reads its contact. Resetting loaded makes the
     * new friend's first local load also start a server fetch.
     */
    public void setFriend(FriendDM friend, int bottomPadding) {
        this.friend = friend;
        this.bottomPadding = bottomPadding;
        loaded = false;
        fetchSongs(true);
    }

    /**
     * Results arrive in onFriendSongsLoaded. onSongsSaved passes false because it has already
     * hidden the progress bar.
     */
    private void fetchSongs(boolean showProgress) {
        if (showProgress) AppUtils.showProgress(progressBar);
        GetShuffledFriendSongsAsync task = new GetShuffledFriendSongsAsync(
                friend.getContact(), FriendSongFragment.this);
        task.execute(null, null, null);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {

        }
    }

    /**
     * Shows the bookmark showcase once per fragment class, tracked by an intro flag keyed on the
     * class name. The listener waits for the next layout so that row 0 has a view holder, and it
     * removes itself on its first call. With no row 0 the flag stays unset, so a later load tries
     * again. context must be a BaseActivity for the cast.
     */
    private void showBookmarkHint() {
        if (AppPreferences.getInstance().isIntroFlagSet(getClass().getName())) return;
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                        if (holder != null) {
                            AppUtils.showShowcaseWithListener(
                                    (BaseActivity) context,
                                    holder.itemView.findViewById(R.id.afs_bookmark), "Bookmark",
                                    "Tap on this button to bookmark this song.", null);
                            AppPreferences.getInstance()
                                    .setIntroFlag(FriendSongFragment.this.getClass().getName(), true);
                        }
                    }
                }
        );
    }

    /**
     * Opens YouTube using the song's title and artist.
     */
    @Override
    public void onSongClick(FriendSongDM song) {
        String title = song.getTitle();
        String artist = song.getArtist();
        AppUtils.openYoutube(getActivity(), title, artist);
    }

    /**
     * The row position goes to UserListActivity so that onActivityResult can update the same row
     * with the returned count.
     */
    @Override
    public void onLikesClick(FriendSongDM song, int position) {
        Log.d("LIKE_COUNT_TESTING", "like count clicke " + song.getTitle());
        Intent intent = new Intent(context, UserListActivity.class);
        intent.putExtra("src", "LIKES");
        intent.putExtra("id", song.getSong_id());
        intent.putExtra("position", position);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCommentClick(FriendSongDM song, int position) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("src", "song");
        intent.putExtra("id", song.getSong_id());
        intent.putExtra("position", position);
        Log.d("FRIEND_SONG_FRAGMENT", "commentclicked " + position);
        // A song whose friend number equals the saved user's mobile is flagged as the user's own
        // post. getFriend_no must not be null here.
        if (song.getFriend_no().equals(AppPreferences.getInstance().getSavedUser().getMobile())) {
            intent.putExtra("is_user_post", true);
        }
        startActivityForResult(intent, 2);
        // Replaces the default activity animation with a fade.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // Shows the given songs; until the server has answered once, a server fetch follows.
    @Override
    public void onFriendSongsLoaded(ArrayList<FriendSongDM> songs) {
        // Results that arrive after onStop are dropped, and loaded keeps its old value. The same
        // guard in onSongsReceived and onSongsSaved returns before loaded is set.
        if (!isActive) return;
        // A null list leaves the current rows and the progress bar as they are. Only the loaded
        // branch below hides the progress bar in that case.
        if (songs != null) {
            AppUtils.hideProgress(progressBar);
            AppUtils.hideEmptyState(this);
            if (recyclerView.getAdapter() != null) {
                adapter = (FriendSongAdapter2) recyclerView.getAdapter();
                adapter.setSongs(songs);
            } else {
                adapter = new FriendSongAdapter2(context, songs, FriendSongFragment.this);
                recyclerView.setAdapter(adapter);
            }
            showBookmarkHint();
        }
        // Used only in the loaded branch, where an empty or null result shows the "No songs found"
        // state.
        boolean empty = songs == null || songs.size() == 0;
        // The first pass shows the shuffled local songs and starts the server fetch.
        // onSongsReceived and onSongsSaved set loaded first, so the pass they trigger lands in the
        // else branch and no second server task starts.
        if (!loaded) {
            FriendSongsTask task = new FriendSongsTask(friend.getContact(), FriendSongFragment.this);
            task.execute(null, null, null);
        } else {
            AppUtils.hideProgress(progressBar);
            if (empty) {
                AppUtils.showEmptyState(
                        FriendSongFragment.this, "No songs found", "", null, null);
            } else {
                AppUtils.hideEmptyState(FriendSongFragment.this);
            }
        }
    }

    /**
     * Called when the server task stored the songs locally instead of returning them. With no
     * error, the local task is rerun to read them back.
     */
    @Override
    public void onSongsSaved(String haveFullAccess, String errorMessage) {
        if (!isActive) return;
        AppUtils.hideProgress(progressBar);
        loaded = true;
        // haveFullAccess must not be null. Only the exact string "false" shows the refer view and
        // pads the list.
        if (haveFullAccess.equals("false")) applyListPadding();
        // On an error, the list keeps what it already shows. Because loaded is now true, no
        // further server fetch starts.
        if (AppUtils.isNotEmpty(errorMessage)) {
            errorMessage = CommonUtils.resolveErrorMessage(errorMessage);
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            fetchSongs(false);
        }
    }

    @Override
    public void onSongsReceived(ArrayList<FriendSongDM> songs, String haveFullAccess, String errorMessage) {
        if (!isActive) return;
        AppUtils.hideProgress(progressBar);
        // loaded must be set before onFriendSongsLoaded runs below. Otherwise that call would see
        // loaded false and start another FriendSongsTask, and the fetch would repeat without end.
        loaded = true;
        if (haveFullAccess.equals("false")) applyListPadding();
        // As in onSongsSaved, an error leaves the current rows in place. The toast shows the
        // resolved message instead of the songs.
        if (AppUtils.isNotEmpty(errorMessage)) {
            errorMessage = CommonUtils.resolveErrorMessage(errorMessage);
            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            onFriendSongsLoaded(songs);
        }
    }

    /**
     * Ignored before the view exists or while the fragment is stopped.
     */
    public void setNestedScrolling(boolean isNestedScrollingEnabled) {
        if (isActive && recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(isNestedScrollingEnabled);
        }
    }

    // Shows the refer view and pads the list by the part of it that falls below the screen.
    private void applyListPadding() {
        referView.setVisibility(View.VISIBLE);
        referView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        referViewHeight = referView.getMeasuredHeight();
                        // The screen bottom used here is the intro height stored in
                        // AppPreferences, not a fresh measurement.
                        int screenHeight = AppPreferences.getInstance().getIntroHeight();
                        int[] coords = new int[]{0, 0};
                        referView.getLocationOnScreen(coords);
                        int viewTop = coords[1];
                        int viewHeight = referView.getHeight();
                        int viewBottom = viewTop + viewHeight;
                        // Gives the number of pixels the refer view extends below screenHeight.
                        // Example: top 1700, height 200, screenHeight 1800, so the bottom is 1900
                        // and overflowPadding is 100.
                        int overflowPadding = (viewBottom > screenHeight ? viewBottom - screenHeight : 0);
                        // bottomPadding is taken off only when the overflow is larger. For
                        // example, overflow 100 with bottomPadding 40 becomes 60, but overflow 30
                        // with bottomPadding 40 stays 30.
                        if (overflowPadding > bottomPadding) overflowPadding -= bottomPadding;
                        // Removing the listener makes the measurement run once for each
                        // applyListPadding call rather than on every layout.
                        referView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        setPadding(referViewHeight, overflowPadding);
                    }
                }
        );
    }

    /**
     * Dropped while the fragment is inactive, so a layout pass after onStop leaves the padding
     * unchanged.
     */
    private void setPadding(int listPadding, int overflowPadding) {
        if (!isActive) return;
        if (referView != null) {
            // The refer view gets 20 extra pixels of bottom padding on top of the overflow.
            referView.setPadding(0, 0, 0, overflowPadding + 20);
        }
        if (recyclerView != null) {
            // With clipping off, rows can scroll through the padded area instead of stopping above
            // it.
            recyclerView.setClipToPadding(false);
            // The bottom padding is the refer view height plus the overflow. With referViewHeight 200
            // and overflowPadding 60, the list gets 260 and the refer view gets 80.
            recyclerView.setPadding(0, 10, 0, listPadding + overflowPadding);
        }
    }

    public interface FriendSongCallback {
    }

    /**
     * The server toggles the bookmark. BookmarkClickCallback reports the outcome to
     * onBookmarkSaved with the song, its row and a status string.
     */
    @Override
    public void onBookmarkClick(FriendSongDM song, int position) {
        call = ApiClient.createService(AddRemoveBookmark.class,
                AppPreferences.getInstance().getToken()).post(song.getSong_id());
        call.enqueue(new BookmarkClickCallback(song, position, FriendSongFragment.this));
    }

    /**
     * The song's own is_bookmarked value decides the action first. "true" removes the bookmark and
     * "false" adds it, whatever the status says. status is consulted only when is_bookmarked is
     * neither value, and is_bookmarked must not be null. The toast appears only when an adapter
     * exists to refresh the row.
     */
    @Override
    public void onBookmarkSaved(FriendSongDM song, int position, String status) {
        BookmarkDao dao = BookmarkDao.getInstance();
        if (dao == null || song == null) return;
        String isBookmarked = song.getIs_bookmarked();
        if (isBookmarked.equals("true")) {
            dao.removeBookmark(song);
            song.setIs_bookmarked("false");
        } else if (isBookmarked.equals("false")) {
            dao.addBookmark(song);
            song.setIs_bookmarked("true");
        } else if (status.equals("true")) {
            dao.addBookmark(song);
            song.setIs_bookmarked("true");
        } else if (status.equals("false")) {
            dao.removeBookmark(song);
            song.setIs_bookmarked("false");
        }
        if (adapter != null) {
            adapter.replaceItem(position, song);
            Toast.makeText(context, "true".equals(song.getIs_bookmarked()) ? "Song bookmarked" : "Bookmark removed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHeartClick(FriendSongDM song, int position) {
        // The like state is flipped before the request so the row changes at once. onError
        // flips it back.
        toggleLike(song, position);
        // SongLikeCallback gets the row and song so that a failure can undo the flip on the same
        // row.
        call = ApiClient.createService(LikeUnlikeSong.class,
                AppPreferences.getInstance().getToken()).likeunlike(song.getSong_id());
        call.enqueue(new SongLikeCallback(FriendSongFragment.this, position, song));
    }

    /**
     * Flips the like back through toggleLike, which also pushes the restored state and count to
     * the row, then shows the message.
     */
    @Override
    public void onError(String errorMessage, FriendSongDM song, int position) {
        toggleLike(song, position);
        if (!AppUtils.isNotEmpty(errorMessage)) {
            errorMessage = CommonUtils.resolveErrorMessage(errorMessage);
        }
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Used for failures that have no song attached; the message is shown as a toast.
     */
    @Override
    public void onError(String error) {
        if (!AppUtils.isNotEmpty(error)) {
            error = CommonUtils.resolveErrorMessage(error);
        }
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any liked value other than "true" counts as not liked. For example, "true" with 5 likes
     * becomes "false" with 4, and "false" with 4 becomes "true" with 5. The song is left unchanged
     * while the fragment is inactive.
     */
    private void toggleLike(FriendSongDM song, int position) {
        if (!isActive || song == null) return;
        if (song.getHave_user_liked().equals("true")) {
            song.setHave_user_liked("false");
            int likesCount = song.getTotal_likes_counts();
            likesCount--;
            song.setTotal_likes_counts(likesCount);
        } else {
            song.setHave_user_liked("true");
            int likesCount = song.getTotal_likes_counts();
            likesCount++;
            song.setTotal_likes_counts(likesCount);
        }
        refreshLikeState(song, position);
    }

    /**
     * Sends both the liked flag and the like count to the adapter for that row. It does nothing
     * while inactive or before the adapter exists.
     */
    public void refreshLikeState(FriendSongDM song, int position) {
        if (isActive) {
            Log.d("LIKE_BTN_TESTING", "likeunlike fsa");
            if (adapter != null) {
                adapter.updateLikedState(song.getHave_user_liked(), position);
                adapter.updateLikeCount(song.getTotal_likes_counts(), position);
            }
        }
    }
}
