/*
 * Lists albums in a RecyclerView, filling it from a GetAlbumListAsync task that onCreateView
 * starts with this fragment. showAlbums takes a loaded list and installs a new AlbumAdapter, and
 * rebuildAdapter swaps in a fresh adapter over the albums already held. The resumed flag is set in
 * onCreateView and onResume and cleared in onPause; both methods act on the views only while it is
 * set. albums holds the last non-empty result and is written to the saved state under "list".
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
import com.elvidex.songbook.adapters.AlbumAdapter;
import com.elvidex.songbook.data_models.local.musik.AlbumDM;
import com.elvidex.songbook.tasks.GetAlbumListAsync;
import com.swinguff.android.R;

import java.util.ArrayList;

public class GenreListFragment extends android.support.v4.app.Fragment {
    private GenreListener listener;
    private String genreKey;
    private String genreValue;
    ArrayList<AlbumDM>albums;
    AlbumAdapter albumAdapter;
    Context context;
    RecyclerView albumList;
    boolean resumed;

    public GenreListFragment() {
    }

    public static GenreListFragment newInstance() {
        return new GenreListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        View rootView=inflater.inflate(R.layout.fragment_genre_list_ml, container, false);
        albumList=(RecyclerView)rootView.findViewById(R.id.fglml_recycler_view);
        albumList.setLayoutManager(new LinearLayoutManager(context));

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(1000);
        animator.setRemoveDuration(1000);
        albumList.setItemAnimator(animator);
        albumList.setItemViewCacheSize(20);
        albumList.setDrawingCacheEnabled(true);
        // onCreateView runs before onResume, so the flag is set here; otherwise a quick first
        // result would be dropped.
        resumed=true;
        fetchGenres();
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; newInstance sets none, so genreKey and genreValue stay null for
        // fragments made that way.
        if (getArguments() != null) {
            genreKey = getArguments().getString("param1");
            genreValue = getArguments().getString("param2");
        }
        // Starts empty, so onSaveInstanceState and rebuildAdapter have a non-null list before any
        // load finishes.
        albums = new ArrayList<>();
    }


    /**
     * Results arriving after onPause() are dropped. A null or empty result shows the empty state and
     * keeps the previous albums.
     */
    public void showAlbums(ArrayList<AlbumDM> albumsResult) {
        if (resumed) {
            if (albumsResult != null && albumsResult.size() > 0) {
                AppUtils.hideEmptyState(GenreListFragment.this);
                // The list is replaced as a whole and a new adapter is built, not appended to the
                // old one.
                albums = albumsResult;
                albumAdapter = new AlbumAdapter(context, "GENRE", albums);
                albumList.setAdapter(albumAdapter);
            } else {
                AppUtils.showEmptyState(GenreListFragment.this, "No songs found", null, null, null);
            }
        }
    }
    /**
     * Builds a new adapter over the current albums and swaps it in with false, so existing views
     * are not removed and recycled first; it does nothing while paused.
     */
    public void rebuildAdapter(){
        if(resumed){
            albumAdapter = new AlbumAdapter(context, "GENRE", albums);
            albumList.swapAdapter(albumAdapter,false);
        }

    }

    public void fetchGenres() {
        new GetAlbumListAsync(GenreListFragment.this).execute(null, null, null);
    }

    public interface GenreListener {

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
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the current albums, which may be the initial empty list if no load has succeeded.
        savedInstanceState.putParcelableArrayList("list",albums);
    }

    /**
     * resumed is cleared here and set again in onResume(). It gates both showAlbums and rebuildAdapter.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed=false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed=true;
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
