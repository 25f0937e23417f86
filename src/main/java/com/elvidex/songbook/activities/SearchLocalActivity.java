/*
 * Searches local songs, friends and friends' songs as the user types, and shows each kind of
 * result in its own list under its own header. onQueryTextChange holds a query until typing has
 * paused, then messageHandler shows the searching text and starts LoadFriendsAsync, which reports
 * back through onFriendDataLoaded. The isAlive flag is set in onResume and cleared in onStop, and
 * UI updates happen only while it is set. Tapping a result plays the song, opens a friend's songs,
 * or opens YouTube. The two containers pass the typed query on to friend search or YouTube.
 */
package com.elvidex.songbook.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.elvidex.songbook.ApplicationContext;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.SongActions;
import com.elvidex.songbook.adapters.FriendAdapter2;
import com.elvidex.songbook.adapters.FriendSongAdapter2;
import com.elvidex.songbook.adapters.SearchSongAdapter;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.tasks.LoadFriendsAsync;
import com.elvidex.songbook.network.callbacks.SimpleDoneCallback;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.services.PlayMusicService;
import com.swinguff.android.R;

import java.util.ArrayList;

public class SearchLocalActivity extends BaseActivity implements SearchView.OnQueryTextListener, FriendSongAdapter2.FriendSongListener, FriendAdapter2.FriendClickListener, SearchSongAdapter.SearchSongListener, LoadFriendsAsync.FriendDataListener, SimpleDoneCallback.SimpleDoneListener {

    /**
     * What code for the delayed search messages; onQueryTextChange and onDestroy remove pending
     * messages by this code.
     */
    private static final int SEARCH_MESSAGE = 100;

    /**
     * Tapping this container opens YouTube with the current query and closes the screen.
     */
    RelativeLayout youtubeContainer;

    /**
     * Each adapter stays null until its first non-empty result arrives and is reused for later
     * queries, so the empty-result branches check for null before clearing.
     */
    SearchSongAdapter songsAdapter;
    FriendAdapter2 friendsAdapter;
    FriendSongAdapter2 friendSongsAdapter;

    SearchView searchView;

    /**
     * Shown while a search task is running and hidden when its results arrive.
     */
    TextView searchingText;
    TextView songsHeader;
    TextView friendsHeader;
    TextView friendSongsHeader;

    RecyclerView songsList;
    RecyclerView friendsList;
    RecyclerView friendSongsList;

    /**
     * Tapping this container opens friend search with the current query and closes the screen.
     */
    RelativeLayout userContainer;


    /**
     * Called from the task callback as well, so it does nothing once the screen has stopped or
     * before the view is found.
     */
    private void hideSearching(){
        if(isAlive && searchingText != null){
            searchingText.setVisibility(View.GONE);
        }
    }

    private void showSearching(){
        if(isAlive && searchingText != null){
            searchingText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only until the intro flag for this class is set, and hides the soft keyboard before
     * showing the first tip.
     */
    private void showAddFriendTip(){
        if(!AppPreferences.getInstance().isIntroFlagSet(getLocalClassName())){
            View rootView = findViewById(R.id.sla_root);
            if(rootView != null) {
                InputMethodManager inputMethodManager = ((InputMethodManager) ApplicationContext.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // Shows the YouTube tip once the add-friend tip is hidden. The intro flag is set only
            // here, so the tips show again on a later empty search if the first tip is never
            // dismissed.
            SimpleShowcaseEventListener nextTipListener = new SimpleShowcaseEventListener() {
                public void onShowcaseViewHide(com.github.amlcurran.showcaseview.ShowcaseView tip) {

                    AppUtils.showShowcaseWithListener(SearchLocalActivity.this, findViewById(R.id.asl_youtube), "Youtube",
                            getString(R.string.search_yb_info), null);

                    AppPreferences.getInstance().setIntroFlag(getLocalClassName(),true);



                }
            };

            AppUtils.showShowcaseWithButtonPosition(this, findViewById(R.id.asl_add_friend), "Add friend",
                    getString(R.string.add_friend_info), "Next", new int[]{12, 11}, nextTipListener);

        }
    }

    /**
     * Created with the activity, so it runs on the UI thread and can touch views directly.
     */
    private final Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            AppUtils.hideEmptyState(SearchLocalActivity.this);

            showSearching();

            // The query string is attached as obj when the message is obtained in
            // onQueryTextChange.
            String query = (String) message.obj;

            // The query goes in through the constructor, and this activity is the listener that
            // receives onFriendDataLoaded.
            new LoadFriendsAsync(query,SearchLocalActivity.this).execute(null,null,null);


        }
    };

    /**
     * Must run after searchView is assigned in onCreateOptionsMenu. Calling setIconified(false)
     * opens the search field as soon as the menu is built.
     */
    private void setupSearchView(){
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(this);
        searchView.setIconified(false);
        searchView.setQueryHint("Search "+getString(R.string.app_name));
    }

    @Override
    public void onFriendClick(FriendDM friendDM) {
        // The friend's contact goes to FriendSongActivity under the "number" extra. A null friend
        // is ignored.
        if(friendDM != null){
            Intent intent = new Intent(this, FriendSongActivity.class);
            intent.putExtra("number", friendDM.getContact());
            startActivity(intent);
        }
    }

    @Override
    public void onSongClick(FriendSongDM dm) {
        if(dm != null){
            AppUtils.openYoutube(this,dm.getTitle(),dm.getArtist());
        }
    }

    /**
     * Heart, comment, bookmark and likes taps on friends' songs do nothing on this screen.
     */
    @Override
    public void onHeartClick(FriendSongDM friendSongDM, int i) {

    }

    @Override
    public void onCommentClick(FriendSongDM friendSongDM, int i) {

    }

    @Override
    public void onBookmarkClick(FriendSongDM friendSongDM, int i) {

    }

    @Override
    public void onLikesClick(FriendSongDM friendSongDM, int i) {

    }

    /**
     * Plays the song only when the service instance is available, but closes the screen in both
     * cases.
     */
    @Override
    public void onSongClick(SongDM dm) {
        if(dm != null){
            PlayMusicService instance = PlayMusicService.getInstance(this);
            if(instance != null){
                instance.playSong(dm);
            }
            finish();
        }
    }

    @Override
    public void onSongMenuClick(final SongDM song, View view) {
        if(song != null && view != null){
            // The popup is anchored to the tapped view and uses the same options menu as the main
            // song list.
            PopupMenu popupMenu = new PopupMenu(this,view);
            popupMenu.inflate (R.menu.main_botton_options);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    switch (menuItem.getItemId()){
                        case R.id.send_to_friend:
                            SongActions.shareSongWithFriends(song,SearchLocalActivity.this);
                            break;
                        case R.id.set_status:
                            // This activity is passed for both of the last two arguments. Its
                            // onDoneSuccess and onDoneError show the outcome as toasts.
                            SongActions.showSetStatusDialog(song.getName(), SearchLocalActivity.this, SearchLocalActivity.this);
                            break;
                        case R.id.view_lyrics:
                            SongActions.viewLyrics(song,SearchLocalActivity.this);
                            break;
                        default:
                            break;
                    }
                    // Returning false reports the item as not consumed, after the chosen action
                    // has already started.
                    return false;
                }
            });
            popupMenu.show();
        }
    }

    @Override
    public void onDoneError(String error) {
        Toast.makeText(SearchLocalActivity.this,error,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDoneSuccess() {
        Toast.makeText(SearchLocalActivity.this,"Song status set successfully",Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills or clears each of the three sections independently. Found songs or found friends clear
     * noResults, but friends' songs do not. The empty state and tips appear only when friends'
     * songs are also empty. For example: songs empty, friends 2, friend songs empty gives no empty
     * state; all three empty gives the empty state and tips; only friend songs 3 gives neither.
     */
    @Override
    public void onFriendDataLoaded(ArrayList<SongDM> songs, ArrayList<FriendDM> friends, ArrayList<FriendSongDM> friendSongs) {

        boolean showAddFriendTip = false;
        // stays true while neither songs nor friends were found
        boolean noResults = true;

        // Results that arrive after onStop are dropped without updating any view.
        if(isAlive){
            hideSearching();

            // Clears any "No results found" left from an earlier query before the lists are
            // refilled.
            AppUtils.hideEmptyState(this);

            if(songs != null && songs.size() > 0){
                if(songsHeader.getVisibility() == View.GONE){
                    songsHeader.setVisibility(View.VISIBLE);
                }

                // The first non-empty result creates the adapter and attaches it; later results
                // replace its data in place.
                if(songsAdapter == null){
                    songsAdapter = new SearchSongAdapter(songs,this);
                    songsList.setAdapter(songsAdapter);
                    songsAdapter.setListener(this);
                }else{
                    songsAdapter.setSongs(songs);
                }
                noResults = false;
            }else{
                // With no songs, the header hides and any existing list is emptied, so stale rows
                // from the previous query disappear.
                songsHeader.setVisibility(View.GONE);
                if(songsAdapter != null){
                    songsAdapter.clearSongs();
                }
            }

            if(friends != null && friends.size() > 0){
                if(friendsHeader.getVisibility() == View.GONE){
                    friendsHeader.setVisibility(View.VISIBLE);
                }

                if(friendsAdapter == null){
                    friendsAdapter = new FriendAdapter2(this,friends,false);
                    friendsList.setAdapter(friendsAdapter);
                    friendsAdapter.setListener(this);
                }else{
                    friendsAdapter.replaceFriends(friends);
                }
                noResults = false;
            }else{
                friendsHeader.setVisibility(View.GONE);
                if(friendsAdapter != null){
                    friendsAdapter.clearFriends();
                }
            }

            if(friendSongs != null && friendSongs.size() > 0){
                if(friendSongsHeader.getVisibility() == View.GONE){
                    friendSongsHeader.setVisibility(View.VISIBLE);
                }

                if(friendSongsAdapter == null){
                    // This adapter takes its listener through the constructor, unlike the other
                    // two, which use setListener.
                    friendSongsAdapter = new FriendSongAdapter2(this,friendSongs,this);
                    friendSongsList.setAdapter(friendSongsAdapter);
                }else{
                    friendSongsAdapter.setSongs(friendSongs);
                }
            }else{
                friendSongsHeader.setVisibility(View.GONE);
                if(friendSongsAdapter != null){
                    friendSongsAdapter.clearSongs();
                }
                // Decided only in this branch, so non-empty friends' songs always suppress the
                // empty state.
                showAddFriendTip= noResults;
            }

            if(showAddFriendTip){
                AppUtils.showEmptyState(this,"No results found",null,null,null);
                showAddFriendTip();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_local);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Search Tunewave");
        }

        searchingText = (TextView) findViewById(R.id.searching_tv);

        songsHeader = (TextView) findViewById(R.id.asl_songs_header);
        songsList = (RecyclerView) findViewById(R.id.asl_songs_rv);

        friendsHeader = (TextView) findViewById(R.id.asl_friend_header);
        friendsList = (RecyclerView) findViewById(R.id.asl_friend_rv);

        friendSongsHeader = (TextView) findViewById(R.id.asl__friendsongs_header);
        friendSongsList = (RecyclerView) findViewById(R.id.asl_friendsong_rv);

        userContainer = (RelativeLayout) findViewById(R.id.searh_user_cont);

        youtubeContainer = (RelativeLayout) findViewById(R.id.search_yb_cont);


        DefaultItemAnimator animator = new DefaultItemAnimator();

        animator.setAddDuration(1000);

        animator.setRemoveDuration(1000);

        // Each list needs its own layout manager instance; one cannot be shared between
        // RecyclerViews.
        songsList.setLayoutManager(new LinearLayoutManager(this));
        friendsList.setLayoutManager(new LinearLayoutManager(this));
        friendSongsList.setLayoutManager(new LinearLayoutManager(this));


        userContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query only shows a toast. A non-empty one is handed off, and the screen
                // finishes.
                if(searchView.getQuery().toString().length() > 0){
                    AppUtils.openFriendSearch(SearchLocalActivity.this,searchView.getQuery().toString());
                    finish();
                }else{
                    Toast.makeText(SearchLocalActivity.this,"Type something in search bar",Toast.LENGTH_SHORT).show();
                }
            }
        });

        youtubeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchView.getQuery().toString().length() > 0){
                    AppUtils.openYoutube(SearchLocalActivity.this,searchView.getQuery().toString(),"");
                    finish();
                }else{
                    Toast.makeText(SearchLocalActivity.this,"Type something in search bar",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.ctca_menu, menu);


        // The SearchView is the action view of the menu's search item, so it exists only from this
        // point on.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();



        setupSearchView();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled; only the home button does something, acting as back.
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
    public boolean onQueryTextChange(String query) {

        // Typing "r", "ro", "roc", "rock" quickly sends only "rock", 750 ms after the last change.
        // Shortening the text below three characters leaves an already pending query in place.
        if(query.length() >= 3){ // send query only after 3 characters are entered

            // implements a delay of 750ms. Request is sent only after 750ms of new text received. Request-overload avoided
            messageHandler.removeMessages(SEARCH_MESSAGE);
            Message message = messageHandler.obtainMessage(SEARCH_MESSAGE, query);
            messageHandler.sendMessageDelayed(message,750);

        }

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView apply its default submit behaviour. Searching itself
        // is driven only by text changes.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets callbacks update views again after the screen returns to the foreground.
        isAlive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on stop, so results from a task still running are ignored while the screen is
        // not visible.
        isAlive = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A query still waiting for its delay is dropped with the screen.
        messageHandler.removeMessages(SEARCH_MESSAGE);
    }

}
