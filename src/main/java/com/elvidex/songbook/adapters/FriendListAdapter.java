/*
 * Shows friends in a RecyclerView, sorted by name, with each row carrying a name, a circular
 * profile image and a friendship-status label. The constructor loads the given list into a
 * SortedList. That list's callback passes every insert, remove, move and change on to the
 * adapter's notify methods, so the SortedList alone decides the row count and what each row binds.
 * Rows are matched by contact rather than by name, which is how updateFriend finds an entry to
 * replace. Taps on a row or on its status label go to the FriendClickListener given to the
 * constructor, and that listener may be null.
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
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.viewholders.FriendSelectViewHolder;
import com.swinguff.android.R;

import java.util.ArrayList;
import java.util.Comparator;

public class FriendListAdapter extends RecyclerView.Adapter<FriendSelectViewHolder> {

    /**
     * Ordering used by the SortedList callback's compare, so rows are always kept in name order.
     */
    private static final Comparator<FriendDM> byName = new Comparator<FriendDM>() {
        public int compare(FriendDM lhs, FriendDM rhs) {
            // Case-sensitive name order. A null name sorts as an empty one.
            String name1 = lhs.getName() == null ? "" : lhs.getName();
            String name2 = rhs.getName() == null ? "" : rhs.getName();
            return name1.compareTo(name2);
        }
    };
    Context context;
    /**
     * Kept as given, but rows are read only from the SortedList. Later changes to this list don't
     * reach the screen.
     */
    ArrayList<FriendDM> friends;
    RecyclerView recyclerView;

    private final SortedList<FriendDM> sorter;

    private FriendClickListener listener;

    public FriendListAdapter(Context c, ArrayList<FriendDM> friends, FriendClickListener listener) {
        // Each SortedList event is forwarded to the matching RecyclerView notify call, keeping the
        // view in step with the sorted data.
        sorter = new SortedList<FriendDM>(FriendDM.class, new SortedList.Callback<FriendDM>() {

            public void onInserted(int position, int count) {
                FriendListAdapter.this.notifyItemRangeInserted(position, count);
                Log.d("FRIEND_FOUND","oi "+position+count);
            }

            public void onRemoved(int position, int count) {
                FriendListAdapter.this.notifyItemRangeRemoved(position, count);

                Log.d("FRIEND_FOUND","or "+position+count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                FriendListAdapter.this.notifyItemMoved(fromPosition, toPosition);

                Log.d("FRIEND_FOUND","om "+fromPosition+toPosition);
            }

            @Override
            public void onChanged(int position, int count) {
                FriendListAdapter.this.notifyItemRangeChanged(position, count);

                Log.d("FRIEND_FOUND","oc "+position+count);
            }

            @Override
            public boolean areContentsTheSame(FriendDM oldItem, FriendDM newItem) {
                // Contents count as the same whenever the contacts match. Because of this,
                // SortedList raises no change event of its own when an updated friend keeps its
                // contact.
                return oldItem.getContact().equals(newItem.getContact());
            }

            @Override
            public boolean areItemsTheSame(FriendDM oldItem, FriendDM newItem) {
                // Identity is the contact, so two friends with the same name are still separate
                // rows.
                return oldItem.getContact().equals(newItem.getContact());
            }

            @Override
            public int compare(FriendDM lhs, FriendDM rhs) {
                return byName.compare(lhs,rhs);
            }
        });

        this.context = c;
        this.friends = friends;
        this.listener = listener;

        // The batch groups the callbacks from addAll, so the adapter gets one set of range
        // notifications instead of one per friend.
        sorter.beginBatchedUpdates();
        sorter.addAll(this.friends);
        sorter.endBatchedUpdates();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sorter.size();
    }

    @Override
    public FriendSelectViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return createFriendHolder(vg, viewType);
    }

    @Override
    public void onBindViewHolder(FriendSelectViewHolder holder, final int i) {
        bindFriendHolder(holder, i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Does nothing when the friend isn't found, because indexOf returns -1. The explicit
     * notifyItemChanged is needed because areContentsTheSame only compares contacts, so
     * updateItemAt signals no change when the contact is unchanged.
     */
    public void updateFriend(FriendDM friend){
        if(sorter!=null){
            int i = this.sorter.indexOf(friend);
            if(i >= 0){
                this.sorter.updateItemAt(i,friend);
                this.notifyItemChanged(i);
            }
        }
    }

    public void bindFriendHolder(final FriendSelectViewHolder holder, final int i) {
        final FriendDM friend = sorter.get(i);
        Log.d("USER_LIST_TESTING", "frien " + friend + " " + friend.getName());
        holder.friendName.setText(friend.getName());
        AppUtils.loadCircleImageWithFallback(context, friend.getProfile_path(), friend.getProfile_url(), holder.friendImage);

        // A null label text hides the status view. The background drawable below is still set in
        // either case.
        String buttonText = AppUtils.getFriendshipButtonText(context, friend.getFriendship_status());
        if (buttonText != null) {
            holder.selectText.setVisibility(View.VISIBLE);
            holder.selectText.setText(buttonText);
            holder.selectText.setTextColor(AppUtils.getFriendshipColor(friend.getFriendship_status()));
        } else {
            holder.selectText.setVisibility(View.GONE);
        }

        holder.selectText.setBackground(context.getResources().getDrawable(AppUtils.getFriendshipIconRes(friend.getFriendship_status())));

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bound index,
                // because sorting can move the row after it was bound.
                int pos = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onFriendSelected(sorter.get(pos));
                }
            }
        });

        holder.selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onFriendStatusClick(sorter.get(pos));
                }
            }
        });
    }

    public FriendSelectViewHolder createFriendHolder(ViewGroup vg, int viewType) {
        View view;
        // Inflated with attachToRoot false, because RecyclerView adds the row view to the parent
        // itself.
        view = LayoutInflater.from(vg.getContext()).inflate(R.layout.pick_friend_adaptor, vg, false);
        return new FriendSelectViewHolder(view);
    }

    /**
     * Callbacks for a tap on the whole row and a tap on its friendship-status label. Each receives
     * the friend at the row's current position.
     */
    public interface FriendClickListener {
        void onFriendSelected(FriendDM friend);
        void onFriendStatusClick(FriendDM friend);
    }
}
