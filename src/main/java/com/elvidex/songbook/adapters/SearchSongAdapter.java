/*
 * Keeps search results in a SortedList ordered by song name and shows each with its name, artist
 * and cover. The SortedList callback forwards every change to the adapter's notify methods, and
 * songs with the same id count as the same item. The constructor keeps a reference to the caller's
 * list in songList, and setSongs clears and refills that same list object before reloading the
 * SortedList in a batch. Row taps and taps on the checkbox resolve the holder's current position
 * and go to the listener, which may be unset.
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
import com.elvidex.songbook.viewholders.SongSelectViewHolder;
import com.swinguff.android.R;
import com.turingtechnologies.materialscrollbar.INameableAdapter;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Shows search results sorted by song name. It supplies each row's first character through getCharacterForElement(int)
 * and reports taps and menu taps to an optional SearchSongListener.
 */
public class SearchSongAdapter extends RecyclerView.Adapter<SongSelectViewHolder> implements INameableAdapter{

    /**
     * Plain String compareTo is case-sensitive, so upper case sorts first: "Zebra" comes before
     * "apple"; a null name throws.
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
            SearchSongAdapter.this.notifyItemRangeInserted(position,count);
            Log.d("FRIEND_FOUND", "oi " + position + count);
        }

        @Override
        public void onRemoved(int position, int count) {
            SearchSongAdapter.this.notifyItemRangeRemoved(position,count);
            Log.d("FRIEND_FOUND", "or " + position + count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            SearchSongAdapter.this.notifyItemMoved(fromPosition,toPosition);
            Log.d("FRIEND_FOUND", "om " + fromPosition + toPosition);
        }

        @Override
        public void onChanged(int position, int count) {
            SearchSongAdapter.this.notifyItemRangeChanged(position,count);
            Log.d("FRIEND_FOUND", "oc " + position + count);
        }

        // Matching on id alone means a song re-added with the same id but new details replaces the
        // stored object without rebinding its row.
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
    private SearchSongListener listener;

    /**
     * songList is the caller's own list, not a copy, so setSongs later clears and refills the
     * caller's list too.
     */
    public SearchSongAdapter(ArrayList<SongDM> songs, Context context){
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
    public SongSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SongSelectViewHolder holder, int position) {
        bindSong(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public interface SearchSongListener{
        void onSongClick(SongDM song);
        void onSongMenuClick(SongDM song, View anchor);
    }

    public void setListener(SearchSongListener listener){
        this.listener = listener;
    }

    public void bindSong(final SongSelectViewHolder holder, int position){
        final SongDM song = songs.get(position);

        // Clearing the image first keeps a recycled row from starting with the previous song's
        // cover before loadImage sets the new one.
        holder.songImage.setImageDrawable(null);
        holder.songName.setText(song.getName());
        holder.albumName.setText(song.getArtist());

        AppUtils.loadImage(context, song.getCoverPath(), holder.songImage);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cur = holder.getAdapterPosition();
                if(cur >= 0 && cur < songs.size()){
                    SongDM song = songs.get(cur);
                    if(listener != null)
                        listener.onSongClick(song);
                }
            }
        });

        // The checkbox acts as the menu trigger; the clicked view goes to the listener as the
        // anchor to position a menu against.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cur = holder.getAdapterPosition();
                if(cur >= 0 && cur < songs.size()){
                    SongDM song = songs.get(cur);
                    if(listener != null)
                        listener.onSongMenuClick(song, view);
                }
            }
        });

    }

    /**
     * A null list is ignored; passing the adapter's own songList would empty it at
     * songList.clear() before the copy, leaving no songs.
     */
    public void setSongs(ArrayList<SongDM> songs){
        if(songs != null) {
            songList.clear();
            songList.addAll(songs);
            // The clear runs before the batch opens, so its removal is notified at once and only
            // the re-adding is batched.
            this.songs.clear();
            this.songs.beginBatchedUpdates();
            this.songs.addAll(songList);
            this.songs.endBatchedUpdates();
        }
    }

    public SongSelectViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_song_adaptor, parent, false);
        return new SongSelectViewHolder(view);
    }

    /**
     * Clears only the displayed SortedList; songList keeps its contents.
     */
    public void clearSongs(){
        if(songs != null)
            songs.clear();
    }

    /**
     * Supplies the letter shown beside the scrollbar: a song named "Hello" gives 'H', an
     * out-of-range position gives a space, and an empty name makes charAt(0) throw
     * StringIndexOutOfBoundsException.
     */
    @Override
    public Character getCharacterForElement(int position) {
        if(position >= 0 && position < songs.size()){
            SongDM song = songs.get(position);
            return song.getName().charAt(0);
        }
        return ' ';
    }
}
