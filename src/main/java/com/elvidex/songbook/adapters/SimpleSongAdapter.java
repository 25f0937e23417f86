/*
 * Shows a list of songs sorted by name and filters it as the user types. The caller's list is kept
 * as songList, the full set that filterSongs matches against, while a SortedList holds only the
 * rows on screen; updateSongs changes the SortedList in one batch, and its callback forwards each
 * change to the adapter's notify methods. filterSongs scrolls the attached RecyclerView back to
 * the top, so it needs onAttachedToRecyclerView to have run first. Row taps resolve the holder's
 * current position and report the song to an optional SongSelectListener.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.viewholders.SongItemViewHolder;
import com.swinguff.android.R;
import com.turingtechnologies.materialscrollbar.INameableAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SimpleSongAdapter extends RecyclerView.Adapter<SongItemViewHolder> implements INameableAdapter{

    /**
     * Case-sensitive String comparison: "Zebra" sorts before "apple"; a null name throws.
     */
    private static final Comparator<SongDM> NAME_ORDER = new Comparator<SongDM>() {
        public int compare(SongDM a, SongDM b) {
            return a.getName().compareTo(b.getName());
        }
    };

    // Forwards sorted list changes to the adapter's notify methods
    private final SortedList<SongDM> songs = new SortedList<>(SongDM.class, new SortedList.Callback<SongDM>() {
        @Override
        public int compare(SongDM a, SongDM b) {
            return NAME_ORDER.compare(a, b);
        }

        @Override
        public void onInserted(int position, int count) {
            SimpleSongAdapter.this.notifyItemRangeInserted(position,count);
            Log.d("FRIEND_FOUND", "oi " + position + count);
        }

        @Override
        public void onRemoved(int position, int count) {
            SimpleSongAdapter.this.notifyItemRangeRemoved(position,count);
            Log.d("FRIEND_FOUND", "or " + position + count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            SimpleSongAdapter.this.notifyItemMoved(fromPosition,toPosition);
            Log.d("FRIEND_FOUND", "om " + fromPosition + toPosition);
        }

        @Override
        public void onChanged(int position, int count) {
            SimpleSongAdapter.this.notifyItemRangeChanged(position,count);
            Log.d("FRIEND_FOUND", "oc " + position + count);
        }

        // Songs with the same id count as the same item and as unchanged, so updateSongs re-adding
        // a kept song fires no rebind.
        @Override
        public boolean areContentsTheSame(SongDM item1, SongDM item2) {
            return item1.getId() == item2.getId();
        }

        @Override
        public boolean areItemsTheSame(SongDM item1, SongDM item2) {
            return item1.getId() == item2.getId();
        }
    });

    Context context;
    RecyclerView recyclerView;
    ArrayList<SongDM> songList;
    private SongSelectListener listener;

    /**
     * songList is the caller's list, not a copy, so later changes the caller makes to it change
     * what filterSongs searches.
     */
    public SimpleSongAdapter(ArrayList<SongDM> songs, Context context){
        songList = songs;
        this.context = context;

        this.songs.beginBatchedUpdates();
        this.songs.addAll(songs);
        this.songs.endBatchedUpdates();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SongItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SongItemViewHolder holder, int position) {
        bindSong(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public interface SongSelectListener{
        void onSongSelected(SongDM song);
    }

    public void bindSong(final SongItemViewHolder holder, int position){
        final SongDM song = songs.get(position);

        // Clearing the image first keeps a recycled row from starting with the previous song's
        // cover.
        holder.songImage.setImageDrawable(null);
        holder.songName.setText(song.getName());
        holder.albumName.setText(song.getArtist());

        AppUtils.loadImage(context, song.getCoverPath(), holder.songImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is resolved at click time because filtering reorders and removes rows
                // after binding.
                int cur = holder.getAdapterPosition();
                if(cur >= 0 && cur < songs.size()){
                    SongDM song = songs.get(cur);
                    if(listener != null)
                        listener.onSongSelected(song);
                }
            }
        });

    }

    /**
     * Matching is a lower-cased substring test over the full songList: query "Lo" becomes "lo" and
     * matches both "Hello" and "Love"; an empty query matches every song, and a null query throws.
     */
    public void filterSongs(String query){
        query = query.toLowerCase();

        final List<SongDM> filteredModelList = new ArrayList<>();

        for (SongDM model : songList) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }

        updateSongs(filteredModelList);
        // recyclerView is set only in onAttachedToRecyclerView, so calling this before attachment
        // throws NullPointerException.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Entries missing from newSongs are passed to songs.remove(model). List.contains relies on
     * SongDM.equals, not on the id match used by the callback.
     */
    public void updateSongs(List<SongDM> newSongs){
        songs.beginBatchedUpdates();
        // Walks backwards because removing at i shifts only later entries, which have already been
        // visited.
        for (int i = songs.size()-1; i >= 0; i--) {
            final SongDM model = songs.get(i);
            if (!newSongs.contains(model)) {
                songs.remove(model);
            }
        }
        // Songs already present are matched by id and replaced in place; only new ones produce
        // insert notifications.
        songs.addAll(newSongs);
        songs.endBatchedUpdates();
    }

    public SongItemViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simple_song_adaptor, parent, false);
        return new SongItemViewHolder(view);
    }

    /**
     * No range check: SortedList.get throws IndexOutOfBoundsException for a bad position, same as
     * getSongAt.
     */
    public SongDM getSong(int position){
        return songs.get(position);
    }

    /**
     * Gives the scrollbar letter, for example 'H' for "Hello", or a space for an out-of-range
     * position; an empty name throws at charAt(0).
     */
    @Override
    public Character getCharacterForElement(int position) {
        if(position >= 0 && position < songs.size()){
            SongDM song = songs.get(position);
            return song.getName().charAt(0);
        }
        return ' ';
    }

    public SongDM getSongAt(int index){
        return songs.get(index);
    }
}
