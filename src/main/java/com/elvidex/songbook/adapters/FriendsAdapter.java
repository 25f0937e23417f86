/*
 * Lists friends in a SortedList ordered by case-insensitive name. The list's callback only logs,
 * so the constructor and replaceFriends redraw the whole list with notifyDataSetChanged after each
 * batch. A row shows the friend's image, name, status text, likes, song count and online state.
 * The song count is emphasised when the song-count-changed flag is 1. Taps on the image or the
 * upper layout give the friend at the row's current adapter position to FriendActionListener, once
 * isValidPosition accepts that position.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.viewholders.ProfileViewHolder;
import com.swinguff.android.R;

import java.util.ArrayList;
import java.util.Comparator;

public class FriendsAdapter extends RecyclerView.Adapter<ProfileViewHolder> {
    Context context;
    RecyclerView recyclerView;
    /**
     * The only store of friends. Counts, binding and clicks all read it, and contact is the
     * identity of each entry.
     */
    private final SortedList<FriendDM> differ;
    private FriendActionListener listener;

    public FriendsAdapter(Context context, ArrayList<FriendDM> friends, FriendActionListener listener) {
        this.context = context;
        this.listener = listener;
        // The callbacks only log; the adapter is refreshed with notifyDataSetChanged after each batch.
        this.differ = new SortedList<>(FriendDM.class, new SortedList.Callback<FriendDM>() {
            @Override
            public void onInserted(int position, int count) {
                Log.d("FRIEND_FOUND", "oi " + position + count);
            }

            @Override
            public void onRemoved(int position, int count) {
                Log.d("FRIEND_FOUND", "or " + position + count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                Log.d("FRIEND_FOUND", "om " + fromPosition + toPosition);
            }

            @Override
            public int compare(FriendDM o1, FriendDM o2) {
                return byNameComparator.compare(o1, o2);
            }

            @Override
            public void onChanged(int position, int count) {
                Log.d("FRIEND_FOUND", "oc " + position + count);
            }

            @Override
            public boolean areContentsTheSame(FriendDM oldItem, FriendDM newItem) {
                // Uses the same test as areItemsTheSame, so a matched friend always counts as
                // unchanged.
                return  oldItem.getContact().equals(newItem.getContact());
            }

            @Override
            public boolean areItemsTheSame(FriendDM item1, FriendDM item2) {
                // Within one batch, two friends whose names compare as 0 and whose contact matches
                // are kept as a single entry.
                return item1.getContact().equals(item2.getContact());
            }
        });
        // Batching sorts the whole input in one pass instead of inserting item by item.
        differ.beginBatchedUpdates();
        differ.addAll(friends);
        differ.endBatchedUpdates();
        // Needed because the SortedList callbacks above notify nothing.
        notifyDataSetChanged();
    }

    /**
     * Accepts only 0 to size-1. This rejects NO_POSITION (-1) and stale positions after
     * replaceFriends shrinks the list.
     */
    private boolean isValidPosition(int position) {
        return (position > -1 && position < differ.size());
    }

    @Override
    public int getItemCount() {
        return differ.size();
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        bind(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void bind(final ProfileViewHolder holder, int position) {
        final FriendDM friend = differ.get(position);

        // Clears the recycled row's old picture before the new one loads.
        holder.friendImage.setImageDrawable(null);
        String profile_path = friend.getProfile_path();
        String profile_url = friend.getProfile_url();
        AppUtils.loadCircleImageWithFallback(context, profile_path, profile_url, holder.friendImage);
        String name = friend.getName();
        // A null name is shown blank, so a recycled row does not keep another friend's name.
        if (name != null)
            holder.friendName.setText(name);
        else
            holder.friendName.setText("");

        String currentSong = friend.getStatus();
        if (currentSong != null) {
            holder.currentSong.setText(currentSong);
        } else {
            holder.currentSong.setText("");
        }

        // String concatenation turns the int into text. setText with a bare int would be read as a
        // resource id.
        int likes = friend.getTotal_likes();
        holder.totalLikes.setText("" + likes);
        int total_songs = friend.getTotal_songs();
        holder.totalSongs.setText("" + total_songs);
        // Both branches set colour and size, so a recycled row returns to 12sp mid_gray when the
        // flag is not 1.
        if(friend.getIsSongCountChanged() == 1) {
            holder.totalSongs.setTextColor(context.getResources().getColor(R.color.violet));
            holder.totalSongs.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        } else {
            holder.totalSongs.setTextColor(context.getResources().getColor(R.color.mid_gray));
            holder.totalSongs.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        }
        String status = friend.getOnline();
        if (status != null) {
            holder.viewProfile.setText(status);
            // Only the exact lowercase "online" turns violet. Any other non-null value is grey.
            if (status.equals("online"))
                holder.viewProfile.setTextColor(context.getResources().getColor(R.color.violet));
            else
                holder.viewProfile.setTextColor(context.getResources().getColor(R.color.grey));
        } else {
            holder.viewProfile.setText("");
        }

        holder.friendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because a batch since bind may have
                // reordered rows.
                int position = holder.getAdapterPosition();
                if(listener != null && isValidPosition(position))
                    listener.onFriendImageClick(differ.get(position));
            }
        });

        holder.upperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if(listener != null && isValidPosition(position))
                    listener.onFriendNameClick(differ.get(position));
            }
        });
    }

    /**
     * A null argument leaves the list as it is. An empty list clears every row.
     */
    public void replaceFriends(ArrayList<FriendDM> friends) {
        if (friends != null) {
            differ.beginBatchedUpdates();
            differ.clear();
            differ.addAll(friends);
            differ.endBatchedUpdates();
            notifyDataSetChanged();
        }
    }

    public ProfileViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_adapter, parent, false);
        return new ProfileViewHolder(view);
    }

    public final static Comparator<FriendDM> byNameComparator = new Comparator<FriendDM>() {
        @Override
        public int compare(FriendDM o1, FriendDM o2) {
            // Case is ignored, so "Alice" and "alice" compare as 0 and are then matched by
            // contact. A null name sorts as an empty one.
            String name1 = o1.getName() == null ? "" : o1.getName();
            String name2 = o2.getName() == null ? "" : o2.getName();
            return name1.compareToIgnoreCase(name2);
        }
    };

    public interface FriendActionListener {
        void onFriendImageClick(FriendDM friend);

        void onFriendNameClick(FriendDM friend);
    }

}
