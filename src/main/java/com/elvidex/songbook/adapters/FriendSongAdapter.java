/*
 * Shows a friend's songs in a RecyclerView, kept in a SortedList ordered by title whose callbacks
 * pass each change to the adapter's notify methods. The adapter starts empty. addSongs fills both
 * the SortedList and a plain ArrayList, while removeSong takes a song out of the SortedList only.
 * Row taps and delete-button taps go to a SongActionListener with the song at the row's current
 * position, leaving any removal to the caller.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Comparator;

public class FriendSongAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Holds every song passed to addSongs in arrival order; removeSong does not change it.
     */
    ArrayList<FriendSongDM> songList;
    private final android.support.v7.util.SortedList<FriendSongDM> songs;

    // Listener interface for song click events
    public interface SongActionListener {
        void onSongClick(FriendSongDM song);
        void onSongDelete(FriendSongDM song);
    }

    /**
     * May be null, in which case taps do nothing.
     */
    private SongActionListener listener;
    /**
     * Titles must be non-null, since compareTo is called on the first and given the second.
     * Ordering is case-sensitive, so "Zoo" sorts before "air".
     */
    private static final Comparator<FriendSongDM> titleComparator = new Comparator<FriendSongDM>() {
        @Override
        public int compare(FriendSongDM o1, FriendSongDM o2) {
            return o1.getTitle().compareTo(o2.getTitle());
        }
    };

    public FriendSongAdapter(Context context, SongActionListener listener) {
        super();
        this.songs = new android.support.v7.util.SortedList(FriendSongDM.class, new android.support.v7.util.SortedList.Callback() {
            @Override
            public int compare(Object o1, Object o2) {
                FriendSongDM song1 = (FriendSongDM) o1;
                FriendSongDM song2 = (FriendSongDM) o2;
                return titleComparator.compare(song1, song2);
            }

            @Override
            public void onInserted (int position, int count){
                FriendSongAdapter.this.notifyItemRangeInserted(position, count);
                Log.d("FRIEND_FOUND", "oi " + position + count);
            }

            @Override
            public boolean areContentsTheSame(Object o1, Object o2){
                return sameContent((FriendSongDM)o1, (FriendSongDM)o2);
            }

            @Override
            public void onChanged (int position, int count){
                FriendSongAdapter.this.notifyItemRangeChanged(position, count);
                Log.d("FRIEND_FOUND", "oc " + position + count);
            }

            @Override
            public void onRemoved (int position, int count){
                FriendSongAdapter.this.notifyItemRangeRemoved(position, count);
                Log.d("FRIEND_FOUND", "or " + position + count);
            }

            // Song ids must be non-null, because equals is called on the first one.
            public boolean sameItem(FriendSongDM song1, FriendSongDM song2) {
                return song1.getSong_id().equals(song2.getSong_id());
            }

            // Content uses the same id test as identity, so a song that matches an existing row is
            // never reported as changed.
            public boolean sameContent(FriendSongDM song1, FriendSongDM song2) {
                return song1.getSong_id().equals(song2.getSong_id());
            }

            @Override
            public void onMoved (int fromPosition, int toPosition){
                FriendSongAdapter.this.notifyItemMoved(fromPosition, toPosition);
                Log.d("FRIEND_FOUND", "om " + fromPosition + toPosition);
            }

            @Override
            public boolean areItemsTheSame (Object o1, Object o2){
                return sameItem((FriendSongDM)o1, (FriendSongDM)o2);
            }
        });
        this.context = context;
        this.listener = listener;
        // Starts empty; rows appear only after addSongs.
        this.songList = new ArrayList<FriendSongDM>();
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createSongViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        bindSong((SongViewHolder) holder, position);
    }


    public void bindSong(final SongViewHolder holder, int position){
        final FriendSongDM friendSongDM = songs.get(position);
        AppUtils.loadCircleImageWithFallback(context, friendSongDM.getCover_path(), friendSongDM.getCover_art(), holder.cover);
        holder.title.setText(friendSongDM.getTitle());
        holder.artist.setText(friendSongDM.getArtist());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 (NO_POSITION) while the row is being removed or
                // before layout catches up, and the range check skips such taps.
                int pos = holder.getAdapterPosition();
                if (pos >= 0 && pos < songs.size()) {
                    FriendSongDM song = songs.get(pos);
                    if (listener != null) {
                        listener.onSongClick(song);
                    }
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos >= 0 && pos < songs.size()) {
                    FriendSongDM song = songs.get(pos);
                    if (listener != null) {
                        listener.onSongDelete(song);
                    }
                }
            }
        });


    }

    /**
     * SortedList.remove finds the song by title order and then by id, so the argument needs the
     * stored row's title and song_id. A match fires onRemoved.
     */
    public void removeSong(FriendSongDM song){
        if(song != null)
            songs.remove(song);
    }

    /**
     * A null list is ignored. A song that matches a row by title and id replaces that row instead
     * of adding another, while songList keeps every copy.
     */
    public void addSongs(ArrayList<FriendSongDM> songs){
        if(songs != null){
            songList.addAll(songs);
            this.songs.beginBatchedUpdates();
            this.songs.addAll(songs);
            this.songs.endBatchedUpdates();
        }
    }

    public SongViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_adapter, parent, false);
        return new SongViewHolder(v);
    }


    /*VIEW HOLDER*/
    public class SongViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView cover;
        public TextView title;
        public TextView artist;
        public ImageView deleteButton;

        /**
         * The casts must match the view types in the bookmark_adapter layout, or construction
         * throws ClassCastException.
         */
        public SongViewHolder(View v) {
            super(v);

            cover =  (CircleImageView) v.findViewById(R.id.ba_song_image);
            title = (TextView) v.findViewById(R.id.ba_song_name);
            artist = (TextView) v.findViewById(R.id.ba_album_song);
            deleteButton = (ImageView) v.findViewById(R.id.ba_delete);

        }
    }
}
