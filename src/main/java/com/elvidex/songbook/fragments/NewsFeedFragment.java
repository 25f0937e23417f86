/*
 * Shows the social news feed: cached posts are read from the local database first, then page one
 * is fetched from the server, saved, and read back from the cache to refresh the list. On
 * start-up, control runs from onActivityCreated to loadInitialFeed, then a delayed
 * LoadNewsFeedAsync, then onNewsFeed, then refreshFeed; the response goes through
 * SaveNewsFeedAsync to onFeedSaved, which triggers another cache load. Later pages are requested
 * from the network when the NestedScrollView reaches its bottom and are appended in onPageLoaded
 * without going through the cache. Likes are flipped locally before the request and flipped back
 * on failure, and results from the comment, likes and post screens update single rows by request
 * code. The paths share currentPage, loadingMore, lastPageReached, firstLoad and refreshing, and
 * handler and the views exist only after onCreateView, so loading must start after it.
 */
package com.elvidex.songbook.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.CommentActivity;
import com.elvidex.songbook.activities.CreatePostActivity;
import com.elvidex.songbook.activities.PickFriendsActivity;
import com.elvidex.songbook.activities.SetStatusActivity;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.activities.friends.UserListActivity;
import com.elvidex.songbook.adapters.NewsFeedAdapter;
import com.elvidex.songbook.database.NewsFeedDatabase;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;
import com.elvidex.songbook.interfaces.OnTextChangedListener;
import com.elvidex.songbook.interfaces.retrofit.newsfeed.GetPublicFeed;
import com.elvidex.songbook.interfaces.retrofit.newsfeed.LikeUnlikePost;
import com.elvidex.songbook.network.callbacks.NewsFeedMoreCallback;
import com.elvidex.songbook.network.callbacks.PostLikeCallback;
import com.elvidex.songbook.tasks.LoadNewsFeedAsync;
import com.elvidex.songbook.tasks.SaveNewsFeedAsync;
import com.swinguff.android.R;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own listener for adapter clicks, the cache load and save tasks, the like and
 * paging callbacks, and the page-one Retrofit call, so every result arrives in methods of this one
 * instance.
 */
public class NewsFeedFragment extends Fragment
        implements
        Handler.Callback,
        NewsFeedAdapter.NewsFeedListener,
        LoadNewsFeedAsync.NewsFeedListener,
        SaveNewsFeedAsync.FeedSavedListener,
        PostLikeCallback.PostLikeListener, NewsFeedMoreCallback.NewsFeedMoreListener, OnTextChangedListener, Callback<ArrayList<NewsFeedDM>> {

    private String argument1;
    private String argument2;
    private Listener listener;


    Context context;
    CoordinatorLayout rootLayout;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBar;

    Handler handler;

    NewsFeedAdapter adapter;

    /**
     * Set once loadInitialFeed has started a cache load, so a second call on the same instance
     * does nothing. It is not written to the instance state bundle.
     */
    boolean loaded = false;
    /**
     * Paging guard read by the scroll listener. It is set when a page request starts and is
     * replaced by the callback's value in onPageLoaded.
     */
    boolean loadingMore;
    /**
     * Once onPageLoaded receives true here from the paging callback, the scroll listener stops
     * asking for more pages.
     */
    boolean lastPageReached;
    /**
     * Decides in onNewsFeed whether a cache load replaces the list or is appended to it.
     */
    boolean atTop;
    /**
     * Holds the animate flag of the last refreshFeed, so that onFeedSaved reloads the cache with
     * the same flag.
     */
    boolean refreshing;
    /**
     * True until the first cache load has started the network refresh. A recreated fragment
     * restores it from the bundle, so once it is false, cache loads no longer call refreshFeed.
     */
    boolean firstLoad;
    boolean resumed;
    /**
     * Page last requested. refreshFeed sets it to 1, loadMoreItems adds one before its request,
     * and an empty or failed page steps it back.
     */
    int currentPage;

    /**
     * Holds only the latest request; each refresh or page load overwrites it.
     */
    Call<ArrayList<NewsFeedDM>> feedCall;
    LinearLayoutManager layoutManager;

    NestedScrollView scrollView;

    /**
     * Paging is detected on the NestedScrollView, which does the scrolling because the list's own
     * nested scrolling is turned off in onCreateView.
     */
    private NestedScrollView.OnScrollChangeListener scrollListener =
            new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // The last child is the scroll view's content. A null child means nothing is
                    // laid out yet, and the check is skipped.
                    View view = v.getChildAt(v.getChildCount() - 1);
                    if (view != null) {

                        // true while the scroll position equals the content's top
                        atTop = view.getTop() == scrollY;

                        // calculate scroll limit
                        int offset = (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight());

                        // Fires at or past the bottom and only while scrolling down. Example:
                        // content 3000 px tall in a 1200 px view gives an offset of 1800, so
                        // reaching scrollY 1800 from 1750 loads the next page.
                        if (scrollY >= offset &&
                                scrollY > oldScrollY) {

                            // get data on bottom reached

                            if (!loadingMore && !lastPageReached) {

                                loadMoreItems();

                            }
                        }
                    }

                }
            };

    /**
     * Increments currentPage before the request, so the number sent is the next page. Example:
     * after page 1, the first bottom hit requests page 2; an empty result or onError steps it back
     * so the same page is asked for again.
     */
    private void loadMoreItems() {
        currentPage++;

        loadingMore = true;
        AppUtils.showProgress(progressBar);

        Log.d("NEWSFEED_TESTING", "on loadMoreItems  " + currentPage);

        feedCall = ApiClient
                .createService(GetPublicFeed.class, AppPreferences.getInstance().getToken())
                .get(currentPage);
        // This callback hands results back through the NewsFeedMoreListener methods instead of
        // onResponse, so page loads never go through the cache save.
        feedCall.enqueue(new NewsFeedMoreCallback(this));

    }

    public NewsFeedFragment() {
        // Required empty public constructor
    }

    public static NewsFeedFragment newInstance() {
        return new NewsFeedFragment();
    }

    /**
     * Posts the cache load through handler after 500 ms, so handler must already exist from
     * onCreateView. loadInitialFeed passes false, and onFeedSaved passes the last refresh's
     * animate flag, which is handed to LoadNewsFeedAsync unchanged.
     */
    private void fetchFeed(final boolean refresh) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new LoadNewsFeedAsync(NewsFeedFragment.this, refresh)
                        .execute(null, null, null);
            }
        }, 500);
    }

    /**
     * Flips the liked state and the count locally before the server answers. onLikeFailed calls
     * this again to undo it, also while the fragment is paused. The state is the string "true"
     * or "false", not a boolean.
     */
    private void toggleLike(NewsFeedDM model, int position) {

        if (model != null) {

            // Example: "true" with 5 likes becomes "false" with 4. Any value other than "true"
            // counts as not liked and is flipped to "true" with one more like.
            if (model.getHave_user_liked().equals("true")) {

                model.setHave_user_liked("false");
                model.setTotal_likes(model.getTotal_likes() - 1);

            } else {

                model.setHave_user_liked("true");
                model.setTotal_likes(model.getTotal_likes() + 1);
            }

            // Both a tap and its undo end here, so the row is updated after every flip.
            refreshLikeState(model, position);

        }
    }

    /**
     * Both the status button and the send-song button open SetStatusActivity; the src extra,
     * "status" or "send_song", tells them apart.
     */
    private void openSetStatus(String src) {
        Intent statusIntent = new Intent(context, SetStatusActivity.class);
        statusIntent.putExtra("src", src);
        startActivity(statusIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        context = getActivity();

        View v = inflater.inflate(R.layout.fragment_news_feed, container, false);

        rootLayout = v.findViewById(R.id.fnf_root);
        recyclerView = v.findViewById(R.id.anf_recycler_view);
        progressBar = v.findViewById(R.id.ah_progress_bar);
        LinearLayout songStatusL = v.findViewById(R.id.fnf_song_status);
        LinearLayout addPostL = v.findViewById(R.id.fnf_add_post);
        LinearLayout sendSongL = v.findViewById(R.id.fnf_send_song);

        songStatusL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSetStatus("status");
            }
        });

        addPostL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent postIntent = new Intent(NewsFeedFragment.this.getContext(), CreatePostActivity.class);
                // Request code 4 returns the created post, which onActivityResult hands to the
                // adapter.
                NewsFeedFragment.this.startActivityForResult(postIntent, 4);

            }
        });

        sendSongL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openSetStatus("send_song");

            }
        });

        layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        // Each add and each remove animates over one second.
        animator.setAddDuration(1000L);
        animator.setRemoveDuration(1000L);

        recyclerView.setItemAnimator(animator);

        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The fragment is the adapter's listener, so row taps arrive in the click methods below.
        adapter = new NewsFeedAdapter(context, this);

        recyclerView.setAdapter(adapter);

        scrollView = v.findViewById(R.id.fnf_nested_sv);

        scrollView.setOnScrollChangeListener(scrollListener);

        // Nested scrolling is turned off so the list moves with the outer NestedScrollView.
        // ViewCompat covers devices older than Lollipop.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            recyclerView.setNestedScrollingEnabled(false);

        } else {

            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        }

        swipeRefresh = v.findViewById(R.id.fnf_swipe);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The spinner is cleared later by onFeedSaved, onFailure or a failed onResponse.
                swipeRefresh.setRefreshing(true);
                // A pull refresh always takes the animated path, so the progress bar shows and the
                // reload after saving gets true as its refresh flag.
                refreshFeed(true);

            }
        });

        // handler and the paging flags are reset on every view creation. currentPage and firstLoad
        // come from the bundle when one exists.
        handler = new Handler(this);
        loadingMore = false;
        lastPageReached = false;
        atTop = true;
        refreshing = false;
        resumed = true;

        // These keys must match the ones written in onSaveInstanceState(Bundle).
        if (savedInstanceState != null) {

            firstLoad = savedInstanceState.getBoolean("is_first_time");
            currentPage = savedInstanceState.getInt("current_page");

        } else {
            firstLoad = true;
        }

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled. Request codes 1, 2 and 4 come from
        // the comment, likes and create-post screens started in this fragment.
        if (resultCode == Activity.RESULT_OK && data != null) {

            if (requestCode == 2) {

                // size is the likes count sent back. A missing size or position defaults to -1 and
                // skips the update, as does being offline. Example: size 7 at position 3 sets row
                // 3 to 7 likes and stores 7 for that post id.
                String id = data.getStringExtra("id");
                int size = data.getIntExtra("size", -1);
                int position = data.getIntExtra("position", -1);

                if (size >= 0 && AppUtils.isNetworkAvailable(context) && position != -1) {

                    if (adapter != null) {

                        // update in view

                        adapter.updateLikeCount(size, position);
                    }

                    // The database copy is updated too, so the next cache load shows the same
                    // count.
                    NewsFeedDatabase database = NewsFeedDatabase.getInstance();

                    if (database != null) {

                        // update in database

                        database.updateTotalLikes(size, id);
                    }
                }

            } else if (requestCode == 1) {


                // Same checks as the likes case, with size as the new comment count.
                String id = data.getStringExtra("id");
                int size = data.getIntExtra("size", -1);
                int position = data.getIntExtra("position", -1);

                if (size >= 0 && AppUtils.isNetworkAvailable(context) && position != -1) {

                    if (adapter != null) {

                        // update in view

                        adapter.updateCommentCount(size, position);
                    }

                    NewsFeedDatabase database = NewsFeedDatabase.getInstance();

                    if (database != null) {

                        // update in database

                        database.updateTotalComments(size, id);
                    }
                }

            } else if (requestCode == 3) {

            } else if (requestCode == 4) {

                // The new post is wrapped in a one-element list because appendFeed takes a list.
                NewsFeedDM model = data.getParcelableExtra("post");

                if (model != null) {

                    if (adapter != null) {

                        adapter.appendFeed(new ArrayList<>(Collections.singletonList(model)));

                    }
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
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onFeedImageClick(ImageView v, final NewsFeedDM model, int position) {

        // Only the send_to_friend entry of comment_menu acts; every item click returns true as
        // handled.
        PopupMenu imgMenu = new PopupMenu(context, v);
        imgMenu.inflate(R.menu.comment_menu);
        imgMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.send_to_friend:

                        sendSongToFriend(model);

                        break;
                }

                return true;
            }
        });

        imgMenu.show();

    }

    /**
     * A post counts as carrying a song only when its song title is non-empty. The artist is passed
     * along unchanged, and PickFriendsActivity is told the source is SEND_SONG.
     */
    public void sendSongToFriend(NewsFeedDM model) {

        // check if post has song

        if (model != null && AppUtils.isNotEmpty(model.getSong_title())) {

            Intent intent = new Intent(context, PickFriendsActivity.class);
            intent.putExtra("SRC", "SEND_SONG");

            intent.putExtra("title", model.getSong_title());
            intent.putExtra("artist", model.getArtists());

            context.startActivity(intent);

        } else {

            Toast.makeText(context, "No song detected in this post", Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onLikeClick(NewsFeedDM model, int position) {
        // The flip happens before the request so the row updates at once. PostLikeCallback gets
        // the same model and position, so onLikeFailed can flip that same row back.
        toggleLike(model, position);
        ApiClient
                .createService(LikeUnlikePost.class, AppPreferences.getInstance().getToken())
                .likeunlike(model.getPost_id())
                .enqueue(new PostLikeCallback(model, position, this));
    }

    @Override
    public void onLikeFailed(String reason, NewsFeedDM model, int position) {
        toggleLike(model, position);
        // resolveErrorMessage turns the callback's reason into the text shown.
        Toast.makeText(context, CommonUtils.resolveErrorMessage(reason), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSongClick(String title, String artist) {

        AppUtils.openYoutube(getActivity(), title, artist);
    }

    @Override
    public void onNewsFeed(ArrayList<NewsFeedDM> items, boolean scrolledRefresh) {

        // Cache-load results are dropped once the view is gone, since the progress bar and adapter
        // belong to it.
        if (getView() != null) {

            // animateList stays true only when the cache gave nothing. The first network refresh
            // then shows the spinner on an empty screen, and runs without it over cached posts.
            boolean animateList = true;

            AppUtils.hideProgress(progressBar);

            if (adapter != null && items != null && items.size() > 0) {

                AppUtils.hideEmptyState(this);

                // Replaces the list when scrolled to the top or when the load follows a refresh,
                // otherwise appends. The Log.e calls only record which branch ran.
                if (atTop || scrolledRefresh) {
                    Log.e("FEED_ERROR", "replace");
                    adapter.setFeedItems(items);
                } else {
                    Log.e("FEED_ERROR", "append");
                    adapter.appendFeed(items);
                }

                animateList = false;

            } else {

                AppUtils.showEmptyState(this, "No post found", "Why don't you start by posting some awesome songs.", null, null);

            }

            // Only the first cache load starts the network refresh. The reload after onFeedSaved
            // sees firstLoad as false and stops, which ends the load, fetch and save cycle.
            if (firstLoad) {

                refreshFeed(animateList);

                firstLoad = false;
            }

        }
    }

    @Override
    public void onPageLoaded(ArrayList<NewsFeedDM> items, boolean loadingMore, boolean lastPageReached) {
        // loadingMore and lastPageReached are taken from the callback rather than cleared here, so
        // the callback decides whether paging may continue.
        if (getView() != null) {
            AppUtils.hideProgress(progressBar);

            this.loadingMore = loadingMore;
            this.lastPageReached = lastPageReached;

            if (items != null && items.size() > 0) {

                if (adapter != null) {
                    adapter.appendFeed(items);
                }

                Log.d("NEWSFEED_TESTING", "on more feed loaded size " + adapter.getItemCount());

            } else {

                // Example: page 3 came back empty, so currentPage returns to 2, and the next
                // bottom hit asks for 3 again unless lastPageReached is set.
                currentPage--;

            }

        }
    }

    /**
     * Always requests page 1 and resets currentPage, and the response arrives in this fragment's
     * onResponse or onFailure. animate controls the spinner and is kept in refreshing for the
     * reload after saving.
     */
    void refreshFeed(boolean animate) {
        refreshing = animate;
        if (animate) {
            AppUtils.hideEmptyState(this);
            AppUtils.showProgress(progressBar);
        }

        currentPage = 1;

        feedCall = ApiClient.
                createService(GetPublicFeed.class, AppPreferences.getInstance().getToken())
                .get(currentPage);

        feedCall.enqueue(this);
    }

    /**
     * Refreshes without the spinner, like the automatic refresh over cached posts. MainActivity
     * calls it each time the feed tab is reached.
     */
    public void refreshFeed() {
        refreshFeed(false);
    }

    @Override
    public void onLikesClick(NewsFeedDM model, int position) {

        // Opens the list of users who liked the post, with its id and row position. Request code 2
        // returns the count with that position, so only that row is updated.
        Intent likesIntent = new Intent(context, UserListActivity.class);
        likesIntent.putExtra("src", "NEWSFEED_LIKES");

        likesIntent.putExtra("id", model.getPost_id());
        likesIntent.putExtra("position", position);

        startActivityForResult(likesIntent, 2);

    }

    /**
     * Profile and name taps both open FriendSongActivity for the given number; a null number opens
     * nothing.
     */
    @Override
    public void onProfileClick(String number) {

        if (number != null) {

            Intent profileIntent = new Intent(context, FriendSongActivity.class);
            profileIntent.putExtra("number", number);

            startActivity(profileIntent);
        }

    }

    /**
     * Shows the progress bar and starts the delayed cache load once per instance. The network
     * refresh follows from onNewsFeed, not from here.
     */
    public void loadInitialFeed() {

        if (!loaded) {

            AppUtils.showProgress(progressBar);

            fetchFeed(false);

            loaded = true;
        }
    }

    @Override
    public void onCommentsClick(NewsFeedDM model, int position) {

        Intent commentIntent = new Intent(context, CommentActivity.class);
        commentIntent.putExtra("src", "newsfeed");
        commentIntent.putExtra("id", model.getPost_id());
        commentIntent.putExtra("position", position);

        // Marks the post as the user's own when its contact matches the saved user's mobile, so
        // CommentActivity receives is_user_post.
        if (model.getContact().equals(AppPreferences.getInstance().getSavedUser().getMobile())) {

            commentIntent.putExtra("is_user_post", true);
        }

        startActivityForResult(commentIntent, 1);

        // The fade transition is applied right after the comments screen is started.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    @Override
    public void onNameClick(String number) {

        if (number != null) {

            Intent profileIntent = new Intent(context, FriendSongActivity.class);
            profileIntent.putExtra("number", number);

            startActivity(profileIntent);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so handler and progressBar exist when loading starts.
        loadInitialFeed();
    }

    public interface Listener {
    }

    public void refreshLikeState(NewsFeedDM model, int position) {
        if (model != null && adapter != null) {

            Log.d("LIKE_BUG", "liked success " + model.getHave_user_liked());

            // Only the liked string goes to the adapter; the changed count stays on the model.
            adapter.updateLikedState(model.getHave_user_liked(), position);
        }
    }

    @Override
    public void onError(String message) {

        // Undoes loadMoreItems: clearing loadingMore lets the next bottom hit retry, and
        // currentPage steps back by one.
        loadingMore = false;
        currentPage--;

        AppUtils.hideProgress(progressBar);
        AppUtils.showSnackbar(rootLayout, message);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("is_first_time", firstLoad);
        // currentPage is saved so paging continues from the same page after recreation.
        outState.putInt("current_page", currentPage);
    }

    @Override
    public void onTextChanged(String text) {

        if ("YES".equalsIgnoreCase(text)) {

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed makes the failure callback skip its UI
        // updates until onResume() sets it again.
        resumed = false;
    }

    @Override
    public void onFeedSaved() {

        // After the save finishes, the pull spinner stops and the cache is read again with the
        // last refresh flag, so the list shows what was stored.
        if (swipeRefresh != null) {

            swipeRefresh.setRefreshing(false);

        }

        fetchFeed(refreshing);
    }

    @Override
    public boolean handleMessage(Message message) {

        // Message code 1 redraws the whole list; other codes do nothing, and every message is
        // reported as handled.
        switch (message.what) {
            case 1:

                if (adapter != null) {

                    adapter.notifyDataSetChanged();
                }

                break;
        }

        return true;
    }

    @Override
    public void onFailure(Call<ArrayList<NewsFeedDM>> call, Throwable t) {

        if (resumed) {

            // A failed refresh leaves paging at page 1.
            currentPage = 1;

            if (swipeRefresh != null) {

                swipeRefresh.setRefreshing(false);

            }

            AppUtils.hideProgress(progressBar);
            Toast.makeText(context, getResources().getString(R.string.newsfeed_refresh_error), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onResponse(Call<ArrayList<NewsFeedDM>> call, Response<ArrayList<NewsFeedDM>> response) {

        AppUtils.hideProgress(progressBar);

        // Only a successful response with code 200 or 201 counts. Anything else resets the page,
        // stops the pull spinner and shows the server's error text.
        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {

            ArrayList<NewsFeedDM> newsFeedAL = response.body();

            if (newsFeedAL != null) {

                // reset page

                if (newsFeedAL.size() == 0) {

                    // An empty page resets currentPage to 1, but the list is still passed to
                    // SaveNewsFeedAsync.
                    currentPage = 1;
                }

                // Saving runs in the background and ends in onFeedSaved, which reloads the cache.
                // This response's list is never shown directly.
                new SaveNewsFeedAsync(newsFeedAL, this)
                        .execute(null, null, null);

            } else {

                // A null body resets the page and stops the pull spinner, with no toast and no
                // cache reload.
                currentPage = 1;

                if (swipeRefresh != null) {

                    swipeRefresh.setRefreshing(false);
                }

            }

        } else {

            currentPage = 1;

            if (swipeRefresh != null) {

                swipeRefresh.setRefreshing(false);
            }

            Toast.makeText(context, CommonUtils.getResponseErrorMessage(response), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets onFailure reset state and show its toast again.
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
