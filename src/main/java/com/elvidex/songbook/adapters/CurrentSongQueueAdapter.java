/*
 * Shows a play queue from a plain list shared with the caller and rings the cover of the song
 * whose id equals currentSong. A tap asks PlayMusicService to jump to that song. Touching a row's
 * checkbox starts a drag through OnStartDragListener. Each drag step arrives in onItemMoved, which
 * reorders the list and moves the service's current index along with it. currentPosition is
 * written during bind and used on the next tap to redraw the previously highlighted row.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.interfaces.OnItemMoveListener;
import com.elvidex.songbook.interfaces.OnStartDragListener;
import com.elvidex.songbook.services.PlayMusicService;
import com.elvidex.songbook.viewholders.SongViewHolder;
import com.swinguff.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CurrentSongQueueAdapter extends RecyclerView.Adapter<SongViewHolder> implements OnItemMoveListener {
    ArrayList<SongDM> songs;
    PlayMusicService playService;
    SongDM currentSong;
    private final OnStartDragListener listener;
    RecyclerView recyclerView;
    Context context;
    /**
     * Position where bind last saw the current song. A tap rebinds this row to remove its
     * highlight.
     */
    int currentPosition;
    private static String TAG = "CurrentSongListRVAdapto";

    public CurrentSongQueueAdapter(Context context, ArrayList<SongDM> songs, SongDM currentSong, OnStartDragListener listener) {
        this.context = context;
        this.songs = songs;
        this.currentSong = currentSong;
        this.listener = listener;
        // The service shared with the rest of the app. onItemMoved writes its current index
        // directly.
        playService = PlayMusicService.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        bind(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void bind(final SongViewHolder holder, int position) {
        final SongDM song = songs.get(position);
        // Clears any cover left on a recycled row before the new image loads.
        holder.songImage.setImageDrawable(null);
        holder.songName.setText(song.getName());
        holder.albumName.setText(song.getAlbum());
        Log.d("PICASSO_COVER", song.getName()+song.getCoverPath());
        AppUtils.loadCircleImage(context, song.getCoverPath(), holder.songImage);

        if(song.getId()==currentSong.getId()) {
            holder.songImage.setBorderColor(context.getResources().getColor(R.color.gradient_start));
            // Remembers the highlighted row, so the next tap knows which row to redraw.
            currentPosition = position;
        }
        else {
            holder.songImage.setBorderColor(context.getResources().getColor(R.color.white));
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the live position, because drags may have moved this row since it was
                // bound.
                int position = holder.getAdapterPosition();
                SongDM newSong = songs.get(position);
                playService.jumpToSong(newSong);
                currentSong = newSong;
                // For example, with the song at 2 playing, a tap on row 5 rebinds row 2 with a
                // white border and row 5 with gradient_start. Binding row 5 then sets
                // currentPosition to 5.
                notifyItemChanged(currentPosition);
                notifyItemChanged(position);
            }
        });

        holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The drag starts on ACTION_DOWN, with no long press. Returning false leaves the
                // touch available to other handlers.
                if(MotionEventCompat.getActionMasked(motionEvent)== MotionEvent.ACTION_DOWN)
                    listener.onStartDrag(holder);
                return false;
            }
        });
    }

    public SongViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.current_song_queue_item, parent, false);
        return new SongViewHolder(view);
    }

    /**
     * Empties the caller's list too, since songs is that same object.
     */
    public void clear() {
        if (songs != null) {
            songs.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Adjacent swaps move one item and shift the items between by one place. For [A,B,C,D]
        // moved 0→2, swap(0,1) gives [B,A,C,D] and swap(1,2) gives [B,C,A,D].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(songs, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(songs, i, i - 1);
            }
        }
        // Keeps the service's current index on the playing song when that song is the one moved,
        // and when another song moves past it.
        if(playService != null && playService.getCurrentIndex() == fromPosition) {
            playService.setCurrentIndex(toPosition);
        } else if(playService != null && fromPosition < playService.getCurrentIndex() && playService.getCurrentIndex() <= toPosition) {
            // For example, with index 2 playing and a move 1→3, the playing song shifts down to 1.
            playService.setCurrentIndex(playService.getCurrentIndex() - 1);
        } else if(playService != null && toPosition <= playService.getCurrentIndex() && playService.getCurrentIndex() < fromPosition) {
            // For example, with index 1 playing and a move 3→0, the playing song shifts up to 2.
            playService.setCurrentIndex(playService.getCurrentIndex() + 1);
        }
        // Runs after the list and index are updated, so a rebind during the move sees the new
        // order.
        notifyItemMoved(fromPosition, toPosition);
    }

    private final static Comparator<SongDM> byNameComparator = new Comparator<SongDM>() {

        @Override
        public int compare(SongDM o1, SongDM o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };
}
