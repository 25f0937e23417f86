/*
 * Lists the songs the user has sent, using the same RecievedSongDM model and the same one-shot
 * unpaged request pattern. A tapped entry opens ReceivedSongActivity by its bucket id.
 * loadSentSongs runs on view creation and on each swipe refresh, with this fragment as the
 * Retrofit callback, so every successful reply replaces the list through setSongs. Any request
 * still pending is cancelled in onDestroy.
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

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.ReceivedSongActivity;
import com.elvidex.songbook.adapters.SentSongAdapter;
import com.elvidex.songbook.data_models.retrofit.songs.RecievedSongDM;
import com.elvidex.songbook.interfaces.retrofit.songs.GetAllSentSong;
import com.swinguff.android.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SentSongFragment extends android.support.v4.app.Fragment implements SentSongAdapter.SentSongClickListener, Callback<ArrayList<RecievedSongDM>> {

    private SentSongFragmentListener listener;
    private String param1;
    private String param2;

    Context context;
    RecyclerView recyclerView;
    SentSongAdapter adapter;
    CoordinatorLayout coordinatorLayout;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Latest request, kept so that onDestroy can cancel it.
     */
    Call<ArrayList<RecievedSongDM>> call;
    /**
     * Set in onCreateView and checked by onFailure before it touches the views.
     */
    boolean isVisible;

    public SentSongFragment() {
        // Required empty public constructor
    }

    public static SentSongFragment newInstance() {
        return new SentSongFragment();
    }

    /**
     * Shows the progress bar and enqueues the request with the stored token; onResponse hides the
     * bar again.
     */
    private void loadSentSongs() {
        AppUtils.showProgress(progressBar);
        Log.d("NOTIFICATION", "refresh data ");
        call = ApiClient.createService(GetAllSentSong.class, AppPreferences.getInstance().getToken()).get();
        call.enqueue(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        View view = inflater.inflate(R.layout.fragment_sent_song, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.fs_root);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.fn_swipe);
        progressBar = (ProgressBar) view.findViewById(R.id.ah_progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.anf_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setItemAnimator(itemAnimator);
        // Keeps up to 20 off-screen item views bound, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        adapter = new SentSongAdapter(this.context, this);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is dismissed at once; the fragment's own progress bar shows
                // the reload.
                swipeRefresh.setRefreshing(false);
                loadSentSongs();
            }
        });
        isVisible = true;
        loadSentSongs();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is optional: any other host leaves it null, with no error.
        if (context instanceof SentSongFragmentListener) {
            listener = (SentSongFragmentListener) context;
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
    public void onSongClick(RecievedSongDM model) {
        // A null entry is ignored, and an entry without a bucket id opens nothing. The bucket id
        // goes to ReceivedSongActivity as the "id" extra, the same screen the received list opens.
        if (model == null)
            return;
        String receivedId = model.getBucket_id();
        if (receivedId != null) {
            Intent intent = new Intent(context, ReceivedSongActivity.class);
            intent.putExtra("id", receivedId);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request still in flight when the fragment is destroyed. Retrofit then does
        // not call onResponse for it and reports the cancellation through onFailure.
        if (call != null)
            call.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onFailure(Call<ArrayList<RecievedSongDM>> call, Throwable t) {
        // Only while isVisible is true does a network failure hide the progress bar and show its
        // error message.
        if (!isVisible)
            return;
        AppUtils.hideProgress(progressBar);
        AppUtils.showSnackbar(coordinatorLayout, CommonUtils.getNetworkErrorMessage(t));
    }

    @Override
    public void onResponse(Call<ArrayList<RecievedSongDM>> call, Response<ArrayList<RecievedSongDM>> response) {
        // The bar is hidden and the list shown on any reply, before the status is checked.
        AppUtils.hideProgress(progressBar);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Only 200 or 201 are treated as success. A 204, for example, shows a snackbar built from
        // the response.
        if (response.isSuccessful() && (response.code() == 200 || response.code() == 201)) {
            ArrayList<RecievedSongDM> list = response.body();
            // A null adapter, a null body or an empty list shows the empty state.
            if (adapter != null && list != null && list.size() > 0) {
                AppUtils.hideEmptyState(this);
                adapter.setSongs(list);
            } else {
                // The title and subtitle come from string resources through the context set in
                // onCreateView.
                AppUtils.showEmptyState(this, context.getString(R.string.no_sent_song), context.getString(R.string.go_ahead), null, null);
            }
        } else {
            AppUtils.showSnackbar(coordinatorLayout, CommonUtils.getResponseErrorMessage(response));
        }
    }

    public interface SentSongFragmentListener {
    }
}
