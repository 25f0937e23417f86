/*
 * Searches users through an autocomplete field and lets the viewer open a suggestion's profile or
 * start a friend action on it. PickFriendAdapter supplies the suggestions and reports picks back
 * here. A pick opens the friendship dialog, its positive button sends the request, and the result
 * arrives in onResponse or onFailure. After a success, the typed query is applied again so the
 * suggestions show the new status.
 */
package com.elvidex.songbook.activities.friends;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.adapters.PickFriendAdapter;
import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.custom_classes.DelayAutoCompleteTextView;
import com.elvidex.songbook.database.FriendDatabase;
import com.elvidex.songbook.network.DialogHelper;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.swinguff.android.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFriendActivity extends BaseActivity implements PickFriendAdapter.FriendPickListener, DialogHelper.DialogListener,
        DelayAutoCompleteTextView.FilterListener, Callback<ErrorResponse>{


    DelayAutoCompleteTextView                       searchField;
    boolean                                         isActive;
    /**
     * Text in the field when a friend action was sent, put back after a successful response.
     */
    String                                          pendingQuery;
    CoordinatorLayout                               rootLayout;
    DialogHelper                               actionHelper;
    /**
     * The suggestion whose friendship dialog is open; the negative and neutral buttons clear it.
     */
    FriendDM                                        selectedFriend;
    PickFriendAdapter                               suggestionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Search users");
        }
        setContentView(R.layout.activity_search_friend);
        rootLayout                  = findViewById(R.id.asf_root);
        actionHelper                = new DialogHelper(this);
        searchField                 = findViewById(R.id.et_title);
        ProgressBar loadingIndicator  = findViewById(R.id.pb_loading_indicator);

        // Filtering starts only once at least three characters are typed.
        searchField.setThreshold(3);
        searchField.setFilterListner(this);
        suggestionAdapter           = new PickFriendAdapter(this, this);
        searchField.setAdapter(suggestionAdapter);
        searchField.setLoadingIndicator(loadingIndicator);

        isActive                    = true;
        Intent intent               = getIntent();
        if(intent != null){
            // A term passed in the extra is set as the field text, so filtering starts as if it
            // had been typed.
            String searchTerm       = intent.getStringExtra(CommonUtils.searchFriendIntent);
            if(AppUtils.isNotEmpty(searchTerm)){
                searchField.setText(searchTerm);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive                    = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive                    = true;
    }

    @Override
    public void onFriendSelected(FriendDM user) {
        selectedFriend              = user;
        if(selectedFriend!= null){
            AppUtils.showFriendshipDialog(selectedFriend.getFriendship_status(), actionHelper);
        }
    }

    @Override
    public void onFriendViewed(FriendDM user) {
        Intent in = new Intent(this, FriendSongActivity.class);
        in.putExtra("number", user.getContact());
        startActivity(in);
    }

    @Override
    public void onAutoCompleteDismissed() {
        if(isActive){
            AppUtils.hideKeyboard(this);
        }
    }

    /**
     * A total of 0 shows the empty state and any other total hides it, but only while the activity
     * is active.
     */
    @Override
    public void onNoResultsFound(int total) {
        if(isActive && total == 0){ // no result found
            AppUtils.showEmptyState(this, getString(R.string.no_user_found),
                    null, null,  null);
        } else if (isActive) {
            AppUtils.hideEmptyState(this);
        }
    }

    @Override
    public void onNegativeClicked() {
        selectedFriend              = null;
    }

    @Override
    public void onNeutralClicked() {
        selectedFriend              = null;
    }

    @Override
    public void onPositiveClicked() {
        if(selectedFriend != null){
            // Saved before the request so that onResponse can rerun the same search.
            pendingQuery            = searchField.getText().toString();
            showLoadingWithMessage("Wait a moment...");
            AppUtils.handleFriendAction(this, this, selectedFriend);
        }
    }

    /**
     * Only 200 or 201 counts as success. A friend not already stored locally is left untouched
     * here, and only a stored row gets the new status.
     */
    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        hideLoading();
        if(response.isSuccessful() && (response.code() == 200 || response.code() == 201)){
            if(selectedFriend!= null){
                int status = response.body().getFriendship_status();
                selectedFriend.setFriendship_status(status);
                FriendDatabase db = FriendDatabase.getInstance();
                if(db!=null){
                    if(db.isFriendStored(selectedFriend.getContact())){
                        db.updateFriendship(selectedFriend);
                    }
                }
                String followMsg = AppUtils.getFriendshipResultMessage(status);
                if(AppUtils.isNotEmpty(followMsg)){
                    Toast.makeText(this, followMsg, Toast.LENGTH_SHORT).show();
                }
                if(pendingQuery!= null){
                    // Setting a different text and then the saved query makes the field filter
                    // again, so the suggestions are reloaded with updated statuses.
                    searchField.setText("Refreshing");
                    searchField.setText(pendingQuery);
                }
            }
        }else{
            AppUtils.showSnackbar(rootLayout, CommonUtils.getResponseErrorMessage(response));
        }
    }

    /**
     * Passing null makes CommonUtils return its generic error message.
     */
    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        hideLoading();
        AppUtils.showSnackbar(rootLayout, CommonUtils.getResponseErrorMessage(null));
    }
}
