/*
 * Lists friends in a RecyclerView, held in a SortedList sorted by name whose callbacks pass each
 * change to the adapter's notify methods. The list is filled once in the constructor; rows are
 * matched by contact and compared for content by name. Each row's follow button hands that friend
 * and its current position to the FriendSelectListener, and removeFriend drops a row by position.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.viewholders.FriendViewHolder;
import com.swinguff.android.R;

import java.util.ArrayList;
import java.util.Comparator;

public class FriendAdapter extends RecyclerView.Adapter {

    /**
     * Stored on attach; no other code in this class reads it.
     */
    RecyclerView recyclerView;
    Context context;
    private final android.support.v7.util.SortedList<FriendDM> friends;
    /**
     * May be null, in which case the follow button does nothing.
     */
    FriendSelectListener listener;

    // Interface for handling the action on a friend row
    public interface FriendSelectListener {
        /**
         * position is the adapter position at click time, the form removeFriend expects.
         */
        void onFriendSelected(FriendDM friend , int position);
    }
    /**
     * Sorts by case-sensitive String.compareTo, with a null name first and two nulls equal. For
     * example, null, "Ann" and "bob" stay in that order.
     */
    private static final Comparator<FriendDM> nameComparator = new Comparator<FriendDM>() {
        @Override
        public int compare(FriendDM o1, FriendDM o2) {
            String name1 = o1.getName();
            String name2 = o2.getName();
            if (name1 != null && name2 != null) {
                return name1.compareTo(name2);
            }
            return name1 == null ? (name2 == null ? 0 : -1) : 1;
        }
    };


    /**
     * The initial list is added in one batched update, so its inserts reach the adapter as ranges.
     */
    public FriendAdapter(Context context, FriendSelectListener listener, ArrayList<FriendDM> friends) {
        super();
        this.friends = new android.support.v7.util.SortedList(FriendDM.class, new android.support.v7.util.SortedList.Callback() {
            @Override
            public int compare(Object o1, Object o2) {
                FriendDM friend1 = (FriendDM) o1;
                FriendDM friend2 = (FriendDM) o2;
                return nameComparator.compare(friend1, friend2);
            }

            @Override
            public void onInserted (int position, int count){
                FriendAdapter.this.notifyItemRangeInserted(position, count);
                // Position and count are joined with no separator, so 0 and 5 log "oi 05".
                Log.d("FRIEND_FOUND", "oi " + position + count);
            }

            // Rows are matched by contact, but their content by name. A friend who keeps the contact
            // with a new name counts as the same row with changed content. A null on either
            // side counts as different.
            @Override
            public boolean areContentsTheSame(Object o1, Object o2){
                return sameName((FriendDM)o1, (FriendDM)o2);
            }

            @Override
            public void onChanged (int position, int count){
                FriendAdapter.this.notifyItemRangeChanged(position, count);
                Log.d("FRIEND_FOUND", "oc " + position + count);
            }

            @Override
            public void onRemoved (int position, int count){
                FriendAdapter.this.notifyItemRangeRemoved(position, count);
                Log.d("FRIEND_FOUND", "or " + position + count);
            }

            public boolean sameName(FriendDM friend1, FriendDM friend2) {
                String name1 = friend1.getName();
                String name2 = friend2.getName();
                if (name1 != null && name2 != null) {
                    return name1.equals(name2);
                }
                return false;
            }

            // Two friends are the same row only when both contacts are non-null and equal, so each
            // friend without a contact is a row of its own.
            public boolean sameContact(FriendDM friend1, FriendDM friend2) {
                String contact1 = friend1.getContact();
                String contact2 = friend2.getContact();
                if (contact1 != null && contact2 != null) {
                    return contact1.equals(contact2);
                }
                return false;
            }

            @Override
            public void onMoved (int fromPosition, int toPosition){
                FriendAdapter.this.notifyItemMoved(fromPosition, toPosition);
                Log.d("FRIEND_FOUND", "om " + fromPosition + toPosition);
            }

            @Override
            public boolean areItemsTheSame (Object o1, Object o2){
                return sameContact((FriendDM)o1, (FriendDM)o2);
            }
        });
        this.context = context;
        this.listener = listener;

        this.friends.beginBatchedUpdates();
        this.friends.addAll(friends);
        this.friends.endBatchedUpdates();
    }


    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createFriendViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        bindFriend((FriendViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView){
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void bindFriend(final FriendViewHolder holder, int position){
        final FriendDM friendDM = friends.get(position);
        holder.friendName.setText(friendDM.getName());
        holder.friendImage.setImageDrawable(null);


        // The old picture is cleared first, so a recycled row does not show the previous friend
        // while this one loads.
        AppUtils.loadImage(context, friendDM.getProfile_url(), holder.friendImage);

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows rows moved or removed since
                // binding.
                FriendDM friend = friends.get(holder.getAdapterPosition());
                if (listener != null) {
                    listener.onFriendSelected(friend, holder.getAdapterPosition());
                }
            }
        });
    }

    public FriendViewHolder createFriendViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.unblock_user_adaptor, parent, false);
        return new FriendViewHolder(v);
    }

    /**
     * The SortedList's onRemoved callback notifies the adapter of the removed row.
     */
    public void removeFriend(int position){
        friends.removeItemAt(position);
    }
}
