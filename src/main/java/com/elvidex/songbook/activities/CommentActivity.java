/*
 * Shows one comment thread whose endpoints depend on the src extra: "song" selects the song
 * services, and any other value selects the feed-post ones. onCreate reads the extras, binds the
 * views, attaches an empty CommentAdapter and starts the load, whose list arrives in this
 * activity's own onResponse or onFailure. A post goes through CommentCallback2 to onSuccess or
 * onError, and a delete goes through CommentCallback to onCommentSaved or onError. Each success
 * updates the adapter, the empty state and the result intent. The result is rewritten after every
 * successful load, post and delete, so the caller gets the latest count whenever the screen
 * closes.
 */
package com.elvidex.songbook.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.DialogHelper;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.adapters.CommentAdapter;
import com.elvidex.songbook.data_models.retrofit.newsfeed.CommentDM;
import com.elvidex.songbook.interfaces.OnTextChangedListener;
import com.elvidex.songbook.interfaces.retrofit.newsfeed.AddCommentPost;
import com.elvidex.songbook.interfaces.retrofit.newsfeed.DeleteCommentPost;
import com.elvidex.songbook.interfaces.retrofit.newsfeed.GetAllPostComments;
import com.elvidex.songbook.interfaces.retrofit.songs.DeleteComment;
import com.elvidex.songbook.interfaces.retrofit.songs.GetSongComments;
import com.elvidex.songbook.interfaces.retrofit.songs.PostComment;
import com.elvidex.songbook.network.callbacks.CommentCallback;
import com.elvidex.songbook.network.callbacks.CommentCallback2;
import com.swinguff.android.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists, adds and deletes the comments of a song (src "song") or of a feed post (src "newsfeed").
 * The extra id is the song or post id, position the caller's list row and is_user_post marks the
 * user's own song or post, whose comments the user may all delete. The result carries id, size
 * (the comment count) and position back to the caller.
 */
public class CommentActivity extends BaseActivity implements CommentAdapter.CommentActionListener,
        CommentCallback.CommentListener, CommentCallback2.CommentListener,
        retrofit2.Callback<ArrayList<CommentDM>> {

    // ui
    CoordinatorLayout rootLayout;
    RecyclerView commentsList;
    EditText commentInput;
    TextView postButton;

    /**
     * Created in onCreate before the first request, so the callbacks below find it set.
     */
    CommentAdapter commentsAdapter;

    // extras
    String src;
    String id;
    int position;
    boolean isUserPost;

    Call<ArrayList<CommentDM>> commentsCall;

    /**
     * Any src other than "song", null included, selects the post endpoints.
     */
    private boolean isSongSource() {
        return "song".equals(src);
    }

    /**
     * No id means nothing is loaded.
     */
    private void loadComments() {
        if (!AppUtils.isNotEmpty(id)) return;

        // The loading view stays until onResponse or onFailure hides it.
        showLoadingWithMessage("Loading...");

        if (isSongSource()) {
            GetSongComments getSongComments = ApiClient.createService(GetSongComments.class,
                    AppPreferences.getInstance().getToken());
            commentsCall = getSongComments.get(id);
        } else {
            GetAllPostComments getAllPostComments = ApiClient.createService(GetAllPostComments.class,
                    AppPreferences.getInstance().getToken());
            commentsCall = getAllPostComments.get(id);
        }
        // The result comes back to onResponse or onFailure of this activity.
        commentsCall.enqueue(this);
    }

    private void postComment() {

        String comment = commentInput.getText().toString();
        // An empty comment or missing id returns before the button is disabled, so the button
        // stays usable.
        if (id == null || id.isEmpty() || comment.isEmpty())
            return;

        // stop clicks
        postButton.setEnabled(false);
        // The button is enabled again only in onSuccess or onError.
        showLoadingWithMessage("Posting comment...");

        if (isSongSource()) {
            PostComment postCommentService = ApiClient.createService(PostComment.class, AppPreferences.getInstance().getToken());
            postCommentService.add(id, comment).enqueue(new CommentCallback2(this));
        } else {
            AddCommentPost addCommentPost = ApiClient.createService(AddCommentPost.class, AppPreferences.getInstance().getToken());
            addCommentPost.post(id, comment).enqueue(new CommentCallback2(this));
        }
    }

    /**
     * Reached only after the user confirms the delete dialog. Both endpoints take the parent id
     * and the comment's own id.
     */
    private void deleteComment(CommentDM comment) {

        showLoadingWithMessage("Deleting...");

        // The comment travels with the callback so onCommentSaved can remove the matching row.
        if (isSongSource()) {
            DeleteComment deleteCommentService = ApiClient.createService(DeleteComment.class, AppPreferences.getInstance().getToken());
            deleteCommentService.delete(id, comment.getComment_id()).enqueue(new CommentCallback(this, comment));
        } else {
            DeleteCommentPost deleteCommentPost = ApiClient.createService(DeleteCommentPost.class, AppPreferences.getInstance().getToken());
            deleteCommentPost.remove(id, comment.getComment_id()).enqueue(new CommentCallback(this, comment));
        }
    }

    private void copyComment(CommentDM comment) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Only the comment text goes to the clipboard, under the label "comment".
        ClipData clip = ClipData.newPlainText("comment", comment.getComment_text());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Comment copied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the current comment count back to the caller, with the id and list position it sent.
     */
    private void setCommentResult() {
        // With no adapter the count falls back to 0.
        int size = commentsAdapter != null ? commentsAdapter.getItemCount() : 0;
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("size", size);
        // Position is -1 when the caller sent none, and it is returned unchanged.
        intent.putExtra("position", position);
        setResult(Activity.RESULT_OK, intent);
    }

    private void showCommentsState() {
        // Decided from the adapter's current count, so it is called after every list change.
        if (commentsAdapter != null && commentsAdapter.getItemCount() > 0) {
            AppUtils.hideEmptyState(this);
        } else {
            AppUtils.showEmptyState(this, "No comments yet.", "Be the first to comment.", null, null);
        }
    }

    @Override
    public void onCommentClick(CommentDM comment) {
        // A comment without a contact does nothing on tap, because the profile screen is opened by
        // number.
        if (comment == null || comment.getContact() == null)
            return;
        Intent intent = new Intent(this, FriendSongActivity.class);
        intent.putExtra("number", comment.getContact());
        startActivity(intent);
    }

    /**
     * The menu resource comes from the caller of this listener, so the items shown can differ per
     * comment. Item ids other than copy and delete fall through the switch and do nothing.
     */
    @Override
    public void onCommentLongClick(final CommentDM comment, View view, int menuId) {

        if (comment == null) return;

        PopupMenu commentMenu = new PopupMenu(this, view);
        commentMenu.inflate(menuId);
        commentMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.copy:
                        copyComment(comment);
                        break;
                    case R.id.delete:
                        DialogHelper.showCancelableYesNoDialog(CommentActivity.this,
                                "Delete comment?", "This comment will be deleted permanently",
                                "Delete", "Cancel", true, new OnTextChangedListener() {

                                    @Override
                                    public void onTextChanged(String value) {

                                        // The dialog reports the choice as a string; only "YES"
                                        // deletes, and any other value does nothing here.
                                        if (value.equals("YES")) {
                                            deleteComment(comment);
                                        }
                                    }
                                });
                        break;
                }
                // Returning true marks every item click as handled.
                return true;
            }
        });
        commentMenu.show();
    }

    /**
     * {@link CommentCallback.CommentListener}; the comment was deleted on the server.
     */
    @Override
    public void onCommentSaved(CommentDM comment) {
        hideLoading();
        Toast.makeText(this, "Deleted successfully", Toast.LENGTH_SHORT).show();

        if (commentsAdapter != null) {
            // Removes the object the callback carried, which is the one passed to deleteComment.
            commentsAdapter.removeComment(comment);
        }
        showCommentsState();
        setCommentResult();
    }

    /**
     * {@link CommentCallback2.CommentListener}; the comment was posted.
     */
    @Override
    public void onSuccess(Response<CommentDM> response) {
        hideLoading();
        // Re-enabled here because postComment disabled it.
        postButton.setEnabled(true);

        CommentDM comment = response.body();
        if (commentsAdapter != null && comment != null) {
            commentsAdapter.addComment(comment);
            // The last row is the item count minus one; for example, with 5 comments it scrolls to
            // index 4.
            commentsList.scrollToPosition(commentsAdapter.getItemCount() - 1);
        }

        if (commentInput != null)
            commentInput.setText("");

        showCommentsState();
        setCommentResult();
    }

    /**
     * Failure of a post ({@link CommentCallback2}) or of a delete ({@link CommentCallback}).
     */
    @Override
    public void onError(String message) {
        hideLoading();
        // One handler serves both post and delete failures, so it always hides the loading view
        // and re-enables the button.
        postButton.setEnabled(true);
        AppUtils.showSnackbar(rootLayout, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Comments");
        }

        src = getIntent().getStringExtra("src");
        id = getIntent().getStringExtra("id");
        // Position is -1 when the caller sends none.
        position = getIntent().getIntExtra("position", -1);
        isUserPost = getIntent().getBooleanExtra("is_user_post", false);

        rootLayout = (CoordinatorLayout) findViewById(R.id.acm_root);
        commentsList = (RecyclerView) findViewById(R.id.acm_rv);
        commentInput = (EditText) findViewById(R.id.acm_input);
        postButton = (TextView) findViewById(R.id.acm_post);

        // set up the list
        commentsList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        // Added and removed rows animate over one second each.
        animator.setAddDuration(1000L);
        animator.setRemoveDuration(1000L);
        commentsList.setItemAnimator(animator);

        // On the user's own song or post every comment gets the delete menu.
        commentsAdapter = new CommentAdapter(this, new ArrayList<CommentDM>(), this);
        // Must be set before the list fills, so every row is built knowing whether the user owns
        // the song or post.
        commentsAdapter.setUserPost(isUserPost);
        commentsList.setAdapter(commentsAdapter);

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });

        // The first load starts only after the adapter is attached, so onResponse can add to it.
        loadComments();
    }

    @Override
    public void onFailure(Call<ArrayList<CommentDM>> call, Throwable t) {
        Log.d("COMMENT_ACTIVITY", "load failed " + t.getMessage());
        hideLoading();
        // There is no response on failure, so the generic message is built from null.
        AppUtils.showSnackbar(rootLayout, CommonUtils.getResponseErrorMessage(null));
    }

    @Override
    public void onResponse(Call<ArrayList<CommentDM>> call, Response<ArrayList<CommentDM>> response) {
        hideLoading();

        // Only 200 and 201 count as success; any other code, even another 2xx, shows the error
        // snackbar.
        if (!response.isSuccessful() ||
                ((response.code() != 200) && (response.code() != 201))) {
            AppUtils.showSnackbar(rootLayout, CommonUtils.getResponseErrorMessage(response));
            return;
        }

        ArrayList<CommentDM> comments = response.body();
        // A null or empty body adds nothing but still updates the empty state and the result, so
        // size becomes the adapter's count.
        if (commentsAdapter != null && comments != null && comments.size() > 0) {
            commentsAdapter.addComments(comments);
        }
        Log.d("COMMENT_ACTIVITY", "comments loaded " + (comments != null ? comments.size() : 0));

        showCommentsState();
        setCommentResult();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();
                break;
        }
        // Returns true for every item, so no menu item reaches the superclass.
        return true;
    }
}
