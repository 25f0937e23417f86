/*
 * Shows the user's friends and a paged list of recommended friends, both inside one
 * NestedScrollView. Friends come from a GetFriendsAsync task that startFetch launches;
 * reloadFriends runs it after 500 ms and reschedules refreshTimer, whose message 1 lands in
 * handleMessage and calls startFetch again while userVisible is set. Recommendations load by page:
 * loadFirstPage handles its response in this fragment's own onResponse and onFailure, while
 * scrolling calls loadNextPage, whose results arrive in onPageLoaded. Follow and dismiss show a
 * wait message and finish in onFriendRecommended or onRecommendError. isActive, cleared in
 * onPause, gates fetches and the handling of friend results.
 */
package com.elvidex.songbook.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.activities.friends.SearchFriendActivity;
import com.elvidex.songbook.adapters.FriendsAdapter;
import com.elvidex.songbook.adapters.RecommendedFriendAdapter;
import com.elvidex.songbook.data_models.ErrorResponse;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.data_models.retrofit.friends.RecomFriendDM;
import com.elvidex.songbook.interfaces.retrofit.friends.DeleteRecomFriend;
import com.elvidex.songbook.interfaces.retrofit.friends.GetRecommendedFriends;
import com.elvidex.songbook.network.callbacks.RecommendFriendCallback;
import com.elvidex.songbook.network.callbacks.RecommendedFriendsCallback;
import com.elvidex.songbook.tasks.FriendsSyncRunnable;
import com.elvidex.songbook.tasks.GetFriendsAsync;
import com.swinguff.android.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link FriendRecommendationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FriendRecommendationFragment extends android.support.v4.app.Fragment implements Handler.Callback,
        FriendsAdapter.FriendActionListener, RecommendedFriendAdapter.FriendActionListener,
        GetFriendsAsync.FriendsCallback, RecommendFriendCallback.RecommendFriendListener,
        RecommendedFriendsCallback.RecommendedFriendsListener, Callback<ArrayList<RecomFriendDM>>{

    /**
     * friendsList shows FriendDM rows and recomList shows RecomFriendDM rows; both scroll with the
     * outer NestedScrollView.
     */
    RecyclerView friendsList, recomList;
    LinearLayout noFriendsContainer;
    /**
     * The hosting activity, captured in onCreateView; it is null until then, which the
     * wait-message helpers check for.
     */
    Context context;
    ProgressBar progressBar;
    FriendsAdapter friendAdapter;
    RecommendedFriendAdapter recomAdapter;
    /**
     * handler is built with this fragment as its callback, so every message it receives goes to
     * handleMessage.
     */
    Handler handler;
    /**
     * Created with the handler and 1, the same value that handleMessage acts on.
     */
    FriendsSyncRunnable refreshTimer;
    /**
     * userVisible changes only through setUserVisible and gates timer-driven fetches and the
     * showcase; isActive gates startFetch and onFriendsLoaded.
     */
    boolean isActive,userVisible=false;
    /**
     * Counts clicks on the showcase button; only the click at step 0 moves the tour on to the song
     * count.
     */
    int showcaseStep=0;

    /**
     * True while a next-page request is in flight, so the scroll listener cannot start a second
     * one.
     */
    boolean loadingMore;
    /**
     * Set from the lastPage flag of onPageLoaded; once true, scrolling requests no more pages.
     */
    boolean endReached;
    boolean atTop;
    /**
     * Number of the last requested recommendation page; it is rolled back when a page fails or
     * comes back empty.
     */
    int page;

    //retrofit calls
    Call<ErrorResponse> actionCall;
    /**
     * Holds the most recent recommendations call and is replaced on every page request.
     */
    Call<ArrayList<RecomFriendDM>> recomCall;
    /**
     * Heading above the recommendations; onResponse shows it when the first page has items and
     * hides it otherwise.
     */
    TextView suggestionText;

    /**
     * Loads the next page once scrollY, used as the vertical offset, reaches the last child's height
     * minus the scroll view's height. scrollY must also exceed oldScrollY. For a 2000px child in an 800px view,
     * this fires at an offset of 1200 or more.
     */
    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            View view = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
            if (view != null) {
                // atTop is true when the content's top edge equals the current scroll offset.
                atTop = (view.getTop() == scrollY);
                if ((scrollY >= (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight()
                        - nestedScrollView.getMeasuredHeight())) && (scrollY > oldScrollY) && (!loadingMore && !endReached)) {
                    loadNextPage();
                }
            }
        }
    };

    /**
     * The page number is raised before the request, so after the first page (page 1) the next
     * scroll asks for page 2. loadingMore stays true until onPageLoaded or onError resets it.
     */
    private void loadNextPage() {
        page++;
        loadingMore = true;
        recomCall = ApiClient.createService(GetRecommendedFriends.class, AppPreferences.getInstance().getToken()).get(page);
        recomCall.enqueue(new RecommendedFriendsCallback(this));
    }

    private void showWaitMessage(){
        // context is null before onCreateView runs, so this check skips the dialog then; the cast
        // requires the host to be a BaseActivity.
        if(context!=null){
            ((BaseActivity)context).showLoadingWithMessage("Wait a moment...");
        }
    }

    private void hideWaitMessage(){
        if(context!=null){
            ((BaseActivity)context).hideLoading();
        }
    }

    /**
     * Returns wrap-content params with each given rule added and a 12dp margin on all four sides,
     * or null when context is null.
     */
    private static RelativeLayout.LayoutParams buildLayoutParams(Context context, int[] rules) {
        RelativeLayout.LayoutParams rp;

        if (context != null) {
            rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (rules != null && rules.length > 0)
                for (int r : rules)
                    rp.addRule(r);
            // 12dp in pixels: a density of 2.0 gives 24, and 2.625 gives 31.5, which intValue
            // truncates to 31.
            Float fmargins = 12 * context.getResources().getDisplayMetrics().density;
            int iMargins = fmargins.intValue();
            rp.setMargins(iMargins, iMargins, iMargins, iMargins);
        } else {
            rp = null;
        }
        return rp;
    }


    public FriendRecommendationFragment() {
    }

    public static FriendRecommendationFragment newInstance() {
        return new FriendRecommendationFragment();
    }

    private void deleteRecomFriend(RecomFriendDM recomFriend) {
        // Action 2 marks a removal, so onFriendRecommended drops the row without scheduling a
        // friends sync.
        actionCall = ApiClient.createService(DeleteRecomFriend.class, AppPreferences.getInstance().getToken()).remove(recomFriend.getList_id());
        actionCall.enqueue(new RecommendFriendCallback(recomFriend, 2, this)); //ACTION=2 remove
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context=getActivity();
        View rootView=inflater.inflate(R.layout.friend_recommendation, container, false);
        progressBar=(ProgressBar)rootView.findViewById(R.id.ah_progress_bar);
        noFriendsContainer=(LinearLayout)rootView.findViewById(R.id.no_friends_cont);
        suggestionText=(TextView)rootView.findViewById(R.id.fr_suggestion);
        friendsList=(RecyclerView)rootView.findViewById(R.id.fslml_recycler_view);
        recomList=(RecyclerView)rootView.findViewById(R.id.fr_recommend_friend);
        ((LinearLayout)rootView.findViewById(R.id.fr_layout_container)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started with plain startActivity, so returning from search does not reach
                // onActivityResult.
                Intent searchIntent = new Intent(context, SearchFriendActivity.class);
                context.startActivity(searchIntent);
            }
        });
        //Friend list setup
        friendsList.setLayoutManager(new LinearLayoutManager(context));
        recomList.setLayoutManager(new LinearLayoutManager(context));
        // One animator instance, with 1000 ms add and remove durations, is shared by both lists.
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(1000);
        animator.setRemoveDuration(1000);
        friendsList.setItemAnimator(animator);
        friendsList.setItemViewCacheSize(20);
        friendsList.setDrawingCacheEnabled(true);
        friendsList.setNestedScrollingEnabled(false);
        ///adapter

        recomList.setItemAnimator(animator);
        recomList.setItemViewCacheSize(20);
        recomList.setDrawingCacheEnabled(true);
        recomList.setNestedScrollingEnabled(false);
        // The adapter starts empty; onTabShown loads the first page only while its item count is
        // 0.
        recomAdapter=new RecommendedFriendAdapter(context,FriendRecommendationFragment.this);
        recomList.setAdapter(recomAdapter);

        ((NestedScrollView)rootView.findViewById(R.id.frf_root_ns)).setOnScrollChangeListener(scrollListener);

        // Both lists leave scrolling to the outer NestedScrollView, whose listener drives paging.
        // The platform call is used from LOLLIPOP on, and ViewCompat otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recomList.setNestedScrollingEnabled(false);
            friendsList.setNestedScrollingEnabled(false);
        } else {
            ViewCompat.setNestedScrollingEnabled(recomList,false);
            ViewCompat.setNestedScrollingEnabled(friendsList,false);
        }

        // Set before reloadFriends, so the delayed startFetch is not skipped.
        isActive=true;
        // reloadFriends posts through this handler, so calling it before onCreateView would throw
        // a NullPointerException.
        handler=new Handler(this);
        refreshTimer=new FriendsSyncRunnable(handler,1);
        // the friends are fetched once the main screen has built this tab, so the pickers know them
        // before the tab is first shown
        reloadFriends();
        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        isActive=true;
        // Request code 2 matches onFriendNameClick, so returning with RESULT_OK from a friend's
        // songs refetches friends at once.
        if(resultCode == Activity.RESULT_OK && requestCode==2){
            startFetch();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFriendRecommended(int recomAction,RecomFriendDM recomFriend) {
        hideWaitMessage();
        Toast.makeText(context,"Action completed",Toast.LENGTH_SHORT).show();
        if(recomAdapter!=null){
            recomAdapter.removeFriend(recomFriend);
        }

        // Only a follow (action 1) can change the friends list, so only it schedules a sync
        // through refreshTimer.
        if(recomAction==1){
            AppUtils.scheduleFriendsSync(refreshTimer);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFriendNameClick(FriendDM friend) {
        if(friend!=null) {
            Intent historyIntent = new Intent(context, FriendSongActivity.class);
            historyIntent.putExtra("number",friend.getContact());
            // Uses request code 2 so that onActivityResult refetches friends on return.
            startActivityForResult(historyIntent,2);
        }
    }

    @Override
    public void onRowClick(RecomFriendDM recomFriendDM) {
        // Only rows with a contact open the songs screen; this is started without a result, so no
        // refetch follows.
        if(recomFriendDM.getContact()!=null) {
            Log.d("RECOM_CLICK_BUG","loading user "+recomFriendDM.getContact());
            Intent historyIntent = new Intent(context, FriendSongActivity.class);
            historyIntent.putExtra("number", recomFriendDM.getContact());
            startActivity(historyIntent);
        }
    }

    @Override
    public void onFriendsLoaded(ArrayList<FriendDM> list) {
        // Results that arrive after onPause are dropped, leaving the progress bar and the list as
        // they were.
        if(isActive) {
            AppUtils.hideProgress(progressBar);
            if (list!=null && list.size() > 0) {
                if(noFriendsContainer!=null)
                    noFriendsContainer.setVisibility(View.GONE);
                // An existing adapter is refilled in place; otherwise a new one is created and
                // attached.
                friendAdapter = (FriendsAdapter)friendsList.getAdapter();
                if(friendAdapter!=null){
                    friendAdapter.replaceFriends(list);
                }else{
                    friendAdapter = new FriendsAdapter(context, list, FriendRecommendationFragment.this);
                    friendsList.setAdapter(friendAdapter);
                }
                // The showcase is attempted only after a non-empty list, since it needs a first
                // row to point at.
                showLikesShowcase();
            } else {
                if(noFriendsContainer!=null)
                    noFriendsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageLoaded(ArrayList<RecomFriendDM> friends, boolean loading, boolean lastPage) {
        // Skipped once the view is gone. An empty page decrements page: if page 3 is empty and not
        // last, page returns to 2 and the next scroll asks for 3 again.
        if(getView() != null) {
            loadingMore=loading;
            endReached=lastPage;
            if (friends != null && friends.size() > 0) {
                if (recomAdapter != null) {
                    recomAdapter.addFriends(friends);
                }
            } else {
                page--;
            }
        }
    }

    public void setUserVisible(boolean visible) {
        userVisible=visible;
    }

    /**
     * MainActivity calls this each time the Friends tab is selected. It refreshes the friends and,
     * while no recommendation is listed, loads the first page of recommendations.
     */
    public void onTabShown() {
        if(isActive) {
            reloadFriends();
            if(recomAdapter!=null && recomAdapter.getItemCount()==0)
                loadFirstPage();
        }
    }

    @Override
    public void onFriendImageClick(FriendDM friend) {
        if(friend!=null)
            AppUtils.openImageViewer(context,friend.getProfile_path(),friend.getProfile_url(),friend.getName());
    }

    @Override
    public void onFollowClick(RecomFriendDM recomFriend) {
        if(recomFriend!=null){
            showWaitMessage();
            AppUtils.handleRecomFriendAction(context, new RecommendFriendCallback(recomFriend, 1, this), recomFriend);
        }
    }

    @Override
    public void onRecommendError(String message) {
        hideWaitMessage();
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }



    /**
     * Hides the empty state while loading, and shows the spinner only when no friends are
     * displayed yet.
     */
    public void reloadFriends(){
        if(noFriendsContainer!=null)
            noFriendsContainer.setVisibility(View.GONE);
        if(friendAdapter==null || friendAdapter.getItemCount()==0)
            AppUtils.showProgress(progressBar);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startFetch();
                // The sync is rescheduled after each delayed fetch, so periodic refreshes
                // continue.
                AppUtils.scheduleFriendsSync(refreshTimer);
            }
        },500);
    }


    /**
     * Does nothing while inactive, so timer messages arriving after onPause() start no task.
     */
    public void startFetch(){
        if(isActive) {
            GetFriendsAsync getFriendsAsync = new GetFriendsAsync(this);
            getFriendsAsync.execute(null, null, null);
        }
    }

    @Override
    public void onDismissClick(RecomFriendDM recomFriend) {
        if (recomFriend != null) {
            showWaitMessage();
            deleteRecomFriend(recomFriend);
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onError(String errorMessage) {
        // Rolls back the page that failed: a failed request for page 2 leaves page at 1, so the
        // next scroll retries page 2.
        loadingMore = false;
        page--;
        Toast.makeText(context,errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive=false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
                if (userVisible) {
                    startFetch();
                }
                break;
        }

        return true;
    }

    @Override
    public void onFailure(Call<ArrayList<RecomFriendDM>> call, Throwable t) {
        // Resets page to 1 and hides the heading, but only while active.
        if(isActive) {
            page = 1;
            suggestionText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(Call<ArrayList<RecomFriendDM>> call, Response<ArrayList<RecomFriendDM>> response) {
        // Only 200 or 201 with a non-empty body appends items and shows the heading; an empty or
        // null body hides it and resets page to 1.
        if(response.isSuccessful()&&(response.code()==200||response.code()==201)){
            ArrayList<RecomFriendDM> friendList=response.body();
            if(friendList!=null) {
                if (friendList.size() != 0) {
                    if (recomAdapter != null) {
                        suggestionText.setVisibility(View.VISIBLE);

                        recomAdapter.addFriends(friendList);
                    }
                }else{
                    suggestionText.setVisibility(View.GONE);

                    page = 1;
                }
            }else{
                suggestionText.setVisibility(View.GONE);

                page = 1;
            }
        }else{
            // An unsuccessful response resets page but leaves the heading's visibility unchanged.
            page = 1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive=true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs the tour once per class-name flag. It waits for the next layout so that row 0 has a
     * view holder, and it sets the flag only when that holder exists, so a pass without one leaves
     * the tour to a later call.
     */
    public void showLikesShowcase() {

        if (!AppPreferences.getInstance().isIntroFlagSet(getClass().getName())) {
            if (isActive && userVisible) {
                showcaseStep = 0;
                friendsList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The listener is removed on its first call, so it fires for one layout
                        // pass only.
                        friendsList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        final RecyclerView.ViewHolder holder = friendsList.findViewHolderForAdapterPosition(0);
                        if (holder != null) {
                            AppPreferences.getInstance().setIntroFlag(FriendRecommendationFragment.this.getClass().getName(), true);

                            com.github.amlcurran.showcaseview.targets.ViewTarget likesTarget = new com.github.amlcurran.showcaseview.targets.ViewTarget(holder.itemView.findViewById(R.id.fa_total_likes));
                            com.github.amlcurran.showcaseview.targets.ViewTarget songsTarget = new com.github.amlcurran.showcaseview.targets.ViewTarget(holder.itemView.findViewById(R.id.fa_total_songs));
                            final com.github.amlcurran.showcaseview.ShowcaseView showcase;

                            // The first step targets the like count in row 0, with custom style
                            // and button layouts.
                            final com.github.amlcurran.showcaseview.ShowcaseView.Builder builder = new com.github.amlcurran.showcaseview.ShowcaseView.Builder(((BaseActivity) context)).withMaterialShowcase().setTarget(likesTarget).setContentTitle("Like count").setContentText(getResources().getString(R.string.total_friends_likes)).setStyle(R.style.CustomShowcaseTheme2).replaceEndButton(R.layout.view_custom_button);
                            showcase = builder.build();
                            showcase.setButtonText("Next");
                            showcase.setHideOnTouchOutside(true);

                            // Places the button at the bottom-left, with the 12dp margins from
                            // buildLayoutParams.
                            RelativeLayout.LayoutParams rp = FriendRecommendationFragment.buildLayoutParams(context, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
                            if (rp != null)
                                showcase.setButtonPosition(rp);

                            showcase.show();

                            builder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The click at step 0 retargets the tour to the song count and
                                    // changes its text; later clicks only raise showcaseStep.
                                    if (showcaseStep == 0) {
                                        // Detaches the listener from the builder after the first
                                        // click.
                                        builder.setOnClickListener(null);
                                        showcase.setContentTitle("Song count");
                                        showcase.setContentText("Total number of songs this user has.");
                                        showcase.setHideOnTouchOutside(true);
                                        showcase.setButtonText("GOT IT");
                                        showcase.setShowcase(songsTarget, true);

                                    }

                                    showcaseStep++;
                                }
                            });


                        }
                    }
                });
            }
        }
    }

    /**
     * Resets page to 1. Its response goes to this fragment's onResponse and onFailure, not to
     * RecommendedFriendsCallback, so loadingMore and endReached are not touched.
     */
    public void loadFirstPage(){
        page = 1;
        recomCall = ApiClient.createService(GetRecommendedFriends.class, AppPreferences.getInstance().getToken()).get(page);
        recomCall.enqueue(this);
    }
}
