/*
 * Lists the songs read from the database, sorted by GetSortedDBSongsAsync, in a vertical
 * RecyclerView with an alphabet drag scrollbar and a swipe-right gesture that selects a row.
 * loadSongs shows the progress bar and runs the task with this fragment as callback. onSongsLoaded
 * then fills or reuses a SongListAdapter, passes the same list to PlayMusicService and may show a
 * one-time swipe hint. Edits leave through onEditRequested under request code 1 and come back
 * through onActivityResult to forwardEdit. The active flag, cleared in onPause, makes async
 * results and returned edits be dropped while the fragment is paused.
 */
package com.elvidex.songbook.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.activities.EditSongDetail;
import com.elvidex.songbook.adapters.SongListAdapter;
import com.elvidex.songbook.custom_classes.SwipeLabelCallback;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.services.PlayMusicService;
import com.elvidex.songbook.tasks.GetSortedDBSongsAsync;
import com.swinguff.android.R;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import java.util.ArrayList;

public class SongListFragment extends android.support.v4.app.Fragment implements SongListAdapter.SongEditListener, GetSortedDBSongsAsync.SortedSongsCallback {

    private String arg1;
    private String arg2;

    /**
     * Starts as an empty list in onCreate and is replaced by each load. playAll queues whatever
     * list it holds, so calling it before a load passes an empty queue.
     */
    ArrayList<SongDM> songs;
    RecyclerView recyclerView;
    /**
     * Null until the first load, which either takes the adapter already attached to the
     * RecyclerView or creates one. refreshAdapter replaces it, and forwardEdit checks it for null.
     */
    SongListAdapter adapter;
    ProgressBar progressBar;
    Context context;
    /**
     * Set true when the view is built and in onResume(), false in onPause(). Loaded songs, returned edits and
     * adapter rebuilds are applied only while it is true.
     */
    boolean active;
    private Listener listener;

    /**
     * Attaches an ItemTouchHelper that allows no drag and only right swipes; a swipe marks the
     * song as selected in the adapter instead of removing the row. It needs recyclerView to be
     * set, so it runs from onCreateView after the lookup.
     */
    private void setupSwipeToAdd() {
        // no drag directions, swipe right
        SwipeLabelCallback simpleItemTouchCallback = new SwipeLabelCallback(0, android.support.v7.widget.helper.ItemTouchHelper.RIGHT, getActivity()) {

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int pos = viewHolder.getAdapterPosition();
                // Reads the adapter from the RecyclerView at swipe time, so it follows any adapter
                // that refreshAdapter swapped in.
                SongListAdapter attachedAdapter = ((SongListAdapter) SongListFragment.this.recyclerView.getAdapter());
                attachedAdapter.selectSongAt(pos);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int pos = viewHolder.getAdapterPosition();
                SongListAdapter attachedAdapter = ((SongListAdapter) recyclerView.getAdapter());
                // Rows that are already selected return 0 directions, so they cannot be swiped
                // again; other rows get the right swipe set in the constructor.
                if (attachedAdapter.isSongSelectedAt(pos)) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };

        android.support.v7.widget.helper.ItemTouchHelper itemTouchHelper = new android.support.v7.widget.helper.ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The label text and colour are set after the helper is attached. The colour is resolved
        // against getActivity().
        simpleItemTouchCallback.setLabel("Add to list");
        simpleItemTouchCallback.setLabelColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.white));

    }

    private void showSwipeHint() {
        // Shows the hint at most once. It needs isHideIntro to be true and no intro flag stored
        // yet under this class's name, which is the same key isSwipeHintShown reads.
        if (AppPreferences.getInstance().isHideIntro() && !AppPreferences.getInstance().isIntroFlagSet(getClass().getName())) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so the hint is tried only on the
                            // next layout pass and not on every later one.
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(0);
                            // If the first row is not laid out, for example on an empty list, the
                            // flag stays unset and the next load tries again.
                            if (vh != null) {
                                AppUtils.showShowcaseWithListener((BaseActivity) context, vh.itemView.findViewById(R.id.sa_song_image),
                                        "Note", context.getString(R.string.swipe_to_add_info), null);
                                AppPreferences.getInstance().setIntroFlag(SongListFragment.this.getClass().getName(), true);
                            }
                        }
                    });
        }
    }

    public static SongListFragment newInstance() {
        return new SongListFragment();
    }

    private void forwardEdit(final SongDM songDM, final int pos) {
        // An edit that returns while the fragment is inactive, or before any adapter exists, is
        // dropped rather than queued.
        if (active) {
            if (adapter != null) {
                adapter.updateSong(songDM, pos);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_song_list_ml, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.fslml_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.ah_progress_bar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setNestedScrollingEnabled(true);

        DragScrollBar dragScrollBar = (DragScrollBar) view.findViewById(R.id.dragScrollBar);
        dragScrollBar.setIndicator(new com.turingtechnologies.materialscrollbar.AlphabetIndicator(context), true);
        setupSwipeToAdd();
        // Set here as well as in onResume, so songs that finish loading before onResume are still
        // applied.
        active = true;

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            // Matches the request code used in onEditRequested.
            if (requestCode == 1) {
                if (data != null) {
                    SongDM songDM = data.getParcelableExtra("song");
                    // Falls back to -1 when the result has no "pos" extra, and that value is
                    // passed on to updateSong unchanged.
                    int pos = data.getIntExtra("pos", -1);
                    // The result arrives before onResume, while active is still false from
                    // onPause; setting it here lets forwardEdit apply the edit.
                    active = true;
                    forwardEdit(songDM, pos);
                }

            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If getArguments() is null, both arguments stay null.
        if (getArguments() != null) {
            arg1 = getArguments().getString("param1");
            arg2 = getArguments().getString("param2");
        }
        songs = new ArrayList<SongDM>();
    }

    @Override
    public void onEditRequested(SongDM songDM, int pos) {
        // The song travels inside a nested Bundle under "bundle", and its position under
        // "position".
        Intent i = new Intent(context, EditSongDetail.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("song", songDM);
        i.putExtra("bundle", bundle);
        i.putExtra("position", pos);
        Log.d("SONG_UPDATE", "start edit song " + pos);
        startActivityForResult(i, 1);
    }

    @Override
    public void onSongsLoaded(ArrayList<SongDM> songDMs) {

        // While inactive the whole result is ignored, including hiding the progress bar.
        if (active) {
            AppUtils.hideProgress(progressBar);
            if (songDMs != null ) {
                AppUtils.hideEmptyState(this);
                songs = songDMs;
                // Only the first load builds an adapter and registers this fragment as its edit
                // listener; later loads hand the new list to the adapter already attached.
                adapter = (SongListAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.setSongs(songDMs);
                } else {
                    adapter = new SongListAdapter(context, songs);
                    adapter.setEditListener(SongListFragment.this);
                    recyclerView.setAdapter(adapter);
                }
                if (PlayMusicService.getInstance(context) != null) {
                    PlayMusicService.getInstance(context).setSongList(songs);
                }
                showSwipeHint();
            }

            // A null result skips the adapter and the service. An empty list is first applied and
            // its empty state hidden, then the empty state is shown here, so both cases end with
            // the empty message.
            if (songDMs == null || songDMs.size() == 0) {
                // show msg
                AppUtils.showEmptyState(this, "No songs found.", "Tunewave is more fun when you share songs with your friends.", null, null);
            }

            // Sent only when CommonUtils.isDebug is false.
            if (!CommonUtils.isDebug) {
                Intent intent = new Intent("REFRESH_SONGS");
                android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

        }
    }

    /**
     * Queues the last loaded list and plays from index 0. Does nothing if
     * PlayMusicService.getInstance returns null.
     */
    public void playAll() {
        PlayMusicService service = PlayMusicService.getInstance(context);
        if (service != null) {
            service.setQueue(songs);
            service.playAtIndex(0);
        }
    }

    public void loadSongs() {
        // Only the progress bar is handled here; the result comes back through onSongsLoaded,
        // which drops it if the fragment has been paused meanwhile.
        AppUtils.showProgress(progressBar);
        new GetSortedDBSongsAsync(context, this).execute(null, null, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface Listener {
    }

    public boolean isSwipeHintShown() {
        return AppPreferences.getInstance().isIntroFlagSet(getClass().getName());
    }

    /**
     * Reads the songs from the database again and builds a new adapter over them, registering this
     * fragment as its edit listener. Unlike loadSongs it sends no "REFRESH_SONGS", so a reload after
     * a rescan or a sync starts neither again. Ignored while inactive.
     */
    public void refreshAdapter() {
        if (active) {
            new GetSortedDBSongsAsync(context, new GetSortedDBSongsAsync.SortedSongsCallback() {
                @Override
                public void onSongsLoaded(ArrayList<SongDM> songDMs) {
                    if (active && songDMs != null) {
                        songs = songDMs;
                        adapter = new SongListAdapter(context, songs);
                        adapter.setEditListener(SongListFragment.this);
                        // Passing false keeps the current item views instead of removing and
                        // recycling them all at once.
                        recyclerView.swapAdapter(adapter, false);
                        // An empty result leaves the empty state as it was. Unlike onSongsLoaded,
                        // this callback never shows the empty state and does not touch the
                        // progress bar or the swipe hint.
                        if (songs.size() > 0) {
                            AppUtils.hideEmptyState(SongListFragment.this);
                        }
                        if (PlayMusicService.getInstance(context) != null) {
                            PlayMusicService.getInstance(context).setSongList(songs);
                        }
                    }
                }
            }).execute(null, null, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until onResume, loaded songs, returned edits and refreshAdapter calls are
        // ignored.
        active = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
