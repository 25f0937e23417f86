/*
 * Lists songs the user has sent, newest first, showing the sender's picture and name, the song's
 * cover, title and artist, and a comment count. Songs sit in a SortedList ordered by DATE_ORDER,
 * whose callback forwards each change to the adapter's notify methods, and two entries with the
 * same bucket id count as the same item. setSongs replaces the whole list in one batch, and
 * tapping a row hands the song bound to it to the SentSongClickListener.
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

public class SentSongAdapter extends RecyclerView.Adapter<SentSongAdapter.SentSongViewHolder> {

    /**
     * Public so other code can share the ordering; it compares b to a, reversing the natural order
     * of getCreated_on() so the newest song takes position 0.
     */
    public static final Comparator<RecievedSongDM> DATE_ORDER = new Comparator<RecievedSongDM>() {
        public int compare(RecievedSongDM a, RecievedSongDM b) {
            return b.getCreated_on().compareTo(a.getCreated_on());
        }
    };

    // Forwards sorted list changes to the adapter's notify methods
    private final SortedList<RecievedSongDM> songs = new SortedList<>(RecievedSongDM.class, new SortedList.Callback<RecievedSongDM>() {
        @Override
        public int compare(RecievedSongDM a, RecievedSongDM b) {
            return DATE_ORDER.compare(a, b);
        }

        @Override
        public void onInserted(int position, int count) {
            SentSongAdapter.this.notifyItemRangeInserted(position,count);
            Log.d("FRIEND_FOUND", "oi " + position + count);
        }

        @Override
        public void onRemoved(int position, int count) {
            SentSongAdapter.this.notifyItemRangeRemoved(position,count);
            Log.d("FRIEND_FOUND", "or " + position + count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            SentSongAdapter.this.notifyItemMoved(fromPosition,toPosition);
            Log.d("FRIEND_FOUND", "om " + fromPosition + toPosition);
        }

        @Override
        public void onChanged(int position, int count) {
            SentSongAdapter.this.notifyItemRangeChanged(position,count);
            Log.d("FRIEND_FOUND", "oc " + position + count);
        }

        // Same bucket-id test as areItemsTheSame, so reloading an entry with a known bucket id but
        // a new comment total fires no onChanged and its row keeps the old count.
        @Override
        public boolean areContentsTheSame(RecievedSongDM item1, RecievedSongDM item2) {
            return item1.getBucket_id().equals(item2.getBucket_id());
        }

        @Override
        public boolean areItemsTheSame(RecievedSongDM item1, RecievedSongDM item2) {
            return item1.getBucket_id().equals(item2.getBucket_id());
        }
    });

    /**
     * May be null; clicks are then ignored.
     */
    SentSongClickListener listener;
    Context context;

    public SentSongAdapter(Context context, SentSongClickListener listener){
        this.context = context;
        this.listener = listener;
    }

    public interface SentSongClickListener{
        void onSongClick(RecievedSongDM song);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SentSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SentSongViewHolder holder, int position) {
        bindSong(holder, position);
    }

    public void bindSong(final SentSongViewHolder holder, int position){
        final RecievedSongDM song = songs.get(position);

        // Sender picture and name are always bound. Song cover, title and artist are bound only
        // when AppUtils.isNotEmpty accepts the song title; otherwise they are cleared.
        AppUtils.loadCircleImageWithFallback(context, null,
                song.getProfile_pic(), holder.userImage);
        holder.nameText.setText(song.getFull_name());

        // When the title is rejected, a placeholder cover and empty texts overwrite anything a
        // recycled holder showed before.
        if(AppUtils.isNotEmpty(song.getSong_title())) {
            AppUtils.loadCircleImageWithFallback(context, null,
                    song.getCover_art(), holder.songImage);
            holder.songNameText.setText(song.getSong_title());
            holder.artistText.setText(song.getArtists());
        } else {
            holder.songImage.setImageResource(R.drawable.ic_sample_song);
            holder.songNameText.setText("");
            holder.artistText.setText("");
        }

        // The total is passed as a format argument to the comment_count string resource.
        holder.commentCountText.setText(context.getString(R.string.comment_count,
                song.getTotal_comments()));

        // The listener captures the song bound at this moment instead of looking up the adapter
        // position at click time; each rebind replaces it.
        holder.touchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                    listener.onSongClick(song);
            }
        });

    }

    /**
     * The old entries are cleared and the new ones added inside one batch, so the RecyclerView
     * gets combined range notifications.
     */
    public void setSongs(ArrayList<RecievedSongDM> songs){
        this.songs.beginBatchedUpdates();
        this.songs.clear();
        this.songs.addAll(songs);
        this.songs.endBatchedUpdates();
    }

    public SentSongViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.send_song_item, parent, false);
        return new SentSongViewHolder(view);
    }

    /**
     * Non-static inner class holding the row's views, looked up once at creation.
     */
    public class SentSongViewHolder extends RecyclerView.ViewHolder{

        public CircleImageView userImage;
        public CircleImageView songImage;
        public TextView nameText;
        public TextView songNameText;
        public TextView artistText;
        public LinearLayout touchLayout;
        public TextView commentCountText;

        public SentSongViewHolder(View view){
            super(view);
            userImage = (CircleImageView)view.findViewById(R.id.ssi_user_image);
            songImage = (CircleImageView)view.findViewById(R.id.ssi_song_image);
            nameText = (TextView)view.findViewById(R.id.asf_name);
            songNameText = (TextView)view.findViewById(R.id.asf_song_name);
            artistText = (TextView)view.findViewById(R.id.asf_artist);
            commentCountText = (TextView)view.findViewById(R.id.ssi_comment_count);
            touchLayout = (LinearLayout)view.findViewById(R.id.ssi_touch_layout);
        }
    }
}
