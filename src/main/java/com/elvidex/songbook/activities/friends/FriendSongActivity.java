/*
 * Shows one user's profile, found by the contact number in the "number" extra, and lets the viewer
 * follow, block, or browse that user's songs and posts. refreshFriend starts a GetFriendAsync
 * load, onFriendLoaded stores the result in friend, and showFriendState picks what to show from
 * the friendship status and account type. When tabs are shown, measureTabs waits for a layout
 * pass, then adjustLayoutHeights sizes the pager and container. After that, bindFragments hands
 * the friend to both fragments and installs the listener that passes scrolling between the outer
 * NestedScrollView and the fragments. Friend actions come back through onResponse, which updates
 * stored friendship data and reloads, while a block comes back through onSuccess or onError.
 */
package com.elvidex.songbook.activities.friends;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.adapters.TabsPagerAdapter;
import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.database.FriendDatabase;
import com.elvidex.songbook.database.FriendSongDatabase;
import com.elvidex.songbook.fragments.FriendFeedFragment;
import com.elvidex.songbook.fragments.FriendSongFragment;
import com.elvidex.songbook.network.DialogHelper;
import com.elvidex.songbook.network.callbacks.DataSaveCallback;
import com.elvidex.songbook.interfaces.OnTextChangedListener;
import com.elvidex.songbook.tasks.GetFriendAsync;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.interfaces.retrofit.friends.POSTBlockUser;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the listener for tab changes, clicks, the friend load, dialog buttons,
 * the block request and the follow request, so all of those results arrive on this instance.
 */
public class FriendSongActivity extends BaseActivity implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, GetFriendAsync.FriendLoadedListener,
        DialogHelper.DialogListener, DataSaveCallback.DataSaveListener, Callback<ErrorResponse> {


    CoordinatorLayout               rootLayout;
    SwipeRefreshLayout              swipeRefresh;
    TextView                        nameView, lastPlayedView,
                                    likesView, postsView, followersView, followingView,
                                    followButton, statusHeader;
    LinearLayout                    statusContainer;
    private LinearLayout            followersContainer, followingContainer,
                                    privateContainer, songPostContainer;
    ImageView                       settingsButton, backButton;
    CircleImageView                 profileImage;
    DialogHelper                    actionHelper;

    ViewPager                       viewPager;
    TabLayout                       tabLayout;
    TabsPagerAdapter                pagerAdapter;
    FriendSongFragment              songFragment;
    FriendFeedFragment              activityFragment;
    TextView                        songsTab, postsTab;

    /**
     * Null until the first load succeeds and replaced on every refresh; handlers check it for null
     * because some views can be clicked before a load has finished.
     */
    FriendDM                        friend;
    /**
     * Read once from the "number" extra and reused by every refreshFriend call, so a reload always
     * fetches the same user.
     */
    String                          contactNumber;
    NestedScrollView                scrollView;
    /**
     * Measured pixel heights of the friend card and the tab strip, set during the layout pass;
     * cardHeight stays 0 until adjustLayoutHeights runs and is also the scroll offset where the
     * scroll listener hands over to the fragments.
     */
    int                             cardHeight, tabHeight;
    /**
     * isActive is true from creation or resume until onStop, and it gates follow-button updates,
     * block error snackbars and the reload after a friend action; fragmentScrollingDisabled and
     * isExpanded are always set to opposite values by the two scrolling toggles; isTabsInitialized
     * makes setupTabs run only once.
     */
    boolean                         isActive               = false,
                                    fragmentScrollingDisabled = false,
                                    isExpanded              = false,
                                    isTabsInitialized       = false;
    /**
     * Position of the selected tab, 0 for songs and 1 for posts, used to choose which tab title
     * gets the active color.
     */
    int                             selectedTab             = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_song);
        rootLayout                  = findViewById(R.id.afs_root);
        swipeRefresh                = findViewById(R.id.afs_swipe);
        actionHelper                = new DialogHelper(this);
        scrollView                  = findViewById(R.id.afs_nsv);
        scrollView.setSmoothScrollingEnabled(true);
        settingsButton              = findViewById(R.id.afs_settings);
        nameView                    = findViewById(R.id.afs_friend_name);
        lastPlayedView              = findViewById(R.id.afs_last_played);
        statusHeader                = findViewById(R.id.status_header);
        likesView                   = findViewById(R.id.afs_friend_total_likes);
        postsView                   = findViewById(R.id.afs_friend_total_posts);
        followersView               = findViewById(R.id.afs_friend_total_followers);
        followingView               = findViewById(R.id.afs_friend_total_following);
        statusContainer             = findViewById(R.id.fpc_status_container);
        privateContainer            = findViewById(R.id.afs_private);
        songPostContainer           = findViewById(R.id.afs_song_post);
        followersContainer          = findViewById(R.id.followers_count_container);
        followingContainer          = findViewById(R.id.following_count_container);
        followButton                = findViewById(R.id.afs_fs_button);
        backButton                  = findViewById(R.id.afs_back);
        backButton.setOnClickListener(this);
        profileImage                = findViewById(R.id.afs_friend_image);
        viewPager                   = findViewById(R.id.ma_viewpager);
        tabLayout                   = findViewById(R.id.ma_tabs);

        Intent intent                   = getIntent();
        // May be null if the caller did not supply the extra; it is passed straight to
        // GetFriendAsync.
        contactNumber                   = intent.getStringExtra("number");

        Log.d("NOTIFI_BUG", "friendsongactivity  "+contactNumber);

        isActive                        = true;
        isTabsInitialized               = false;
        // Pull-to-refresh repeats the same load as creation.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because refreshFriend shows its own
                // progress dialog until the load reports back.
                swipeRefresh.setRefreshing(false);
                refreshFriend();
            }
        });
        refreshFriend();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
    }
    /**
     * Stores both fragments under the keys that initFragments reads back; any exception from
     * putFragment, for example for a fragment not held by the manager, is ignored so that saving
     * state does not abort.
     */
    @Override
    public void onSaveInstanceState(Bundle outstate){
        super.onSaveInstanceState(outstate);
        try {
            if(songFragment != null){
                getSupportFragmentManager().putFragment(outstate, "song_fragment", songFragment);
            }
            if(activityFragment != null){
                getSupportFragmentManager().putFragment(outstate, "activity_fragment", activityFragment);
            }
        }catch(Exception ignored){

        }
    }

    /**
     * Builds a new adapter on each call; a null bundle creates fresh fragments, otherwise they are
     * restored by the keys written in onSaveInstanceState. The only caller, setupTabs, passes
     * null. The page order, songs then activities, matches the two custom tab layouts and
     * positions 0 and 1 used for titles and colors.
     */
    private void initFragments(Bundle savedInstance){
        pagerAdapter                   = new TabsPagerAdapter(getSupportFragmentManager());
        if(savedInstance == null){
            songFragment               = FriendSongFragment.newInstance();
            activityFragment           = FriendFeedFragment.newInstance();
        }else {
            songFragment               = (FriendSongFragment) getSupportFragmentManager().getFragment(savedInstance, "song_fragment");
            activityFragment           = (FriendFeedFragment) getSupportFragmentManager().getFragment(savedInstance, "activity_fragment");
        }

        pagerAdapter.addFragment(songFragment, "Songs");
        pagerAdapter.addFragment(activityFragment, "Activities");
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Runs only after the layout pass, so songFragment receives the measured cardHeight. Fragment
     * scrolling starts off so that the outer scroll view moves the card first, and then
     * scrollListener is attached.
     */
    private void bindFragments(){
        if(songFragment!=null){
            songFragment.setFriend(friend, cardHeight);
        }
        if(activityFragment!= null){
            activityFragment.setFriend(friend);
        }
        disableFragmentScrolling();
        if(scrollView!= null){
            scrollView.setOnScrollChangeListener(scrollListener);
        }
    }


    private void showPrivateLayout(){
        privateContainer.setVisibility(View.VISIBLE);
        songPostContainer.setVisibility(View.GONE);
    }

    private void showSongPostLayout(){
        privateContainer.setVisibility(View.GONE);
        songPostContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Tab height is only known after layout, so the work is deferred to the next global layout.
     * The listener removes itself first so it runs once, but every showProfileTabs call registers
     * a new one.
     */
    private void measureTabs(){
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                tabHeight           = tabLayout.getMeasuredHeight();
                adjustLayoutHeights();
            }
        });
    }

    /**
     * Example: an intro height of 1200 px, a tab strip of 100 and a card of 400 give the pager
     * 1100 and the container 1700, so once the card has scrolled away the tabs and pager fill
     * exactly 1200.
     */
    private void adjustLayoutHeights(){
        // so that view pager only takes up intro screen's height
        int intro                   = AppPreferences.getInstance().getIntroHeight();
        RelativeLayout cardContainer      = findViewById(R.id.afs_friend_card_container);
        LinearLayout container      = findViewById(R.id.afs_conatiner_layout);
        cardHeight                  = cardContainer.getMeasuredHeight();
        viewPager.getLayoutParams().height    = intro - tabHeight;
        container.getLayoutParams().height      = intro + cardHeight + tabHeight;
        container.requestLayout();
        bindFragments();
    }

    // keeps the friend card from scrolling further and switches scrolling to the fragments
    private NestedScrollView.OnScrollChangeListener scrollListener     = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // With cardHeight 400, a scroll to 420 is pulled back to 400 and fragment scrolling is
            // turned on if it was off; any position of 400 or less turns it off again if it was
            // on.
            if(scrollY > cardHeight){
                view.smoothScrollTo(0, cardHeight);
                if(fragmentScrollingDisabled){
                    enableFragmentScrolling();
                }
            }else{
                if(isExpanded){
                    disableFragmentScrolling();
                }
            }
        }
    };



    /**
     * Used for friendship status 7 or 3. It blanks the counters, hides the status line and the
     * tabs, disables the follow button and removes the click listeners bound by
     * bindClickListeners, loadProfileImage and showStatusLine.
     */
    private void clearFriendDetails(){
        nameView.setText("");
        followersView.setText("");
        followingView.setText("");
        postsView.setText("");
        likesView.setText("");
        statusContainer.setVisibility(View.GONE);
        songPostContainer.setVisibility(View.GONE);
        followButton.setEnabled(false);
        clearClickListeners();
    }

    /**
     * setupWithViewPager creates one tab per adapter page, so it must run after initFragments and
     * before setCustomTabViews, which looks up tabs 0 and 1.
     */
    private void setupTabs(){
        initFragments(null);
        tabLayout.setupWithViewPager(viewPager);
        setCustomTabViews();
    }

    /**
     * Stops nested scrolling in both fragments so gestures move the outer scroll view and the
     * friend card.
     */
    private void disableFragmentScrolling(){
        if(songFragment!= null){
            songFragment.setNestedScrolling(false);
        }
        if(activityFragment!= null){
            activityFragment.setNestedScrollingEnabled(false);
        }
        fragmentScrollingDisabled = true;
        isExpanded                  = false;
    }

    /**
     * Lets both fragments scroll their own content once the card is fully scrolled away.
     */
    private void enableFragmentScrolling(){
        if(songFragment!= null){
            songFragment.setNestedScrolling(true);
        }
        if(activityFragment!= null){
            activityFragment.setNestedScrollingEnabled(true);
        }
        fragmentScrollingDisabled   = false;
        isExpanded                  = true;
    }

    /**
     * Layout i is inflated into tab i, and a missing tab is skipped. Because setupTabs runs once,
     * the tab listener is registered only once.
     */
    private void setCustomTabViews(){
        int[] layoutIds = {R.layout.fs_tablayout_one, R.layout.fs_tablayout_two};
        for(int i=0;i<layoutIds.length;i++){
            View view               = LayoutInflater.from(this).inflate(layoutIds[i], viewPager, false);
            TabLayout.Tab tab              = tabLayout.getTabAt(i);
            if(tab!= null){
                tab.setCustomView(view);
            }
        }
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Example: with 12 songs and 3 posts, the titles become the songs string followed by "(12)"
     * and the posts string followed by "(3)". getCustomView is used without a null check, so
     * setCustomTabViews must have run; the TextViews found are kept for updateTabColors.
     */
    private void updateTabTitles(){
        if(friend!= null && tabLayout != null){
            TabLayout.Tab tabOne = tabLayout.getTabAt(0);
            if(tabOne!=null){
                View layoutOne          = tabOne.getCustomView();
                songsTab            = layoutOne.findViewById(R.id.fsa_tab_song);
                songsTab.setText(getResources().getString(R.string.songs) +"(" + friend.getTotal_songs() +")");
            }
            TabLayout.Tab tabTwo = tabLayout.getTabAt(1);
            if(tabTwo != null){
                View layoutTwo      = tabTwo.getCustomView();
                postsTab        = layoutTwo.findViewById(R.id.fsa_tab_post);
                postsTab.setText(getResources().getString(R.string.posts) +"(" + friend.getTotal_posts() +")");
            }
            updateTabColors();
        }
    }


    /**
     * Passes both the stored profile path and the URL to AppUtils, and makes the image open the
     * viewer on click; clearClickListeners removes that listener again.
     */
    private void loadProfileImage(){
        if(friend!= null){
            AppUtils.loadCircleImageWithFallback(this, friend.getProfile_path(), friend.getProfile_url(),
                    profileImage);
            profileImage.setOnClickListener(this);
        }
    }

    /**
     * Dispatches by view id for every view that registers this activity as its listener; the null
     * checks on friend cover clicks made before a load has completed.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.afs_back:
                finish();
                break;
            case R.id.afs_friend_image:
                if(friend != null){
                    AppUtils.openImageViewer(this, friend.getProfile_path(), friend.getProfile_url(), friend.getName());
                }
                break;
            case R.id.afs_settings:
                showBlockMenu(v);
                break;
            case R.id.afs_fs_button:
                if(friend != null){
                    AppUtils.showFriendshipDialog(friend.getFriendship_status(), actionHelper);
                }
                break;
            // Both count containers open UserListActivity with an "src" extra naming the list, and
            // the friend's contact as "number".
            case R.id.following_count_container:
                if(friend != null){
                    Intent in = new Intent(this, UserListActivity.class);
                    in.putExtra("src", "FOLLOWING");
                    in.putExtra("number", friend.getContact());
                    startActivity(in);
                }
                break;
            case R.id.followers_count_container:
                if(friend != null){
                    Intent in = new Intent(this, UserListActivity.class);
                    in.putExtra("src", "FOLLOWERS");
                    in.putExtra("number", friend.getContact());
                    startActivity(in);
                }
                break;
            // Hands the status text currently shown to AppUtils.openYoutube; this listener is set
            // only by showStatusLine.
            case R.id.fpc_status_container:
                AppUtils.openYoutube(this, lastPlayedView.getText().toString() , "");
                break;
        }
    }


    /**
     * Reached from the friendship dialog's positive button. The loading view shown here is hidden
     * in onResponse or onFailure, which handle the Callback<ErrorResponse> result.
     */
    private void performFriendAction(){
        if(friend != null){
            showLoadingWithMessage("Wait a moment...");
            AppUtils.handleFriendAction(this, this, friend);
        }
    }

    /**
     * Does nothing until updateTabTitles has found both tab TextViews, and a position other than 0
     * or 1 leaves the colors unchanged.
     */
    private void updateTabColors(){
        if(postsTab != null && songsTab != null){
            if(selectedTab == 0){
                songsTab.setTextColor(getResources().getColor(R.color.gradient_end_other));
                postsTab.setTextColor(getResources().getColor(R.color.tab_inactive));
            }else if(selectedTab == 1){
                songsTab.setTextColor(getResources().getColor(R.color.tab_inactive));
                postsTab.setTextColor(getResources().getColor(R.color.gradient_end_other));
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectedTab = tab.getPosition();
        updateTabColors();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * No menu is offered while the friendship status is 6. On confirmation, the friend's contact
     * is posted to the block service with the stored token, and DataSaveCallback reports to
     * onSuccess or onError.
     */
    private void showBlockMenu(View v){
        if(friend != null && friend.getFriendship_status() != 6) {
            PopupMenu popup = new PopupMenu(this, v);
            popup.inflate(R.menu.block_particular_user);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.block_user:
                            if(friend!= null){
                                Resources resources = getResources();
                                String name = friend.getName();
                                // The name is wrapped in bold tags for both placeholders because
                                // the confirmation dialog renders its message as HTML.
                                String blockMsg = resources.getString(R.string.block_message, "<b>"+name+"</b>",
                                        "<b>" + name + "</b>");

                                String blockTitle = resources.getString(R.string.block_user, name);
                                com.elvidex.songbook.DialogHelper.showHtmlYesNoDialog(FriendSongActivity.this,
                                        blockTitle, blockMsg, getResources().getString(R.string.block), getString(R.string.cancel),
                                        false, new OnTextChangedListener() {
                                            @Override
                                            public void onTextChanged(String response) {
                                                // Only a "YES" reply, in any letter case, sends the
                                                // block request; any other reply does nothing.
                                                if("YES".equalsIgnoreCase(response)){
                                                    String friendNumber = friend.getContact();
                                                    showLoadingWithMessage(getString(R.string.wait));
                                                    POSTBlockUser service =
                                                            ApiClient.createService(POSTBlockUser.class, AppPreferences.getInstance().getToken());
                                                    service.block(friendNumber).enqueue(new DataSaveCallback(FriendSongActivity.this, friendNumber));
                                                }
                                            }
                                        });
                            }
                            break;
                    }
                    return true;
                }
            });
            popup.show();
        }
    }


    /**
     * Called only after onFriendLoaded has checked that friend is non-null. Status 7 or 3 hides
     * the profile whatever the account type. Account type 0 always shows the full profile. Other
     * account types show it only for status 1, 8 or 6, and otherwise show the counters with a
     * private status line and the private placeholder instead of tabs.
     */
    private void showFriendState(){
        int state = friend.getFriendship_status();
        if(state == 7 || state == 3){
            clearFriendDetails();
        }else{
            if(friend.getAccount_type() == 0){
                // public account
                bindFriendDetails();
                showStatusLine();
                showProfileTabs();
            }else{
                if(state == 1 || state == 8 || state == 6){
                    bindFriendDetails();
                    showStatusLine();
                    showProfileTabs();
                } else {
                    bindFriendDetails();
                    showPrivateStatus();
                    showPrivateLayout();
                }
            }
        }

    }

    /**
     * Tabs and fragments are built only on the first call. Later reloads just update the titles
     * and measure again, and the measurement then rebinds the new friend into the existing
     * fragments.
     */
    private void showProfileTabs(){
        showSongPostLayout();
        if(!isTabsInitialized){
            setupTabs();
            isTabsInitialized = true;
        }
        updateTabTitles();
        measureTabs();
    }

    /**
     * Re-enables the follow button that refreshFriend disabled; counts are shown with a trailing
     * space appended.
     */
    private void bindFriendDetails(){
        if(friend != null){
            nameView.setText(friend.getName());
            likesView.setText(friend.getTotal_likes() + " ");
            postsView.setText(friend.getTotal_posts() + " ");
            followingView.setText(friend.getFollowings_count() + " ");
            followersView.setText(friend.getFollowers_count() + " ");
            followButton.setEnabled(true);
            updateFollowButton(friend.getFriendship_status());
            bindClickListeners();
            loadProfileImage();
        }
    }

    /**
     * Makes the status line clickable so that onClick can open its text; showPrivateStatus leaves
     * the click listener as it was.
     */
    public void showStatusLine(){
        if(friend != null){
            statusContainer.setVisibility(View.VISIBLE);
            lastPlayedView.setText(friend.getStatus());
            statusContainer.setOnClickListener(this);
        }
    }
    public void showPrivateStatus(){
        statusContainer.setVisibility(View.VISIBLE);
        lastPlayedView.setText(getString(R.string.private_status));
    }


    /**
     * The profile image and the status line get their listeners separately, in loadProfileImage
     * and showStatusLine.
     */
    public void bindClickListeners(){
        followersContainer.setOnClickListener(this);
        followingContainer.setOnClickListener(this);
        followButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
    }

    public void clearClickListeners(){
        settingsButton.setOnClickListener(null);
        profileImage.setOnClickListener(null);
        followersContainer.setOnClickListener(null);
        followingContainer.setOnClickListener(null);
        statusContainer.setOnClickListener(null);
    }
    /**
     * The follow button stays disabled and the dialog stays shown until onFriendLoaded or
     * onFriendError runs on this activity.
     */
    private void refreshFriend() {
        followButton.setEnabled(false);
        showDialog();
        new GetFriendAsync(contactNumber, this).execute(null, null, null);
    }

    /**
     * Statuses 2, 4, 5, 8 and 9 get the follow gradient; every other value, including unknown
     * ones, gets the other background.
     */
    public int getFollowButtonBackground(int status){
        switch (status){
            case 2:
            case 4:
            case 5:
            case 8:
            case 9:
                return R.drawable.follow_gradient;
        }
        return R.drawable.other_than_follow;
    }

    /**
     * Skipped while the activity is stopped. A null label from AppUtils hides the button. The
     * label comes from the argument and the background from friend's status, and the only caller
     * passes that same status.
     */
    private void updateFollowButton(int state){
        if(isActive){
            followButton.setVisibility(View.VISIBLE);
            String text = AppUtils.getFriendshipButtonText(this, state);
            if(text!=null) {
                followButton.setBackground(getResources().getDrawable(getFollowButtonBackground(friend.getFriendship_status())));
                followButton.setText(text);
            }else {
                followButton.setVisibility(View.GONE);
            }
        }
    }




    @Override
    public void onNegativeClicked() {

    }

    @Override
    public void onNeutralClicked() {

    }

    /**
     * The positive button of the friendship dialog opened from the follow button starts the
     * request.
     */
    @Override
    public void onPositiveClicked() {
        performFriendAction();
    }

    /**
     * A null user leaves the current views unchanged and only reports the error.
     */
    @Override
    public void onFriendLoaded(FriendDM user) {
        Log.d("VIEW_PAGER_BUG", "user has been read");
        hideDialog();
        friend = user;
        if(friend != null){
            Log.d("VIEW_PAGER_BUG", "start checking whether we can show user or not");
            showFriendState();
        } else {
            AppUtils.showSnackbar(rootLayout, "Error! Can not fetch this user.");
        }
    }

    @Override
    public void onFriendError(String error) {
        hideDialog();
        AppUtils.showSnackbar(rootLayout, error);
    }

    /**
     * The empty RESULT_OK intent tells a caller that started this screen for a result that the
     * block went through, before the screen closes.
     */
    @Override
    public void onSuccess() {
        hideLoading();
        Toast.makeText(this, getString(R.string.success_block), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onError(String error) {
        hideLoading();
        Log.d("BLOCK_ERROR", "err "+ error);
        if(isActive){
            AppUtils.showSnackbar(rootLayout, error);
        }
    }

    /**
     * Only 200 or 201 counts as success. The new status from the body is written to friend. If the
     * friend is stored locally, its row is updated; otherwise any stored songs for that contact
     * are deleted. The profile is then reloaded only if the screen is still active.
     */
    @Override
    public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
        hideLoading();
        if(response.isSuccessful() && (response.code() == 200 || response.code() == 201)){
            if(friend!= null){
                int status = response.body().getFriendship_status();
                friend.setFriendship_status(status);
                FriendDatabase db = FriendDatabase.getInstance();
                if(db!=null){
                    if(db.isFriendStored(friend.getContact())){
                        db.updateFriendship(friend);
                    }else{
                        FriendSongDatabase friendSongsDb = FriendSongDatabase.getInstance();
                        if(friendSongsDb != null){
                            friendSongsDb.deleteFriendSongs(friend.getContact());
                        }
                    }
                }
                String followMsg = AppUtils.getFriendshipResultMessage(status);
                if(AppUtils.isNotEmpty(followMsg)){
                    Toast.makeText(this, followMsg, Toast.LENGTH_SHORT).show();
                }
                if(isActive){
                    refreshFriend();
                }
            }
        }else{
            AppUtils.showSnackbar(rootLayout, CommonUtils.getResponseErrorMessage(response));
        }
    }

    /**
     * Passing null makes CommonUtils return its generic error message, since there is no response
     * to read.
     */
    @Override
    public void onFailure(Call<ErrorResponse> call, Throwable t) {
        hideLoading();
        AppUtils.showSnackbar(rootLayout, CommonUtils.getResponseErrorMessage(null));
    }
}
