/*
 * Lists the songs the user has received, fetched in one unpaged request, and opens a tapped
 * entry's bucket in ReceivedSongActivity. loadReceivedSongs runs when the view is created and on
 * each swipe refresh. This fragment is the Retrofit callback, so every successful reply replaces
 * the adapter contents. A host that does not implement ReceivedSongFragmentListener is accepted.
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
import com.elvidex.songbook.adapters.ReceivedSongAdapter;
import com.elvidex.songbook.data_models.retrofit.songs.RecievedSongDM;
import com.elvidex.songbook.interfaces.retrofit.songs.GetAllReceivedSong;
import com.swinguff.android.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unused")
public class ReceivedSongFragment extends android.support.v4.app.Fragment implements ReceivedSongAdapter.ReceivedSongClickListener, Callback<ArrayList<RecievedSongDM>> {

    private ReceivedSongFragmentListener listener;
    private String param1;
    private String param2;

    Context context;
    RecyclerView recyclerView;
    ReceivedSongAdapter adapter;
    CoordinatorLayout coordinatorLayout;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Latest request; every reload overwrites it.
     */
    Call<ArrayList<RecievedSongDM>> call;
    /**
     * Set in onCreateView and checked by onFailure before it touches the views.
     */
    boolean isVisible;

    public ReceivedSongFragment() {
    }

    public static ReceivedSongFragment newInstance() {
        return new ReceivedSongFragment();
    }

    /**
     * Shows the progress bar and enqueues the request with the stored token; onResponse hides the
     * bar again.
     */
    private void loadReceivedSongs() {
        AppUtils.showProgress(progressBar);
        Log.d("NOTIFICATION", "refresh data ");
        call = ApiClient.createService(GetAllReceivedSong.class, AppPreferences.getInstance().getToken()).get();
        call.enqueue(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_recived_song, container, false);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.fs_root);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.fn_swipe);
        progressBar = (ProgressBar) view.findViewById(R.id.ah_progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.anf_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setItemAnimator(itemAnimator);
        // Keeps up to 20 off-screen item views bound, so scrolling back does not rebind them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        adapter = new ReceivedSongAdapter(context, this);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is dismissed at once; the fragment's own progress bar shows
                // the reload.
                swipeRefresh.setRefreshing(false);
                loadReceivedSongs();
            }
        });
        isVisible = true;
        loadReceivedSongs();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is optional: any other host leaves it null, with no error.
        if (context instanceof ReceivedSongFragmentListener) {
            listener = (ReceivedSongFragmentListener) context;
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
        // is passed as the "id" extra.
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
            // A null adapter, a null body or an empty list shows the empty state with an empty
            // subtitle.
            if (adapter != null && list != null && list.size() > 0) {
                AppUtils.hideEmptyState(this);
                adapter.replaceSongs(list);
            } else {
                AppUtils.showEmptyState(this, "You haven't received any songs yet.", "", null, null);
            }
        } else {
            AppUtils.showSnackbar(coordinatorLayout, CommonUtils.getResponseErrorMessage(response));
        }
    }

    public interface ReceivedSongFragmentListener {
    }
}
