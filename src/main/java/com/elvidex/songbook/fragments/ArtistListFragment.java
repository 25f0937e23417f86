/*
 * Shows a list of artists in a vertical RecyclerView, using AlbumAdapter in "ARTIST" mode over
 * AlbumDM items. onCreateView sets up the recycler and starts GetAlbumsAsync with this fragment.
 * The artists list is initialised empty in onCreate, replaced by showArtists when a non-empty
 * result arrives, and saved in onSaveInstanceState. showArtists and refreshAdapter apply changes
 * only while resumed is true.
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
import com.elvidex.songbook.tasks.GetAlbumsAsync;
import com.swinguff.android.R;

import java.util.ArrayList;

public class ArtistListFragment extends Fragment {

    RecyclerView artistRecycler;

    private String secondParam;
    private ArtistListListener listener;
    AlbumAdapter adapter;
    Context context;
    ArrayList<AlbumDM> artists;
    /**
     * Assigned true in onCreateView and onResume; showArtists and refreshAdapter check it before
     * touching the recycler.
     */
    boolean resumed;

    private String firstParam;

    public static ArtistListFragment newInstance() {
        return new ArtistListFragment();
    }

    public ArtistListFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before loadArtists, since every adapter created afterwards is given this
        // context.
        context = getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_artist_list_ml, container, false);
        artistRecycler = (RecyclerView) view.findViewById(R.id.farlml_recycler_view);
        artistRecycler.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Item add and remove animations last 1000 ms each.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        artistRecycler.setItemAnimator(itemAnimator);
        // Up to 20 off-screen rows stay cached, which avoids rebinding when the user scrolls back.
        artistRecycler.setItemViewCacheSize(20);
        artistRecycler.setDrawingCacheEnabled(true);
        // Set before the load starts so a result delivered before onResume is still shown.
        resumed = true;
        loadArtists();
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
        // An empty list, not null, so saving state or refreshing before any load still works.
        artists = new ArrayList<>();

    }

    public void showArtists(ArrayList<AlbumDM> artistList){
        if(resumed){
            // When the result is null or has no items, the old artists list is kept and the empty
            // state reads "No songs found".
            if(artistList != null && artistList.size()>0){
                AppUtils.hideEmptyState(this);
                artists = artistList;
                // The "ARTIST" string selects how AlbumAdapter presents each AlbumDM row.
                adapter = new AlbumAdapter(context,"ARTIST",artists);
                artistRecycler.setAdapter(adapter);
            }
            else {
                AppUtils.showEmptyState(this,"No songs found",null,null,null);
            }
        }
    }

    public void refreshAdapter() {
        if(resumed){
            adapter = new AlbumAdapter(context,"ARTIST",artists);
            // Swapping with false keeps the current view holders for reuse by the new adapter.
            artistRecycler.swapAdapter(adapter,false);
        }
    }

    public void loadArtists() {
        // Started from each onCreateView, so the artist list reloads whenever the view is
        // recreated.
        new GetAlbumsAsync(this).execute(null, null, null);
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
        // The list is written under "list" and needs AlbumDM to be Parcelable.
        outState.putParcelableArrayList("list",artists);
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

    public interface ArtistListListener {
    }




}
