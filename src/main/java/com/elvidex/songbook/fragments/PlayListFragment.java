/*
 * Shows the locally stored playlists. Loading runs in the background through GetPlaylistAsync,
 * which is handed this fragment. Results come in through showPlayLists, while refreshAdapter
 * rebuilds the list from the playlists already held. Both do nothing while isVisible is false;
 * onPause clears it, and onResume and onCreateView set it.
 */
package com.elvidex.songbook.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.adapters.PlayListAdapter;
import com.elvidex.songbook.data_models.local.musik.PlayListDM;
import com.elvidex.songbook.tasks.GetPlaylistAsync;
import com.swinguff.android.R;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class PlayListFragment extends android.support.v4.app.Fragment {

    private PlayListFragmentListener listener;
    private String param1;
    private String param2;

    RecyclerView recyclerView;
    PlayListAdapter adapter;
    Context context;
    /**
     * Starts as an empty list in onCreate. Each showPlayLists call replaces it wholesale, possibly
     * with null.
     */
    ArrayList<PlayListDM> playLists;
    boolean isVisible;

    public PlayListFragment() {
    }

    private void loadPlayLists() {
        // Runs on each view creation, so the playlists are loaded again whenever the view is
        // rebuilt.
        new GetPlaylistAsync(this).execute(null, null, null);
    }

    public static PlayListFragment newInstance() {
        return new PlayListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_play_list_ml, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fplml_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setItemAnimator(itemAnimator);
        isVisible = true;
        loadPlayLists();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
        playLists = new ArrayList<>();
    }

    /**
     * Ignored if it arrives while paused, and those results are not kept. A null or empty list
     * shows the empty state. Otherwise a fresh adapter is built over the given list.
     */
    public void showPlayLists(ArrayList<PlayListDM> list) {
        if (!isVisible)
            return;
        playLists = list;
        if (playLists == null || playLists.isEmpty())
            AppUtils.showEmptyState(this, "No Playlist found", null, null, null);
        else {
            AppUtils.hideEmptyState(this);
            adapter = new PlayListAdapter(context, playLists);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Builds a new adapter over the held playLists and swaps it in. Passing false lets
     * RecyclerView keep existing item views instead of removing and recycling them first.
     */
    public void refreshAdapter() {
        if (!isVisible)
            return;
        adapter = new PlayListAdapter(context, playLists);
        recyclerView.swapAdapter(adapter, false);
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
        // PlayListDM must be Parcelable for this call.
        outState.putParcelableArrayList("list", playLists);
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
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

    public interface PlayListFragmentListener {
    }
}
