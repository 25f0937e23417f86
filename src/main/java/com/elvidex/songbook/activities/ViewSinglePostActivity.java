/*
 * Shows one news-feed post, fetched by the "id" extra, and lets the user like it, open its likes
 * list, its comments, the poster's profile or its song. onCreate and swipe-to-refresh both call
 * loadPost, whose GetPostAsync reports to onPostLoaded; that stores the post, and bindViews fills
 * and wires every view from it. A like is applied to the local post by toggleLike before the
 * request is sent with a PostLikeCallback, and onLikeFailed flips it back. Counts changed on the
 * likes or comments screens come back through onActivityResult, which writes them to
 * NewsFeedDatabase and the shown post. The inherited isAlive flag decides whether like changes
 * reach the views.
 */
package com.elvidex.songbook.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.activities.friends.UserListActivity;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;
import com.elvidex.songbook.database.NewsFeedDatabase;
import com.elvidex.songbook.interfaces.retrofit.newsfeed.LikeUnlikePost;
import com.elvidex.songbook.network.callbacks.PostLikeCallback;
import com.elvidex.songbook.tasks.GetPostAsync;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Acts as the listener for both GetPostAsync loading and PostLikeCallback failures; isAlive is not
 * declared here, so it comes from BaseActivity.
 */
public class ViewSinglePostActivity extends BaseActivity implements GetPostAsync.PostLoadedListener, PostLikeCallback.PostLikeListener {


    TextView statusView;

    ImageView heartView;

    ImageView commentImageView;

    LinearLayout songContainer;

    CoordinatorLayout rootLayout;

    SwipeRefreshLayout swipeRefresh;

    /**
     * Read from the "id" extra in onCreate; when it is null or empty, loadPost never fetches
     * anything.
     */
    String postId;

    /**
     * Null until the first successful load; bindViews, every click handler and onActivityResult
     * read it, and each successful load replaces it.
     */
    NewsFeedDM post;

    CircleImageView userImage, songImage;
    TextView nameView, songNameView, artistView, likesView, commentsView;

    /**
     * A missing id leaves the layout without data and shows no message. Otherwise the loading
     * message shown here is hidden by onPostLoaded on success and on failure.
     */
    private void loadPost() {
        if (postId == null || postId.isEmpty())
            return;
        showLoadingWithMessage("Loading...");
        Log.d("VIEWSINGLESONG", "get song async");
        new GetPostAsync(postId, this).execute(null, null, null);
    }

    /**
     * Must run only after post is set, since it reads it at once. It runs again after every
     * successful refresh, which looks the views up again and replaces each click listener rather
     * than adding more.
     */
    private void bindViews() {
        userImage = (CircleImageView) findViewById(R.id.asf_user_image);
        nameView = (TextView) findViewById(R.id.asf_name);
        statusView = (TextView) findViewById(R.id.asf_status);
        songNameView = (TextView) findViewById(R.id.asf_song_name);
        songImage = (CircleImageView) findViewById(R.id.asf_song_image);
        artistView = (TextView) findViewById(R.id.asf_artist);
        heartView = (ImageView) findViewById(R.id.asf_heart);
        likesView = (TextView) findViewById(R.id.asf_total_likes);
        commentsView = (TextView) findViewById(R.id.asf_total_comments);
        commentImageView = (ImageView) findViewById(R.id.asf_comment_image);
        songContainer = (LinearLayout) findViewById(R.id.fa_song_container);
        AppUtils.loadCircleImageWithFallback(this, post.getProfile_path(), post.getProfile_pic(), userImage);


        // The photo and the name both open the poster's profile; openProfile ignores a null
        // contact.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(post.getContact());
            }
        });

        nameView.setText(post.getFull_name());

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(post.getContact());
            }
        });


        statusView.setText(post.getPost_text());
        // With a song title, the song row gets cover, title and artist and opens the song on
        // click; without one, the row is removed and the status text is raised to 18sp.
        if (AppUtils.isNotEmpty(post.getSong_title())) {
            AppUtils.loadCircleImageWithFallback(this, post.getCover_path(), post.getCover_art(), songImage);
            songNameView.setText(post.getSong_title());
            artistView.setText(post.getArtists());
            songContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSong(post.getSong_title(), post.getArtists());
                }
            });
        } else {
            songContainer.setVisibility(View.GONE);
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        }
        // The likes text shows the total through the likes_count format string and also opens the
        // list of users who liked.
        likesView.setText(getString(R.string.likes_count, post.getTotal_likes()));
        likesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLikes();
            }
        });
        commentsView.setText(getString(R.string.comment_count, post.getTotal_comments()));


        // The whole comments row, not only the count, opens the comments screen.
        LinearLayout commentsContainer = (LinearLayout) findViewById(R.id.asf_comment_click);
        commentsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments();
            }
        });

        // have_user_liked is a string: "true" shows the red heart, "false" the plain one, anything
        // else hides it. When it is null, the heart keeps its layout image and gets no click
        // listener, so it cannot be liked.
        String hasUserLiked = post.getHave_user_liked();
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
                    sendLike();
                }
            });
        }

    }


    /**
     * Flips the like on the local copy before the server answers. Example: liked "true" with 5
     * likes becomes "false" with 4. Any value other than "true" counts as not liked. It is skipped
     * when no post is loaded; while the screen is stopped only the post changes, not the views.
     */
    private void toggleLike() {
        if (post == null)
            return;
        if (post.getHave_user_liked().equals("true")) {
            post.setHave_user_liked("false");
            post.setTotal_likes(post.getTotal_likes() - 1);

        } else {
            post.setHave_user_liked("true");
            post.setTotal_likes(post.getTotal_likes() + 1);
        }
        refreshLikeState();

    }

    /**
     * Repaints the heart and likes text with the same rules as bindViews and returns early while
     * not alive. post is read without a check, so it must be set; onResume checks it before
     * calling.
     */
    private void refreshLikeState() {
        if (!isAlive)
            return;
        Log.d("LIKE_BTN_TESTING", "likeunlike fsa");
        String hasUserLiked = post.getHave_user_liked();
        if (hasUserLiked != null) {
            if (hasUserLiked.equals("true"))
                heartView.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_red));
            else if (hasUserLiked.equals("false"))
                heartView.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart));
            else
                heartView.setVisibility(View.GONE);
        }
        likesView.setText(getString(R.string.likes_count, post.getTotal_likes()));
    }


    /**
     * Callback from GetPostAsync. On failure, the previous post and views stay as they were, and
     * the error, passed through CommonUtils.resolveErrorMessage, is shown in a snackbar.
     */
    @Override
    public void onPostLoaded(NewsFeedDM post, String errorMessage) {
        hideLoading();
        if (post != null) {
            Log.d("VIEWSINGLESONG", "onsong read");
            this.post = post;
            bindViews();
        } else {
            AppUtils.showSnackbar(rootLayout, CommonUtils.resolveErrorMessage(errorMessage));
        }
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
     * Called by PostLikeCallback when the like request fails. It stores the post the callback
     * holds, and toggleLike undoes the optimistic flip: a like that moved "false" with 3 likes to
     * "true" with 4 goes back to "false" with 3. The position argument is not used; this screen
     * passes -1.
     */
    @Override
    public void onLikeFailed(String errorMessage, NewsFeedDM post, int position) {
        this.post = post;
        toggleLike();
        refreshLikeState();
        heartView.setEnabled(true);
        AppUtils.showSnackbar(rootLayout, errorMessage);

    }

    public void openSong(String title, String artist) {
        AppUtils.openYoutube(this, title, artist);
    }

    /**
     * toggleLike runs before the request is built, so the local post already shows the new state.
     * The same post object goes to PostLikeCallback, so a failure can be undone on it. The request
     * carries the saved token and the post id.
     */
    public void sendLike() {
        toggleLike();
        ApiClient.createService(LikeUnlikePost.class, AppPreferences.getInstance().getToken())
                .likeunlike(post.getPost_id()).enqueue(new PostLikeCallback(post, -1, this));
    }

    /**
     * isAlive is set first because this runs before onResume when returning from the likes or
     * comments screen, so refreshLikeState below can repaint. Results without RESULT_OK or without
     * data are ignored.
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
            // A missing "size" extra reads as -1 and is ignored, and so is any result while
            // offline. Example: a size of 7 writes 7 likes to the database row and the shown post.
            int size = data.getIntExtra("size", -1);
            if (size < 0 || !AppUtils.isNetworkAvailable(this))
                return;
            NewsFeedDatabase db = NewsFeedDatabase.getInstance();
            if (db != null && id != null)
                db.updateTotalLikes(size, id);

            // The shown post is updated even when the database instance or the id is null.
            post.setTotal_likes(size);
            refreshLikeState();

        } else if (requestCode == 2) {
            String id = data.getStringExtra("id");
            int size = data.getIntExtra("size", -1);
            if (size < 0 || !AppUtils.isNetworkAvailable(this))
                return;
            NewsFeedDatabase db = NewsFeedDatabase.getInstance();
            if (db != null && id != null)
                db.updateTotalComments(size, id);

            post.setTotal_comments(size);
            // Comments have no refresh method of their own, so the count text is set here
            // directly.
            commentsView.setText(getString(R.string.comment_count, post.getTotal_comments()));

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_single_post);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        rootLayout = (CoordinatorLayout) findViewById(R.id.avsp_root);
        postId = getIntent().getStringExtra("id");
        Log.d("POST_NOT", "id 2 " + postId);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.avsp_swipe);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; loadPost shows its own loading message
                // instead.
                swipeRefresh.setRefreshing(false);
                loadPost();
            }
        });
        loadPost();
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

    @Override
    public void onResume() {
        super.onResume();
        // isAlive gates the like UI updates. It is true between onResume and onStop; a like rolled
        // back while stopped is shown on return.
        isAlive = true;
        if (post != null)
            refreshLikeState();
    }

    @Override
    public void onStop() {
        super.onStop();
        isAlive = false;
    }

    /**
     * Request code 1 routes the returned likes count to the matching branch of onActivityResult;
     * this screen always passes position -1.
     */
    public void openLikes() {
        Intent intent = new Intent(this, UserListActivity.class);
        intent.putExtra("src", "NEWSFEED_LIKES");
        intent.putExtra("id", post.getPost_id());
        intent.putExtra("position", -1);
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 2 routes the returned comment count to onActivityResult; the screen opens with
     * a fade-in and fade-out transition.
     */
    public void openComments() {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("src", "newsfeed");
        intent.putExtra("id", post.getPost_id());
        intent.putExtra("position", -1);
        // is_user_post is added only when the post has a contact and it matches the saved user's mobile.
        if (post.getContact() != null && post.getContact().equals(AppPreferences.getInstance().getSavedUser().getMobile()))
            intent.putExtra("is_user_post", true);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


}
