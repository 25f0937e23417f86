/*
 * Shows the signed-in user's notifications in a paged list and sends a tapped notification to the
 * screen for its song, post, received bucket or friend. refresh() fetches page 1 with this
 * fragment as the Retrofit callback, so onResponse replaces the adapter contents. The scroll
 * listener calls loadMore() for later pages; that reply goes to NotificationListCallback, which is
 * given this fragment as its listener, and is appended through onPageLoaded or rolled back through
 * onError. The fields page, isLoading and isLastPage are shared by both paths and gate paging.
 * isVisible, set by onResume and cleared by onPause, keeps error snackbars off a paused screen.
 */
package com.elvidex.songbook.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.ReceivedSongActivity;
import com.elvidex.songbook.activities.ViewSinglePostActivity;
import com.elvidex.songbook.activities.ViewSingleSongActivity;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.adapters.NotificationAdapter;
import com.elvidex.songbook.data_models.retrofit.notifications.NotificationDM;
import com.elvidex.songbook.data_models.retrofit.notifications.NotificationDetailDM;
import com.elvidex.songbook.interfaces.retrofit.notifications.GetNotifications;
import com.elvidex.songbook.interfaces.retrofit.notifications.PostReadNotification;
import com.elvidex.songbook.network.callbacks.NotificationListCallback;
import com.elvidex.songbook.network.callbacks.RatingCallback;
import com.swinguff.android.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unused")
public class NotificationFragment extends android.support.v4.app.Fragment implements NotificationAdapter.NotificationClickListener,
        NotificationListCallback.NotificationListListener, Callback<ArrayList<NotificationDM>> {

    /**
     * Cast from the host in onAttach and cleared in onDetach, so calls through it are
     * null-checked.
     */
    private NotificationFragmentListener listener;
    private String param1;
    private String param2;
    Context context;

    SwipeRefreshLayout swipeRefresh;
    CoordinatorLayout coordinatorLayout;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    NotificationAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * One-based number of the last page requested. refresh sets it to 1, loadMore increments it
     * before requesting, and onError decrements it again so a retry asks for the same page.
     */
    int page;
    /**
     * isLoading blocks further loadMore calls while a page request is pending, and isLastPage
     * stops paging until refresh resets it. isVisible is true from onCreateView or onResume until
     * onPause.
     */
    boolean isLastPage, isLoading, isVisible;

    /**
     * Holds the latest request; each refresh or loadMore overwrites it.
     */
    Call<ArrayList<NotificationDM>> call;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPostion = layoutManager.findFirstVisibleItemPosition();
            Log.d("NOTIFICATION", "on scrolled " + isLoading + " " + isLastPage);
            // load the next page once the end of the list is reached
            if (!isLoading && !isLastPage) {
                // Fires when the last item is on screen: 10 visible children starting at position
                // 90 of 100 gives 10 + 90 >= 100. It also needs a laid-out first position
                // (NO_POSITION is -1) and at least 100 items already loaded, so a shorter first
                // page never triggers paging.
                if (visibleItemCount + firstVisibleItemPostion >= totalItemCount && firstVisibleItemPostion >= 0 && totalItemCount >= 100)
                    loadMore();
            }
        }
    };

    /**
     * isLoading is set before enqueuing so that scroll events during the request cannot start a
     * duplicate. The reply goes to NotificationListCallback rather than onResponse, so the new
     * page is appended instead of replacing the list.
     */
    private void loadMore() {
        page += 1;
        isLoading = true;
        AppUtils.showProgress(progressBar);
        Log.d("NOTIFICATION", "load more notifications");
        call = ApiClient.createService(GetNotifications.class, AppPreferences.getInstance().getToken()).get(page);
        call.enqueue(new NotificationListCallback(this));
    }

    public NotificationFragment() {
    }

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    /**
     * Resets paging to page 1 and hides the list behind the progress bar until onResponse shows it
     * again. Because this fragment is the callback, the result replaces everything the adapter
     * held.
     */
    private void refresh() {
        page = 1;
        isLastPage = false;
        isLoading = false;
        if (recyclerView != null)
            recyclerView.setVisibility(View.GONE);
        AppUtils.showProgress(progressBar);
        Log.d("NOTIFICATION", "refresh data ");
        call = ApiClient.createService(GetNotifications.class, AppPreferences.getInstance().getToken()).get(page);
        call.enqueue(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.fs_root);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.fn_swipe);
        progressBar = (ProgressBar) view.findViewById(R.id.ah_progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.anf_recycler_view);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setItemAnimator(itemAnimator);
        // Keeps up to 20 off-screen item views bound, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        adapter = new NotificationAdapter(context, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is dismissed at once; refresh() shows the fragment's own
                // progress bar instead.
                swipeRefresh.setRefreshing(false);
                refresh();
            }
        });
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("current_page");
        }
        isLoading = false;
        isLastPage = false;
        isVisible = true;
        // Every view creation, including after a configuration change, starts again from page 1.
        refresh();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host fails at attach time with a
        // RuntimeException.
        if (context instanceof NotificationFragmentListener) {
            listener = (NotificationFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onNotificationClick(NotificationDM model, int position) {
        // The read flag is a string, and only the exact value "false" counts as unread. The row is
        // updated locally first, and the server call goes to a RatingCallback, so the tap does not
        // wait for it.
        if (model.getRead().equals("false")) {
            model.setRead("true");
            if (adapter != null)
                adapter.updateNotification(model, position);
            ApiClient.createService(PostReadNotification.class, AppPreferences.getInstance().getToken()).post(model.getNotification_id()).enqueue(new RatingCallback());
        }
        String notification_for = model.getNotification_for();
        NotificationDetailDM details = model.getDetails();
        // A notification with no kind or no details is still marked read above, but it opens
        // nothing and logs no analytics event.
        if (details == null || notification_for == null)
            return;
        String notification_type = details.getNotification_type();
        if (notification_type == null)
            return;
        // notification_for picks the destination: "S" opens ViewSingleSongActivity with the song
        // id, "P" opens ViewSinglePostActivity with the post id, "B" opens ReceivedSongActivity
        // with the bucket id, and "R" branches on notification_type. Any other value opens
        // nothing.
        if (notification_for.equals("R")) {
            // "FRRR" only tells the host through onFriendsChanged. "FRRA" and "FGRA" open
            // FriendSongActivity with the notification's contact as "number". Other types do
            // nothing.
            if (notification_type.equals("FRRR")) {
                if(listener != null)
                    listener.onFriendsChanged();
            } else if (notification_type.equals("FRRA") || notification_type.equals("FGRA")) {
                String contact = model.getContact();
                if (contact != null) {
                    Intent intent = new Intent(context, FriendSongActivity.class);
                    intent.putExtra("number", contact);
                    startActivity(intent);
                }
            }
        } else if (notification_for.equals("S")) {
            String song_id = details.getSong_id();
            if (song_id != null) {
                Intent intent = new Intent(context, ViewSingleSongActivity.class);
                intent.putExtra("id", song_id);
                startActivity(intent);
            }
        } else if (notification_for.equals("P")) {
            String post_id = details.getPost_id();
            if (post_id != null) {
                Intent intent = new Intent(context, ViewSinglePostActivity.class);
                Log.d("POST_NOT", "id " + post_id);
                intent.putExtra("id", post_id);
                startActivity(intent);
            }
        } else if (notification_for.equals("B")) {
            String receivedId = details.getBucket_id();
            if (receivedId != null) {
                Intent intent = new Intent(context, ReceivedSongActivity.class);
                intent.putExtra("id", receivedId);
                startActivity(intent);
            }
        }
        // Logged for every tap that passed the null checks, whether or not a screen opened, with
        // the kind code as "src".
        if (AppUtils.isNotEmpty(notification_for)) {
            Bundle parameters = new Bundle();
            parameters.putString("src", notification_for);
            AppUtils.logAnalyticsEvent("notification_click", parameters, context);
        }
    }

    @Override
    public void onPageLoaded(ArrayList<NotificationDM> notifications, boolean loading, boolean last) {
        Log.d("NOTIFICATION", "loaded more notifications");
        // The progress bar is hidden before the view check, so it never stays visible after
        // a page arrives in the background.
        AppUtils.hideProgress(progressBar);
        if (getView() == null)
            return;
        // Both flags come from the callback; last = true stops loadMore until the next refresh.
        isLoading = loading;
        isLastPage = last;
        // Appends to the list; a null or empty page leaves it unchanged.
        if (notifications != null && notifications.size() > 0 && adapter != null)
            adapter.addNotifications(notifications);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the page number is saved; the notifications themselves are fetched again.
        outState.putInt("current_page", page);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once cleared, failures that arrive later skip all UI updates except hiding the progress.
        isVisible = false;
    }

    @Override
    public void onError(String errorString) {
        Log.d("NOTIFICATION", "load more notifications failed");
        AppUtils.hideProgress(progressBar);
        // Undoes the increment from loadMore, and clears isLoading so the next scroll to the end
        // can request the same page again.
        page -= 1;
        isLoading = false;
        if (!isVisible)
            return;
        AppUtils.showSnackbar(coordinatorLayout, errorString);
    }

    @Override
    public void onFailure(Call<ArrayList<NotificationDM>> call, Throwable t) {
        if (!isVisible)
            return;
        AppUtils.hideProgress(progressBar);
        AppUtils.showSnackbar(coordinatorLayout, CommonUtils.getNetworkErrorMessage(t));
    }

    @Override
    public void onResponse(Call<ArrayList<NotificationDM>> call, Response<ArrayList<NotificationDM>> response) {
        AppUtils.hideProgress(progressBar);
        // The list is shown again on every reply, including errors, undoing the GONE set in
        // refresh().
        if (recyclerView != null)
            recyclerView.setVisibility(View.VISIBLE);
        // Only 200 or 201 count as success. Another 2xx such as 204 passes isSuccessful but falls
        // through to the error snackbar.
        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {
            ArrayList<NotificationDM> list = response.body();
            // A null adapter, a null body or an empty list all show the empty state.
            if (adapter != null && list != null && list.size() > 0) {
                AppUtils.hideEmptyState(this);
                adapter.replaceNotifications(list);
            } else
                AppUtils.showEmptyState(this, "You don't have any notification yet.", "Like or comment or send a song to friend will get you started.", null, null);
        } else {
            AppUtils.showSnackbar(coordinatorLayout, CommonUtils.getResponseErrorMessage(response));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The host activity must implement this; onFriendsChanged is called when an "FRRR"
     * notification is tapped.
     */
    public interface NotificationFragmentListener {
        void onFriendsChanged();
    }
}
