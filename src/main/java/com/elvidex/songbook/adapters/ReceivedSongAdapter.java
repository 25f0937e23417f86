/*
 * Lists songs received from other users, newest first. Each row shows the sender's image and name,
 * the song's cover, title and artist, and a comment count. Taps on a row's touch area go to a
 * ReceivedSongClickListener. Songs live in a SortedList keyed by bucket id, whose callback
 * forwards every change to the matching notifyItem call. replaceSongs swaps the whole set in one
 * batch, and ReceivedSongViewHolder looks up the row views once so each bind reuses them.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.retrofit.songs.RecievedSongDM;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Comparator;

public class ReceivedSongAdapter extends RecyclerView.Adapter<ReceivedSongAdapter.ReceivedSongViewHolder> {
    Context context;
    private final SortedList<RecievedSongDM> songs;
    ReceivedSongClickListener listener;


    public static final Comparator<RecievedSongDM> dateComparator = new Comparator<RecievedSongDM>() {
        @Override
        public int compare(RecievedSongDM o1, RecievedSongDM o2) {
            // Compares o2 to o1, so the larger created_on value comes first. Every song needs a
            // non-null created_on.
            return o2.getCreated_on().compareTo(o1.getCreated_on());
        }
    };


    public ReceivedSongAdapter(Context context, ReceivedSongClickListener listener) {
        songs = new SortedList<>(RecievedSongDM.class, new SortedList.Callback<RecievedSongDM>() {
            @Override
            public int compare(RecievedSongDM o1, RecievedSongDM o2) {
                return dateComparator.compare(o1, o2);
            }

            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
                Log.d("FRIEND_FOUND", "oi " + position + count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
                Log.d("FRIEND_FOUND", "om " + fromPosition + toPosition);
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
                Log.d("FRIEND_FOUND", "oc " + position + count);
            }

            @Override
            public boolean areContentsTheSame(RecievedSongDM item1, RecievedSongDM item2) {
                // Contents are judged only by bucket id, just like identity. An updated copy with
                // the same bucket id therefore produces no onChanged, and this callback does not
                // rebind its row.
                return item1.getBucket_id().equals(item2.getBucket_id());
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
                Log.d("FRIEND_FOUND", "or " + position + count);
            }

            @Override
            public boolean areItemsTheSame(RecievedSongDM item1, RecievedSongDM item2) {
                // A song whose bucket id matches one already listed, and whose date compares
                // equal, replaces that entry. With a different date, both copies stay.
                return item1.getBucket_id().equals(item2.getBucket_id());
            }
        });

        this.context = context;
        this.listener = listener;

    }


    @Override
    public int getItemCount() {
        return songs.size();
    }


    @Override
    public ReceivedSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ReceivedSongViewHolder holder, int position) {
        bindSong(holder, position);
    }

    public void bindSong(ReceivedSongViewHolder holder, int position) {
        // song is captured by the click listener below. A tap reports the song bound at this
        // position, not one looked up again at click time.
        final RecievedSongDM song = songs.get(position);
        // The sender image has no local path, only the profile picture URL.
        AppUtils.loadCircleImageWithFallback(context, null, song.getProfile_pic(), holder.userImage);
        holder.nameText.setText(song.getFull_name());
        // Song image, title and artist are set only for a non-empty title. Otherwise they are
        // cleared, so a recycled view shows nothing of an earlier song.
        if (AppUtils.isNotEmpty(song.getSong_title())) {
            AppUtils.loadCircleImageWithFallback(context, null, song.getCover_art(), holder.songImage);
            holder.songNameText.setText(song.getSong_title());
            holder.artistText.setText(song.getArtists());

        } else {
            holder.songImage.setImageResource(R.drawable.ic_sample_song);
            holder.songNameText.setText("");
            holder.artistText.setText("");
        }
        // Formats the comment_count string resource with the song's total comment count.
        holder.commentCountText.setText(context.getString(R.string.comment_count, song.getTotal_comments()));
        holder.touchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSongClick(song);
                }
            }
        });
    }

    /**
     * Clear and addAll run in one batch, so the RecyclerView gets grouped notifications when the
     * batch ends. recievedSongDMS must be non-null.
     */
    public void replaceSongs(ArrayList<RecievedSongDM> recievedSongDMS) {
        songs.beginBatchedUpdates();
        songs.clear();
        songs.addAll(recievedSongDMS);
        songs.endBatchedUpdates();
    }

    public ReceivedSongViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.received_song_item, parent, false);
        return new ReceivedSongViewHolder(view);
    }

    public class ReceivedSongViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView userImage;
        public CircleImageView songImage;

        public TextView nameText;
        public TextView songNameText;
        public TextView artistText;
        public TextView commentCountText;
        public LinearLayout touchLayout;

        /**
         * Each view is found once by id in received_song_item. A cast throws ClassCastException if
         * the layout holds a view of another type under that id.
         */
        public ReceivedSongViewHolder(View itemView) {
            super(itemView);
            userImage = (CircleImageView) itemView.findViewById(R.id.rsi_user_image);
            songImage = (CircleImageView) itemView.findViewById(R.id.rsi_song_image);
            nameText = (TextView) itemView.findViewById(R.id.rsi_name);
            songNameText = (TextView) itemView.findViewById(R.id.rsi_song_name);
            artistText = (TextView) itemView.findViewById(R.id.rsi_artist);
            commentCountText = (TextView) itemView.findViewById(R.id.rsi_comment_count);
            touchLayout = (LinearLayout) itemView.findViewById(R.id.rsi_touch_layout);

        }
    }

    public interface ReceivedSongClickListener {
        void onSongClick(RecievedSongDM recievedSongDM);
    }

}
