/*
 * Lists songs with a checkbox so the user can mark each one hidden or shown, under a fixed header
 * note at adapter position 0. Song rows therefore sit at sorted-list index plus one. The full song
 * list given to the constructor stays untouched as the search source. A SortedList ordered by name
 * holds what is currently shown and reports its changes to the adapter through its callback.
 * filterSongs picks matching songs from the full list, and syncSongs makes the SortedList match
 * that pick. A tap on a row or its checkbox flips the song's isHidden string, rebinds the row and
 * passes the song to the activity's hideSong; each row's first letter also feeds the fast-scroll
 * bar.
 */
package com.elvidex.songbook.adapters;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.activities.HideSongsActivity;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.viewholders.SongCheckViewHolder;
import com.swinguff.android.R;
import com.turingtechnologies.materialscrollbar.INameableAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HideSongsAdapter extends RecyclerView.Adapter implements INameableAdapter {

    private static String TAG = "HideSongsRVAdaptor";

    RecyclerView recyclerView;
    /**
     * Never filtered; filterSongs always searches this full list, so narrowing a query and then
     * widening it brings songs back.
     */
    List<SongDM> songs = Collections.emptyList();
    /**
     * One listener shared by all rows; it finds the row from the tapped view instead of holding a
     * position.
     */
    private final View.OnClickListener itemClickListener = new HideClickListener();
    HideSongsActivity activity;

    private HideSongsAdapter self;

    /**
     * Instance field initializers run before the constructor body, so sortedList already exists
     * when addAll is called here.
     */
    public HideSongsAdapter(List<SongDM> songsList, HideSongsActivity activty) {
        songs = songsList;
        sortedList.addAll(songsList);
        activity = activty;
        self = this;
    }

    /**
     * Case-sensitive, so "abba" sorts after "Zed", although filterSongs matches without regard to
     * case.
     */
    private static final Comparator<SongDM> nameComparator = new Comparator<SongDM>() {
        @Override
        public int compare(SongDM o1, SongDM o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    /**
     * Trace: with A, B, C shown and B, D given, the backward loop drops C and then A, and addAll
     * inserts D and finds B already present, leaving B, D. Walking from the end keeps removals
     * from shifting indexes not yet visited, and contains relies on SongDM.equals.
     */
    private void syncSongs(List<SongDM> newerSongs) {
        // Batching folds the removals and inserts into fewer callbacks.
        sortedList.beginBatchedUpdates();

        for (int i = sortedList.size() - 1; i >= 0; --i) {
            final SongDM song = sortedList.get(i);

            if (!newerSongs.contains(song)) {
                sortedList.remove(song);
                Log.d("HIDE_SEARCH_BUG", "removed from list " + song.getName());
            } else {
                Log.d("HIDE_SEARCH_BUG", "not removed from list " + song.getName());
            }
        }

        sortedList.addAll(newerSongs);

        sortedList.endBatchedUpdates();
        notifyDataSetChanged();
    }



    private final SortedList<SongDM> sortedList =
            new SortedList<>(SongDM.class, new SortedList.Callback<SongDM>() {
                @Override
                public int compare(SongDM o1, SongDM o2) {
                    return nameComparator.compare(o1, o2);
                }

                @Override
                public void onInserted(int position, int count) {
                    HideSongsAdapter.this.notifyItemRangeInserted(position, count);
                }

                @Override
                public boolean areContentsTheSame(SongDM oldItem, SongDM newItem) {
                    // Both sameness checks compare ids only, so SortedList treats a re-added song
                    // with a known id as unchanged.
                    return oldItem.getId() == newItem.getId();
                }

                @Override
                public void onRemoved(int position, int count) {
                    HideSongsAdapter.this.notifyItemRangeRemoved(position, count);
                }

                @Override
                public boolean areItemsTheSame(SongDM oldItem, SongDM newItem) {
                    return oldItem.getId() == newItem.getId();
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    HideSongsAdapter.this.notifyItemMoved(fromPosition, toPosition);
                }

                @Override
                public void onChanged(int position, int count) {
                    HideSongsAdapter.this.notifyItemRangeChanged(position, count);
                }
            });


    // one extra row for the header note at position 0
    @Override
    public int getItemCount() {
        return sortedList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header and 2 is a song; inflateHolder picks the layout from this value.
        return position == 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSongHolder((SongCheckViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void bindSongHolder(final SongCheckViewHolder holder, int position) {
        // The header row needs no binding; song rows read index position - 1.
        if (position != 0) {
            SongDM song = sortedList.get(position - 1);

            holder.songName.setText(song.getName());
            holder.albumName.setText(song.getAlbum());
            AppUtils.loadImage(activity, song.getCoverPath(), holder.songImage);


            // Any value other than "true" or "false" leaves the checkbox untouched, so a recycled
            // holder keeps the previous row's tick.
            if (song.getIsHidden().equals("true")) {
                holder.checkBox.setChecked(true);
            } else if (song.getIsHidden().equals("false")) {
                holder.checkBox.setChecked(false);
            }

            holder.root.setOnClickListener(itemClickListener);

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    toggleSongHidden(pos);
                }
            });
        }
    }

    public void filterSongs(String query) {
        Log.d("HIDE_SEARCH_BUG", " ");
        Log.d("HIDE_SEARCH_BUG", "filtering " + query);

        // Substring match that ignores case; an empty query matches every song and so restores the
        // full list. The adapter must be attached, because the last step scrolls recyclerView.
        final String lowQuery = query.toLowerCase();
        List<SongDM> filteredSongs = new ArrayList<>();

        for (SongDM s : songs) {
            final String name = s.getName().toLowerCase();

            if (name.contains(lowQuery)) {
                filteredSongs.add(s);
                Log.d("HIDE_SEARCH_BUG", "matched " + name);
            }
        }

        syncSongs(filteredSongs);
        recyclerView.scrollToPosition(0);
    }


    public SongCheckViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view;

        SongCheckViewHolder holder = null;

        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hide_song_first_note_item, parent, false);
            holder = new SongCheckViewHolder(view, viewType);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_song_list, parent, false);
            holder = new SongCheckViewHolder(view, viewType);
        }
        return holder;
    }

    /**
     * Takes an adapter position. Trace: a tap on the third row gives position 2 and sorted index
     * 1. The header (0 gives -1) and RecyclerView.NO_POSITION (-1 gives -2) fail the range check
     * and do nothing.
     */
    public void toggleSongHidden(int position) {

        int offset = position - 1;
        if (offset >= 0 && offset < sortedList.size()) {
            SongDM song = sortedList.get(offset);

            if (song.getIsHidden().equals("true")) { //marked to hide check status
                song.setIsHidden("false");
            } else if (song.getIsHidden().equals("false")) {//marked to show check status
                song.setIsHidden("true");
            }

            notifyItemChanged(position);
            // The activity is told after the flag has already flipped, so it receives the new
            // state.
            activity.hideSong(song);
        }
    }

    class HideClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reads the position at tap time from the row's root view, where bindSongHolder set
            // this shared listener.
            int itemPosition = recyclerView.getChildAdapterPosition(v);
            toggleSongHidden(itemPosition);
        }
    }

    @Override
    public Character getCharacterForElement(int position) {

        Character character;

        // The header and out-of-range positions give a space; song names must be non-empty, since
        // charAt(0) throws otherwise.
        if (position >= 1 && position <= sortedList.size()) {
            character = sortedList.get(position - 1).getName().charAt(0);
        } else {
            character = ' ';
        }

        return character;
    }

}
