package com.elvidex.songbook.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ak;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.adapters.PlayListAdapter;
import com.elvidex.songbook.data_models.local.musik.PlayListDM;
import com.elvidex.songbook.tasks.GetPlaylistAsync;
import com.swinguff.android.R;

import java.util.ArrayList;

/**
 * Lists the user's playlists, loaded off the UI thread by GetPlaylistAsync.
 */
@SuppressWarnings("unused")
public class PlayListFragment extends android.support.v4.a.i {

    private PlayListFragmentListener listener;
    private String param1;
    private String param2;

    RecyclerView recyclerView;
    PlayListAdapter adapter;
    Context context;
    ArrayList<PlayListDM> playLists;
    boolean isVisible;

    public PlayListFragment() {
    }

    private void loadPlayLists() {
        // Hands this fragment to the task. Results reach the UI only through showPlayLists.
        new GetPlaylistAsync(this).execute(null, null, null);
    }

    public static PlayListFragment newInstance() {
        PlayListFragment fragment = new PlayListFragment();
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = l();
        View view = inflater.inflate(R.layout.fragment_play_list_ml, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fplml_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.e itemAnimator = new ak();
        itemAnimator.a(1000);
        itemAnimator.b(1000);
        recyclerView.setItemAnimator(itemAnimator);
        isVisible = true;
        loadPlayLists();
        return view;
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (i() != null) {
            param1 = i().getString("param1");
            param2 = i().getString("param2");
        }
        // Starts empty so saving state before the first load stores a list rather than nothing.
        playLists = new ArrayList<>();
    }

    public void showPlayLists(ArrayList<PlayListDM> list) {
        // Results that arrive while isVisible is false are dropped.
        if (!isVisible)
            return;
        playLists = list;
        // A null or empty result shows the empty state and keeps the previous adapter.
        if (playLists == null || playLists.isEmpty())
            AppUtils.showEmptyState(this, "No Playlist found", null, null, null);
        else {
            AppUtils.hideEmptyState(this);
            adapter = new PlayListAdapter(context, playLists);
            recyclerView.setAdapter(adapter);
        }
    }

    public void refreshAdapter() {
        if (!isVisible)
            return;
        // Rebuilds the adapter from the last list passed to showPlayLists.
        adapter = new PlayListAdapter(context, playLists);
        recyclerView.a(adapter, false);
    }

    @Override
    public void d() {
        super.d();
        listener = null;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        outState.putParcelableArrayList("list", playLists);
    }

    @Override
    public void f() {
        super.f();
        isVisible = false;
    }

    @Override
    public void v() {
        super.v();
        isVisible = true;
    }

    @Override
    public void w() {
        super.w();
    }

    public interface PlayListFragmentListener {
    }
}
