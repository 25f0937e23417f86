/*
 * Lists the friends the user follows and lets one be picked for an action set by the SRC intent
 * extra. "BLOCK" blocks the picked friend, and "SEND_SONG" recommends the song passed in the
 * title, artist and coverart extras. A tap stores selectedFriend and shows a confirmation dialog.
 * The positive button runs the action, while the negative and neutral buttons clear the selection.
 * Loading from GetFriendsAsync, the recommendation request and the block request all report back
 * through listener methods on this class. UI updates only happen while isResumed, which is true
 * from onResume to onStop.
 */
package com.elvidex.songbook.activities;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.adapters.FriendAdapter2;
import com.elvidex.songbook.activities.friends.SearchFriendActivity;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.interfaces.retrofit.friends.POSTBlockUser;
import com.elvidex.songbook.interfaces.retrofit.songs.PostSendSong;
import com.elvidex.songbook.network.DialogHelper;
import com.elvidex.songbook.network.ItemTouchListener;
import com.elvidex.songbook.network.callbacks.DataSaveCallback;
import com.elvidex.songbook.network.callbacks.SimpleActionCallback;
import com.elvidex.songbook.tasks.GetFriendsAsync;
import com.swinguff.android.R;

import java.util.ArrayList;

public class PickFriendsActivity extends BaseActivity implements SearchView.OnQueryTextListener, GetFriendsAsync.FriendsCallback,
        DialogHelper.DialogListener, SimpleActionCallback.SimpleActionListener, DataSaveCallback.DataSaveListener {

    RecyclerView recyclerView;
    DialogHelper friendDialog;
    SearchView searchView;
    FriendAdapter2 friendsAdapter;
    CoordinatorLayout rootLayout;

    /**
     * Only "BLOCK" and "SEND_SONG" lead to an action; any other value, or none, makes
     * onPositiveClicked return without doing anything.
     */
    String requestSource;

    FriendDM selectedFriend;
    boolean selectionEnabled;
    boolean isResumed;

    // transfer song related
    // only used when the request source is "SEND_SONG"
    String songTitle, songArtist, songCoverArt;
    /**
     * Starts the dialog title, for example "Block " followed by the friend's name.
     */
    String actionPrefix;

    /**
     * The request goes out if any one song field is present. For example, with only an artist set,
     * title and cover art are sent as null.
     */
    private void sendRecommendation(String contact) {
        // needs a contact and at least one song detail
        if (contact == null || (songTitle == null && songArtist == null && songCoverArt == null))
            return;

        // The loading indicator shown here is hidden again by onActionDone or onActionError.
        showLoadingWithMessage("Sending the recommendation...");

        // send the recommendation here
        PostSendSong postSong = ApiClient.createService(PostSendSong.class, AppPreferences.getInstance().getToken());
        // The request runs asynchronously, and SimpleActionCallback reports the result back
        // through onActionDone or onActionError.
        postSong.send(contact, songTitle, songArtist, songCoverArt).enqueue(new SimpleActionCallback(this));

    }

    /**
     * Unlike sendRecommendation, this also rejects an empty contact.
     */
    private void blockFriend(String contact) {
        if (contact == null || contact.isEmpty()) return;

        showLoadingWithMessage("Wait a moment...");

        // send a block request here
        POSTBlockUser postBlockUser = ApiClient.createService(POSTBlockUser.class, AppPreferences.getInstance().getToken());
        // The contact is handed to DataSaveCallback along with this listener; success arrives in
        // onSuccess.
        postBlockUser.block(contact).enqueue(new DataSaveCallback(this, contact));

    }

    private void setupSearchListener() {
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public void onActionError(String errorMessage) {
        hideLoading();
        // Loading is hidden in every case, but the snackbar is only shown while resumed, because
        // the view may already be gone.
        if (isResumed)
            AppUtils.showSnackbar(rootLayout, errorMessage);
    }

    @Override
    public void onFriendsLoaded(ArrayList<FriendDM> friends) {
        // Results that arrive after onStop are dropped entirely, including the empty state.
        if (isResumed) {
            if (friends != null && friends.size() > 0) {
                AppUtils.hideEmptyState(this); // remove the empty state indicator
                // check if an adapter already exists
                friendsAdapter = (FriendAdapter2) recyclerView.getAdapter();

                if (friendsAdapter != null) {
                    // replace the contacts with the loaded contacts
                    friendsAdapter.replaceFriends(friends);

                } else {
                    // selectionEnabled is passed as it stands; this class never assigns it, so it
                    // is false.
                    friendsAdapter = new FriendAdapter2(this, friends, selectionEnabled);
                    recyclerView.setAdapter(friendsAdapter);
                }


            } else {
                // warn the user no contacts already exist and she should search for friends
                AppUtils.showEmptyState(this, "You are not following anyone",
                        "Don't worry. You can search for your friends", "Add Friends", SearchFriendActivity.class);
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
        hideLoading();
        if (isResumed)
            AppUtils.showSnackbar(rootLayout, errorMessage);
    }

    /**
     * Dialog listener method
     */
    @Override
    public void onPositiveClicked() {

        // The action needs a selected friend with a contact and a known source; it then dispatches
        // on the source.
        if (selectedFriend == null) return;

        String contact = selectedFriend.getContact();
        if (contact == null || requestSource == null) return;

        if (requestSource.equals("BLOCK")) {
            blockFriend(contact);

        } else if (requestSource.equals("SEND_SONG")) {
            sendRecommendation(contact);

        }
    }

    /**
     * Dialog listener method
     */
    @Override
    public void onNegativeClicked() {
        // Clearing the selection means a later positive click cannot act on a friend the user
        // cancelled.
        selectedFriend = null;
    }

    /**
     * Dialog listener method
     */
    @Override
    public void onNeutralClicked() {
        selectedFriend = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_friends);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Pick friend");
        }

        rootLayout = (CoordinatorLayout) findViewById(R.id.apf_root);
        // The source decides both the dialog wording and which request onPositiveClicked sends.
        requestSource = getIntent().getStringExtra("SRC");

        // Song details are read only for a send, and they stay null for every other source.
        if (requestSource != null && requestSource.equals("SEND_SONG")) {
            // get the song to send
            songTitle = getIntent().getStringExtra("title");
            songArtist = getIntent().getStringExtra("artist");
            songCoverArt = getIntent().getStringExtra("coverart");
            actionPrefix = "Recommend this song to ";
        } else if (requestSource != null && requestSource.equals("BLOCK")) {
            actionPrefix = "Block ";
        }

        friendDialog = new DialogHelper(this);

        recyclerView = (RecyclerView) findViewById(R.id.apf_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        // Rows fade in and out over 1000 ms.
        animator.setAddDuration(1000L);
        animator.setRemoveDuration(1000L);
        recyclerView.setItemAnimator(animator);
        // Friends load off the main thread and arrive in onFriendsLoaded or onError.
        new GetFriendsAsync(this).execute(null, null, null);

        recyclerView.addOnItemTouchListener(new ItemTouchListener(this, recyclerView, new ItemTouchListener.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // Taps that come before the friends have loaded are ignored.
                if (friendsAdapter == null) return;

                selectedFriend = friendsAdapter.getFriend(position);

                if (selectedFriend != null) {
                    // ask for confirmation
                    friendDialog.showDialog(actionPrefix + selectedFriend.getName(),
                            null, "Proceed", "Cancel", "", true);
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.ctca_menu, menu);
        // searchView exists only after the menu is inflated, so setupSearchListener must run after
        // this assignment.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        setupSearchListener();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();
                break;
        }
        // Every menu item is reported as handled, not just Up.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Each keystroke re-filters the adapter. Returning false leaves the SearchView's default
        // handling in place.
        if (friendsAdapter != null)
            friendsAdapter.filterFriends(newText);

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isResumed stays true until onStop, so it is also true while the activity is paused.
        isResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    /**
     * song recommendation sent
     */
    @Override
    public void onActionDone() {
        // Reached when the recommendation request succeeds.
        hideLoading();
        Toast.makeText(this, "Song recommended successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * blocked a user
     */
    @Override
    public void onSuccess() {
        // Reached when the block request succeeds.
        hideLoading();
        Toast.makeText(this, "Successfully blocked", Toast.LENGTH_SHORT).show();
    }
}
