/*
 * Loads one list of users chosen by src and shows it; pull-to-refresh reloads the same list.
 * loadUsers picks the endpoint and the callback type. showUsers and showError take the outcome,
 * and both stop the progress bar and the refresh spinner. A status tap stores selectedFriend and
 * opens the friendship dialog through friendshipHelper. Confirming sends the action with this
 * activity as the Retrofit callback, and onResponse writes the returned status into the row and,
 * when the contact is stored, into the local friends database. isResumed keeps load errors from
 * showing a snackbar once the screen has stopped.
 */
package com.elvidex.songbook.activities.friends;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.adapters.FriendListAdapter;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.database.FriendDatabase;
import com.elvidex.songbook.interfaces.retrofit.friends.GetFollowingRequestComingList;
import com.elvidex.songbook.interfaces.retrofit.friends.GetFollowingRequestSent;
import com.elvidex.songbook.interfaces.retrofit.friends.GetSongLikes;
import com.elvidex.songbook.interfaces.retrofit.friends.GetUserFollowerList;
import com.elvidex.songbook.interfaces.retrofit.friends.GetUserFollowingList;
import com.elvidex.songbook.interfaces.retrofit.newsfeed.GetFeedLikers;
import com.elvidex.songbook.network.DialogHelper;
import com.elvidex.songbook.network.callbacks.FollowersCallback;
import com.elvidex.songbook.network.callbacks.FollowingCallback;
import com.elvidex.songbook.network.callbacks.UserListLoadCallback;
import com.elvidex.songbook.network.callbacks.UserListRefreshCallback;
import com.swinguff.android.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists users chosen by the "src" extra (NotificationActivity sends it as "SRC"): FOLLOWERS and
 * FOLLOWING of the user in "number", LIKES of the song and NEWSFEED_LIKES of the post in "id",
 * RQUEST_SENT and REQUEST_RECIEVE follow requests. A row opens the user's profile; its status
 * button runs the friendship action after confirmation. Each loaded list is returned with the
 * extras id, size (the number of users) and position (as received).
 */
public class UserListActivity extends BaseActivity implements FriendListAdapter.FriendClickListener,
        DialogHelper.DialogListener, Callback<ErrorResponse> {

    CoordinatorLayout rootLayout;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    FriendListAdapter adapter;
    DialogHelper friendshipHelper;
    /**
     * The row chosen by the last status tap; onResponse updates this same object.
     */
    FriendDM selectedFriend;
    /**
     * True from onResume until onStop, and read only by showError.
     */
    boolean isResumed;

    String src;
    String id;
    String number;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        src = getIntent().getStringExtra("src");
        if (src == null) {
            // The lowercase key is tried first, so either key works.
            src = getIntent().getStringExtra("SRC");
        }
        id = getIntent().getStringExtra("id");
        number = getIntent().getStringExtra("number");
        position = getIntent().getIntExtra("position", -1);
        Log.d("USER_LIST_TESTING", "src " + src + " id " + id + " number " + number + " position " + position);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getListTitle());
        }
        rootLayout = (CoordinatorLayout) findViewById(R.id.aul_root);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.aul_swipe);
        progressBar = (ProgressBar) findViewById(R.id.aul_progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.aul_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setItemAnimator(itemAnimator);
        // This activity is the dialog listener, so the buttons land in onPositiveClicked and the
        // two empty handlers.
        friendshipHelper = new DialogHelper(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads with refresh true, which routes the plain lists to the refresh
                // callback.
                loadUsers(true);
            }
        });
        // The progress bar is shown only for the first load; a refresh uses the swipe spinner
        // instead.
        AppUtils.showProgress(progressBar);
        loadUsers(false);
    }

    private String getListTitle() {
        if ("FOLLOWERS".equals(src)) {
            return "Followers";
        } else if ("FOLLOWING".equals(src)) {
            return "Following";
        } else if ("LIKES".equals(src) || "NEWSFEED_LIKES".equals(src)) {
            return "Likes";
        } else if ("RQUEST_SENT".equals(src)) {
            return "Sent requests";
        } else if ("REQUEST_RECIEVE".equals(src)) {
            return "Follow requests";
        }
        // An unknown or missing src gets this title, and loadUsers then sends no request.
        return "Users";
    }

    /**
     * The token is read at call time. For the plain lists a refresh goes to
     * UserListRefreshCallback and the first load to UserListLoadCallback; followers and followings
     * come wrapped and have one callback each.
     */
    private void loadUsers(boolean refresh) {
        String token = AppPreferences.getInstance().getToken();
        // The call stays null for followers and following, which are enqueued directly, and for an
        // unknown src.
        Call<ArrayList<FriendDM>> call = null;
        if ("FOLLOWERS".equals(src)) {
            ApiClient.createService(GetUserFollowerList.class, token).get(number).enqueue(new FollowersCallback(this));
        } else if ("FOLLOWING".equals(src)) {
            ApiClient.createService(GetUserFollowingList.class, token).get(number).enqueue(new FollowingCallback(this));
        } else if ("LIKES".equals(src)) {
            call = ApiClient.createService(GetSongLikes.class, token).get(id);
        } else if ("NEWSFEED_LIKES".equals(src)) {
            call = ApiClient.createService(GetFeedLikers.class, token).get(id);
        } else if ("RQUEST_SENT".equals(src)) {
            // The request lists take no id or number; only the token goes with them.
            call = ApiClient.createService(GetFollowingRequestSent.class, token).get();
        } else if ("REQUEST_RECIEVE".equals(src)) {
            call = ApiClient.createService(GetFollowingRequestComingList.class, token).get();
        }
        if (call != null) {
            if (refresh) {
                call.enqueue(new UserListRefreshCallback(this));
            } else {
                call.enqueue(new UserListLoadCallback(this));
            }
        }
    }

    public void showUsers(ArrayList<FriendDM> users) {
        AppUtils.hideProgress(progressBar);
        swipeRefresh.setRefreshing(false);
        // A null list sets no result. For example, 3 users return size 3 along with the received
        // id and position.
        if (users != null) {
            // The caller reads the count from "size" and finds its row by "id" and "position".
            Intent result = new Intent();
            result.putExtra("id", id);
            result.putExtra("size", users.size());
            result.putExtra("position", position);
            setResult(RESULT_OK, result);
        }
        if (users != null && users.size() > 0) {
            AppUtils.hideEmptyState(this);
            adapter = new FriendListAdapter(this, users, this);
            recyclerView.setAdapter(adapter);
        } else {
            // Clearing the adapter empties the screen when a refresh returns nothing, and later
            // status updates then skip the null adapter.
            adapter = null;
            recyclerView.setAdapter(null);
            AppUtils.showEmptyState(this, "No users found.", null, null, null);
        }
    }

    public void showError(String message) {
        AppUtils.hideProgress(progressBar);
        swipeRefresh.setRefreshing(false);
        // Errors arriving after onStop are not shown, but the loading indicators still stop.
        if (isResumed) {
            AppUtils.showSnackbar(rootLayout, message);
        }
    }

    @Override
    public void onFriendSelected(FriendDM friend) {
        Intent intent = new Intent(this, FriendSongActivity.class);
        // The profile is opened by the friend's contact number.
        intent.putExtra("number", friend.getContact());
        startActivity(intent);
    }

    @Override
    public void onFriendStatusClick(FriendDM friend) {
        if (friend != null) {
            selectedFriend = friend;
            // The dialog is chosen from the friend's current status.
            AppUtils.showFriendshipDialog(selectedFriend.getFriendship_status(), friendshipHelper);
        }
    }

    /**
     * Dialog listener method: the confirmed action goes to the server, and the result comes back
     * to onResponse or onFailure.
     */
    @Override
    public void onPositiveClicked() {
        if (selectedFriend != null) {
            // The loading view stays until onResponse or onFailure.
            showLoadingWithMessage("Wait a moment");
            // This activity is passed twice; it also implements Callback<ErrorResponse>, which is
            // where the result arrives.
            AppUtils.handleFriendAction(this, this, selectedFriend);
        }
    }

    /**
     * Empty: only the positive button triggers an action.
     */
    @Override
    public void onNeutralClicked() {

    }

    @Override
    public void onNegativeClicked() {

    }

    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        hideLoading();
        AppUtils.showNetworkError(rootLayout, t);
    }

    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        hideLoading();
        // Only 200 and 201 count as success.
        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {
            if (selectedFriend != null) {
                // The new status from the body replaces the one on the tapped row's object, so the
                // adapter and the database get the same value.
                int status = response.body().getFriendship_status();
                selectedFriend.setFriendship_status(status);
                if (adapter != null) {
                    adapter.updateFriend(selectedFriend);
                }
                // Only a contact already stored locally gets its friendship updated.
                FriendDatabase database = FriendDatabase.getInstance();
                // A null database instance counts as not stored, so no local write happens.
                boolean stored = database != null ? database.isFriendStored(selectedFriend.getContact()) : false;
                if (stored) {
                    database.updateFriendship(selectedFriend);
                }
                String message = AppUtils.getFriendshipResultMessage(status);
                // A status with no message shows no toast.
                if (AppUtils.isNotEmpty(message)) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            AppUtils.showSnackbar(rootLayout, CommonUtils.getResponseErrorMessage(response));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared in onStop, not onPause, so the flag stays true while the screen is paused but
        // still visible.
        isResumed = false;
    }
}
