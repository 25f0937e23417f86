/*
 * Shows the user's albums in a vertical RecyclerView. onCreateView configures the recycler and
 * starts GetAlbumAsync with this fragment. The loaded list goes through showAlbums, which replaces
 * the albums field and installs a new AlbumAdapter in "ALBUM" mode, or shows the empty state. The
 * albums field is created empty in onCreate, rebuilt into a fresh adapter by refreshAdapter and
 * saved by onSaveInstanceState. showAlbums and refreshAdapter act only while resumed is true.
 */
package com.elvidex.songbook.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.adapters.AlbumAdapter;
import com.elvidex.songbook.data_models.local.musik.AlbumDM;
import com.elvidex.songbook.tasks.GetAlbumAsync;
import com.swinguff.android.R;

import java.util.ArrayList;

public class AlbumListFragment extends Fragment {

    RecyclerView albumRecycler;

    private String secondParam;
    private AlbumListListener listener;
    AlbumAdapter adapter;
    Context context;
    ArrayList<AlbumDM> albums;
    /**
     * Gate for all recycler updates: set true in onCreateView and onResume, cleared in onPause, so
     * a result arriving while paused is dropped rather than applied.
     */
    boolean resumed;

    private String firstParam;

    public static AlbumListFragment newInstance() {
        return new AlbumListFragment();
    }

    public AlbumListFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before loadAlbums because every AlbumAdapter built later in showAlbums or
        // refreshAdapter receives this context.
        context = getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_album_list_ml, container, false);
        albumRecycler = (RecyclerView) view.findViewById(R.id.falml_recycler_view);
        albumRecycler.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Insert and remove animations each run for 1000 ms, noticeably slower than the default
        // item animator.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        albumRecycler.setItemAnimator(itemAnimator);
        // Keeps up to 20 off-screen item views bound, so scrolling back over recent rows does not
        // rebind them.
        albumRecycler.setItemViewCacheSize(20);
        albumRecycler.setDrawingCacheEnabled(true);
        // Set here as well because onResume runs only after onCreateView; a load finishing in
        // between would otherwise be ignored by showAlbums.
        resumed = true;
        // Runs on every view creation, so returning to this fragment from the back stack fetches
        // the albums again.
        loadAlbums();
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
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
        // Starts as an empty list so onSaveInstanceState and refreshAdapter always have a non-null
        // list, even before any load completes.
        albums = new ArrayList<>();

    }

    public void showAlbums(ArrayList<AlbumDM> albumList){
        if(resumed){
            // A null or empty result leaves the previous albums list in place and shows "No songs
            // found" instead.
            if(albumList != null && albumList.size()>0){
                AppUtils.hideEmptyState(this);
                albums = albumList;
                // A new adapter is built for every result rather than updating the existing one.
                adapter = new AlbumAdapter(context,"ALBUM",albums);
                albumRecycler.setAdapter(adapter);
            }
            else {
                AppUtils.showEmptyState(this,"No songs found",null,null,null);
            }
        }
    }

    public void refreshAdapter() {
        if(resumed){
            adapter = new AlbumAdapter(context,"ALBUM",albums);
            // Passing false as the second argument lets the new adapter reuse the view holders
            // already on screen, avoiding a full re-layout.
            albumRecycler.swapAdapter(adapter,false);
        }
    }

    public void loadAlbums() {
        // The task receives this fragment so its result can come back through showAlbums; all
        // three execute arguments are null.
        new GetAlbumAsync(this).execute(null, null, null);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current list under the key "list", which requires AlbumDM to be Parcelable.
        outState.putParcelableArrayList("list",albums);
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until onResume, showAlbums and refreshAdapter do nothing.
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

    public interface AlbumListListener {
    }




}
