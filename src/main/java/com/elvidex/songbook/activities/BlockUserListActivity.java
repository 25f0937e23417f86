/*
 * Lists the blocked users fetched from the server and lets the user unblock one or open
 * PickFriendsActivity to block more. loadBlockedUsers sends the request with this activity as its
 * Retrofit callback, and onResponse fills a FriendAdapter or shows an empty state. Tapping a
 * friend stores that friend and its row position and opens a confirm dialog. The neutral choice
 * sends the unblock request through SimpleResultCallback. The list loads on create and on
 * swipe-to-refresh.
 */
package com.elvidex.songbook.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.adapters.FriendAdapter;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.interfaces.retrofit.friends.GetBlockedUsers;
import com.elvidex.songbook.interfaces.retrofit.friends.POSTUnblockUser;
import com.elvidex.songbook.network.DialogHelper;
import com.elvidex.songbook.network.callbacks.DataSaveCallback;
import com.elvidex.songbook.network.callbacks.SimpleResultCallback;
import com.swinguff.android.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class BlockUserListActivity extends BaseActivity implements FriendAdapter.FriendSelectListener,
        DialogHelper.DialogListener, SimpleResultCallback.SimpleResultListener,
        DataSaveCallback.DataSaveListener, retrofit2.Callback<ArrayList<FriendDM>> {

    RecyclerView recyclerView;
    FriendAdapter adapter;
    /**
     * True from onResume until onStop; onResultError and onError show their snackbar only in that
     * window.
     */
    boolean isResumed;
    TextView selectFriendButton;
    CoordinatorLayout rootLayout;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Holds only the most recent list request, which onDestroy cancels.
     */
    Call<ArrayList<FriendDM>> blockedUsersCall;
    DialogHelper confirmDialog;
    /**
     * The selection held between the tap and the dialog choice; position is the adapter row
     * removed in onResultDone.
     */
    FriendDM selectedFriend;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Blocked users");
        }
        rootLayout = (CoordinatorLayout) findViewById(R.id.abul_root);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.abl_swipe);
        confirmDialog = new DialogHelper(this);
        recyclerView = (RecyclerView) findViewById(R.id.abul_recycler_view);
        selectFriendButton = (TextView) findViewById(R.id.select_friend_btn);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Rows animate in and out over 1000 ms, that is one second each.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setNestedScrollingEnabled(false);
        selectFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent blockIntent = new Intent(BlockUserListActivity.this, PickFriendsActivity.class);
                blockIntent.putExtra("SRC", "BLOCK");
                startActivity(blockIntent);

            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; the loading dialog opened by loadBlockedUsers
                // shows progress instead.
                swipeRefresh.setRefreshing(false);
                loadBlockedUsers();
            }
        });
        loadBlockedUsers();
    }

    private void loadBlockedUsers() {
        showLoadingWithMessage("Loading...");
        // Each load builds the service with the token currently stored in AppPreferences.
        GetBlockedUsers getBlockedUsers = ApiClient.createService(GetBlockedUsers.class, AppPreferences.getInstance().getToken());
        blockedUsersCall = getBlockedUsers.get();
        blockedUsersCall.enqueue(this);
    }

    /**
     * The dialog callbacks decide the outcome: onNeutralClicked unblocks, while onPositiveClicked
     * and onNegativeClicked drop the selection.
     */
    @Override
    public void onFriendSelected(FriendDM friend, int position) {
        selectedFriend = friend;
        this.position = position;
        confirmDialog.showDialog("Unblock this user", null, "Cancel", "Unblock", null, true);

    }

    /**
     * The loading dialog is always closed, but the message appears only while the screen is
     * resumed.
     */
    @Override
    public void onResultError(String errorMessage) {
        hideLoading();
        if (isResumed) {
            AppUtils.showSnackbar(rootLayout, errorMessage);
        }
    }

    @Override
    public void onError(String errorMessage) {
        hideLoading();
        Log.d("BLOCK_ERROR", "err " + errorMessage);
        if (isResumed) {
            AppUtils.showSnackbar(rootLayout, errorMessage);
        }
    }

    @Override
    public void onPositiveClicked() {
        selectedFriend = null;
    }

    /**
     * A transport failure has no response to read, so null is passed for the error message.
     */
    @Override
    public void onFailure(Call<ArrayList<FriendDM>> call, Throwable t) {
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
    public void onResponse(Call<ArrayList<FriendDM>> call, Response<ArrayList<FriendDM>> response) {
        hideLoading();
        // Only 200 and 201 count as success. Any other code, even another 2xx such as 204, goes to
        // the error snackbar.
        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {
            ArrayList<FriendDM> blockedUsers = response.body();
            if (blockedUsers != null && blockedUsers.size() > 0) {
                AppUtils.hideKeyboard(this);
                // A new adapter replaces any earlier one on each load, so a refresh rebuilds the
                // list from the server's copy.
                adapter = new FriendAdapter(this, this, blockedUsers);
                recyclerView.setAdapter(adapter);
            } else {
                // A null or empty body shows the empty state instead of a list.
                AppUtils.showEmptyState(this, "No blocked users found.", null, null, null);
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
        isResumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A list request still pending is cancelled with the screen.
        if (blockedUsersCall != null)
            blockedUsersCall.cancel();
    }

    /**
     * Does nothing if another dialog choice has already cleared the selection; the friend's
     * contact identifies who is unblocked.
     */
    @Override
    public void onNeutralClicked() {
        if (selectedFriend != null) {
            showLoadingWithMessage("Unblocking...");
            POSTUnblockUser unblockUser = ApiClient.createService(POSTUnblockUser.class, AppPreferences.getInstance().getToken());
            unblockUser.remove(selectedFriend.getContact()).enqueue(new SimpleResultCallback(this));
        }
    }

    @Override
    public void onNegativeClicked() {
        selectedFriend = null;
    }

    /**
     * Removes the row at the position stored in onFriendSelected without reloading the list from
     * the server.
     */
    @Override
    public void onResultDone() {
        hideLoading();
        if (adapter != null) {
            adapter.removeFriend(position);
        }
    }

    /**
     * Closes the loading dialog, shows a toast and reloads the whole list from the server.
     */
    @Override
    public void onSuccess() {
        hideLoading();
        Toast.makeText(this, "Successfully blocked", Toast.LENGTH_SHORT).show();
        loadBlockedUsers();
    }
}
