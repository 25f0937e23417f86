/*
 * Shows one friend's posts in a paged list, fetched from the server, with a fallback to the
 * locally stored feed when the first request fails. setFriend starts refreshFeed, whose page-1
 * result arrives in onResponse or onFailure; onFailure reads the stored feed through
 * GetNewsFeedAsync into onNewsFeedLoaded. Scrolling near the end calls loadNextPage, answered by
 * onPageLoaded or onError. currentPage, loadingMore, endReached and attached are shared by these
 * paths. Likes are flipped in the list before the request and flipped back on failure, and deletes
 * go through a confirm dialog to a status callback that removes the row.
 */
package com.elvidex.songbook.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.DialogHelper;
import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.activities.CommentActivity;
import com.elvidex.songbook.activities.PickFriendsActivity;
import com.elvidex.songbook.activities.friends.UserListActivity;
import com.elvidex.songbook.adapters.NewsFeedAdapter;
import com.elvidex.songbook.database.NewsFeedDatabase;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;
import com.elvidex.songbook.interfaces.OnTextChangedListener;
import com.elvidex.songbook.interfaces.retrofit.newsfeed.GetUserFeed;
import com.elvidex.songbook.interfaces.retrofit.newsfeed.LikeUnlikePost;
import com.elvidex.songbook.interfaces.retrofit.newsfeed.RemovePostFeed;
import com.elvidex.songbook.network.callbacks.NewsFeedMoreCallback;
import com.elvidex.songbook.network.callbacks.NewsFeedCallback2;
import com.elvidex.songbook.network.callbacks.PostLikeCallback;
import com.elvidex.songbook.network.callbacks.PostStatusCallback;
import com.elvidex.songbook.tasks.GetNewsFeedAsync;
import com.swinguff.android.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for the feed adapter, the stored-feed task and the like, delete and paging
 * callbacks, as the Retrofit callback for the page-1 request, and as the callback of its own
 * Handler.
 */
public class FriendFeedFragment extends Fragment
        implements NewsFeedAdapter.NewsFeedListener, GetNewsFeedAsync.NewsFeedCallback, PostLikeCallback.PostLikeListener, PostStatusCallback.PostStatusListener, NewsFeedMoreCallback.NewsFeedMoreListener, NewsFeedCallback2.NewsFeedPageListener, Callback<ArrayList<NewsFeedDM>>, Handler.Callback {

    /**
     * Argument keys read in onCreate into paramOne and paramTwo.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Supplies the contact used by every feed request; a friendship status of 6 selects the
     * own-post menu in onFeedImageClick.
     */
    FriendDM friend;
    Context context;
    /**
     * Set true in onCreateView and false in onDetach; callbacks check it before touching views or
     * showing toasts.
     */
    boolean attached;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    NewsFeedAdapter adapter;
    /**
     * loadingMore blocks a second page request while one is pending, and endReached stops paging;
     * both come from onPageLoaded, and onError clears loadingMore.
     */
    boolean loadingMore, endReached, refreshing;
    ProgressBar progressBar;
    /**
     * One-based page number, raised before each next-page request and lowered again when that page
     * fails or comes back empty, so the next scroll asks for the same page.
     */
    int currentPage;
    Call<ArrayList<NewsFeedDM>> feedCall;
    /**
     * Created in onCreateView with this fragment as its callback, so messages it receives go to
     * handleMessage.
     */
    Handler handler;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: 10 visible rows starting at position 90 of 100 gives 10 + 90 >= 100, so
            // with at least 100 items loaded the next page is requested; lists under 100 items
            // never page.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            Log.d("FRIEND_ACTIVTY_FRAGEMTN", "scrolled recyvler view " + loadingMore + " " + endReached);
            // Loads the next page once the end of the list is visible
            if (!loadingMore && !endReached && (visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0 && totalItemCount >= 100) {
                Log.d("FRIEND_ACTIVTY_FRAGEMTN", "scrolled recyvler view loadmoreitems");
                loadNextPage();
            }
        }
    };
    private FeedListener listener;
    private String paramOne;
    private String paramTwo;

    public FriendFeedFragment() {
        // Required empty public constructor
    }

    /**
     * Runs in the background for the friend's contact and hands its result to onNewsFeedLoaded.
     */
    private void loadStoredFeed() {
        GetNewsFeedAsync feedTask = new GetNewsFeedAsync(friend.getContact(), this);
        feedTask.execute(null, null, null);
    }

    /**
     * The page is raised and loadingMore set before the request, so further scroll events cannot
     * start a duplicate call; NewsFeedCallback2 reports to onPageLoaded or onError, which undo the
     * increment when nothing arrives.
     */
    private void loadNextPage() {
        currentPage++;
        loadingMore = true;
        AppUtils.showProgress(progressBar);
        feedCall = ApiClient.createService(GetUserFeed.class, AppPreferences.getInstance().getToken()).get(friend.getContact(), currentPage);
        feedCall.enqueue(new NewsFeedCallback2(this));
    }


    public static FriendFeedFragment newInstance() {
        return new FriendFeedFragment();
    }

    /**
     * Restarts from page 1 and routes the reply to this fragment's onResponse and onFailure; the
     * spinner only appears over an empty list, so refreshing visible posts does not cover them.
     */
    private void refreshFeed() {
        currentPage = 1;

        if (adapter != null) {
            if (adapter.getItemCount() == 0) AppUtils.showProgress(progressBar);
        }
        feedCall = ApiClient.createService(GetUserFeed.class, AppPreferences.getInstance().getToken()).get(friend.getContact(), currentPage);
        feedCall.enqueue(this);
    }

    /**
     * Each call flips the flag and moves the count by one, so a second call restores the earlier
     * state. Example: "false" with 4 likes becomes "true" with 5, and a failed request turns it
     * back into "false" with 4. The flag is compared as the string "true".
     */
    private void toggleLike(NewsFeedDM feedDM, int position) {
        if (attached && feedDM != null) {
            if (feedDM.getHave_user_liked().equals("true")) {
                feedDM.setHave_user_liked("false");
                feedDM.setTotal_likes(feedDM.getTotal_likes() - 1);
            } else {
                feedDM.setHave_user_liked("true");
                feedDM.setTotal_likes(feedDM.getTotal_likes() + 1);
            }
            refreshLikeState(feedDM, position);
        }
    }

    /**
     * Builds the list and resets the paging flags; a restored state brings back the saved page
     * number.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_friend_activity_f, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.ah_progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.anf_recycler_view);
        layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Rows fade in and out over one second when added or removed.
        itemAnimator.setAddDuration(1000L);
        itemAnimator.setRemoveDuration(1000L);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);

        adapter = new NewsFeedAdapter(context, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        loadingMore = false;
        endReached = false;
        refreshing = false;
        attached = true;
        handler = new Handler(this);
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("current_page");
        }
        return view;
    }

    // Applies the like or comment count returned by the likes list or the comment screen
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 2 is the reply from the likes list started in onLikesClick, and code 1 is the
            // reply from the comment screen. Each carries the post id, the new total as "size" and
            // the row position. The -1 defaults mark missing extras, and the update is applied
            // only with a known position, a non-negative total and a network connection, to both
            // the list row and the stored post matched by id.
            if (requestCode == 2) {
                String id = data.getStringExtra("id");
                int total = data.getIntExtra("size", -1);
                int position = data.getIntExtra("position", -1);
                if (total >= 0 && AppUtils.isNetworkAvailable(context) && position != -1) {
                    if (adapter != null) adapter.updateLikeCount(total, position);
                    NewsFeedDatabase db = NewsFeedDatabase.getInstance();
                    if (db != null) db.updateTotalLikes(total, id);
                }
            } else if (requestCode == 1) {
                String id = data.getStringExtra("id");
                int total = data.getIntExtra("size", -1);
                int position = data.getIntExtra("position", -1);
                if (total >= 0 && AppUtils.isNetworkAvailable(context) && position != -1) {
                    if (adapter != null) adapter.updateCommentCount(total, position);
                    NewsFeedDatabase db = NewsFeedDatabase.getInstance();
                    if (db != null) db.updateTotalComments(total, id);
                }
            }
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
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Both menus are routed through one handler: delete goes to the confirm dialog and
     * send_to_friend to shareSong. Returning true marks every click as handled.
     */
    @Override
    public void onFeedImageClick(ImageView photo, final NewsFeedDM feedDM, final int position) {
        PopupMenu popupMenu = new PopupMenu(context, photo);
        if (friend.getFriendship_status() == 6) {
            popupMenu.inflate(R.menu.self_post_menu);
        } else {
            popupMenu.inflate(R.menu.comment_menu);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        confirmDelete(feedDM, position);
                        break;
                    case R.id.send_to_friend:
                        shareSong(feedDM);
                        break;
                }

                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public void onProfileClick(String contact) {

    }

    /**
     * A null friend is stored without starting a request.
     */
    public void setFriend(FriendDM friend) {
        this.friend = friend;
        if (this.friend != null) {
            refreshFeed();
        }
    }

    /**
     * Opens the friend picker in song-sending mode with the post's title and artists; a post with
     * an empty song title only shows a toast.
     */
    public void shareSong(NewsFeedDM feedDM) {
        if (feedDM != null && AppUtils.isNotEmpty(feedDM.getSong_title())) {
            Intent intent = new Intent(context, PickFriendsActivity.class);
            intent.putExtra("SRC", "SEND_SONG");
            intent.putExtra("title", feedDM.getSong_title());
            intent.putExtra("artist", feedDM.getArtists());
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "No song detected in this post", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The list changes before the server answers; PostLikeCallback carries the same item and
     * position back to onLikeFailed for the revert.
     */
    @Override
    public void onLikeClick(NewsFeedDM feedDM, int position) {
        toggleLike(feedDM, position);
        ApiClient.createService(LikeUnlikePost.class, AppPreferences.getInstance().getToken()).likeunlike(feedDM.getPost_id()).enqueue(new PostLikeCallback(feedDM, position, this));
    }

    @Override
    public void onLikeFailed(String message, NewsFeedDM feedDM, int position) {
        toggleLike(feedDM, position);
        Toast.makeText(context, CommonUtils.resolveErrorMessage(message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSongClick(String name, String artist) {
        AppUtils.openYoutube(getActivity(), name, artist);
    }

    /**
     * Cached items replace the whole list, and an empty or null result shows the empty state
     * instead.
     */
    @Override
    public void onNewsFeedLoaded(ArrayList<NewsFeedDM> feedItems) {
        if (feedItems != null && feedItems.size() > 0) {
            AppUtils.hideEmptyState(this);
            if (adapter != null) {
                adapter.clearFeed();
                adapter.setFeedItems(feedItems);
            }
        } else {
            AppUtils.showEmptyState(this, "No post found.", null, null, null);
        }
    }

    /**
     * Flags come from the paging callback as given. An empty page lowers currentPage so the page
     * number matches what was actually loaded.
     */
    @Override
    public void onPageLoaded(ArrayList<NewsFeedDM> feedItems, boolean loadingMore, boolean endReached) {
        if (attached) {
            AppUtils.hideProgress(progressBar);
            this.loadingMore = loadingMore;
            this.endReached = endReached;
            if (feedItems != null && feedItems.size() > 0) {
                if (adapter != null) adapter.appendFeed(feedItems);
            } else {
                currentPage--;
            }
        }
    }

    public void setNestedScrollingEnabled(boolean b) {
        if (attached && recyclerView != null) recyclerView.setNestedScrollingEnabled(b);
    }

    /**
     * Hides the activity's loading dialog and removes the deleted row at the position captured
     * when the delete started.
     */
    @Override
    public void onStatusSuccess(int position) {
        if (attached) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.hideLoading();
            }
            if (adapter != null) {
                adapter.removeAt(position);
            }
        }
    }

    /**
     * Request code 2 brings the new like count back through onActivityResult.
     */
    @Override
    public void onLikesClick(NewsFeedDM feedDM, int position) {
        Intent intent = new Intent(context, UserListActivity.class);
        intent.putExtra("src", "NEWSFEED_LIKES");
        intent.putExtra("id", feedDM.getPost_id());
        intent.putExtra("position", position);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onStatusError(String message) {
        if (attached) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.hideLoading();
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the post as the user's own when its contact equals the saved user's mobile; request
     * code 1 returns the new comment count.
     */
    @Override
    public void onCommentsClick(NewsFeedDM feedDM, int position) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("src", "newsfeed");
        intent.putExtra("id", feedDM.getPost_id());
        intent.putExtra("position", position);
        if (feedDM.getContact().equals(AppPreferences.getInstance().getSavedUser().getMobile())) {
            intent.putExtra("is_user_post", true);
        }
        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onNameClick(String contact) {

    }

    /**
     * Clearing attached makes late network and task callbacks skip all UI work.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        attached = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Pushes only the liked flag to the row; the count was already changed on the item.
     */
    public void refreshLikeState(NewsFeedDM feedDM, int position) {
        if (feedDM != null && adapter != null) {
            adapter.updateLikedState(feedDM.getHave_user_liked(), position);
        }
    }

    /**
     * A failed next page undoes the page increment and clears loadingMore, so the next scroll to
     * the end retries the same page.
     */
    @Override
    public void onError(String message) {
        if (attached) {
            loadingMore = false;
            currentPage--;
            AppUtils.hideProgress(progressBar);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    // Keeps the current page across state restores
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("current_page", currentPage);
    }

    /**
     * The dialog reports its choice as text, and only "YES" in any letter case starts the delete.
     */
    public void confirmDelete(final NewsFeedDM feedDM, final int position) {
        if (!attached) return;
        DialogHelper.showTitledYesNoDialog(context, "Delete", "Are you sure you want to delete this post , it will be deleted permanently", "Delete", "Cancel", new OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                if ("YES".equalsIgnoreCase(text)) {
                    deletePost(feedDM, position);
                }
            }
        });
    }

    /**
     * PostStatusCallback carries the position and post id to onStatusSuccess or onStatusError, and
     * both hide the loading dialog shown here.
     */
    public void deletePost(NewsFeedDM feedDM, int position) {
        if (feedDM != null) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.showLoadingWithMessage("Deleting...");
            }
            ApiClient.createService(RemovePostFeed.class, AppPreferences.getInstance().getToken()).remove(feedDM.getPost_id()).enqueue(new PostStatusCallback(position, feedDM.getPost_id(), this));
        }
    }

    /**
     * Only what 1 is acted on, redrawing the whole list; every message is reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        return true;
    }

    // Falls back to the locally loaded feed when the request fails
    @Override
    public void onFailure(Call<ArrayList<NewsFeedDM>> call, Throwable t) {
        // Resets paging to page 1 before the stored feed replaces the list.
        currentPage = 1;
        AppUtils.hideProgress(progressBar);
        if (context != null)
            Toast.makeText(context, CommonUtils.getNetworkErrorMessage(t), Toast.LENGTH_SHORT).show();
        loadStoredFeed();
    }

    /**
     * Only a 200 or 201 reply with posts replaces the list; an empty body shows the empty state,
     * and an error reply shows its message and leaves the current list as it is. Both of those
     * cases reset the page to 1.
     */
    @Override
    public void onResponse(Call<ArrayList<NewsFeedDM>> call, Response<ArrayList<NewsFeedDM>> response) {
        AppUtils.hideProgress(progressBar);
        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {
            ArrayList<NewsFeedDM> feed = response.body();
            if (feed != null && feed.size() > 0) {
                AppUtils.hideEmptyState(this);
                if (adapter != null) {
                    adapter.clearFeed();
                    adapter.setFeedItems(feed);
                }
            } else {
                currentPage = 1;
                AppUtils.showEmptyState(this, "No post found.", null, null, null);
            }
        } else {
            currentPage = 1;
            if (context != null)
                Toast.makeText(context, CommonUtils.getResponseErrorMessage(response), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Has no members; the listener field of this type is cleared in onDetach.
     */
    public interface FeedListener {

    }
}
