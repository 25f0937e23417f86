/*
 * Shows a name-sorted list of friends in a RecyclerView and reports row clicks to a
 * FriendClickListener. Each row shows friendship-status text, a round profile image and the name.
 * Friends are held in a SortedList ordered by nameComparator. allFriends keeps the full set so
 * that filterFriends can narrow the shown rows by name and hand the matches to updateFriends.
 * Every bulk change runs as one SortedList batch followed by notifyDataSetChanged.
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
import java.util.List;

public class FriendAdapter2 extends RecyclerView.Adapter<FriendSelectViewHolder> {
    Context context;
    /**
     * Rows are in nameComparator order. Both identity and content are decided by
     * getContact().equals, so each compared friend needs a non-null contact. An added friend whose
     * name compares equal and whose contact matches an existing one replaces that entry instead of
     * showing twice.
     */
    private final SortedList<FriendDM> friends;
    /**
     * Case-sensitive: String.compareTo puts upper-case letters first, so "Zed" sorts before "amy".
     * A null name sorts as an empty one.
     */
    public static final Comparator<FriendDM> nameComparator = new Comparator<FriendDM>() {
        @Override
        public int compare(FriendDM o1, FriendDM o2) {
            String name1 = o1.getName() == null ? "" : o1.getName();
            String name2 = o2.getName() == null ? "" : o2.getName();
            return name1.compareTo(name2);
        }
    };
    /**
     * Unfiltered source for filterFriends. The constructor and replaceFriends store the caller's
     * list itself.
     */
    ArrayList<FriendDM> allFriends = new ArrayList<>();
    boolean selectionEnabled;
    /**
     * Null until onAttachedToRecyclerView stores it. filterFriends uses it to scroll back to the
     * top.
     */
    RecyclerView recyclerView;
    private FriendClickListener listener;


    public FriendAdapter2(Context context, ArrayList<FriendDM> friendDMs, boolean selectionEnabled) {
        // The callback only logs; changes are announced with notifyDataSetChanged() after each batch.
        friends = new SortedList<>(FriendDM.class, new SortedList.Callback<FriendDM>() {
            @Override
            public int compare(FriendDM o1, FriendDM o2) {
                return nameComparator.compare(o1, o2);
            }

            @Override
            public void onInserted(int position, int count) {
                Log.d("FRIEND_FOUND", "oi " + position + count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                Log.d("FRIEND_FOUND", "om " + fromPosition + toPosition);
            }

            @Override
            public void onChanged(int position, int count) {
                Log.d("FRIEND_FOUND", "oc " + position + count);
            }

            @Override
            public boolean areContentsTheSame(FriendDM item1, FriendDM item2) {
                // This is the same test as areItemsTheSame, so a friend matched by contact always
                // counts as unchanged. Rows still redraw because every batch ends in
                // notifyDataSetChanged.
                return item1.getContact().equals(item2.getContact());
            }

            @Override
            public void onRemoved(int position, int count) {
                Log.d("FRIEND_FOUND", "or " + position + count);
            }

            @Override
            public boolean areItemsTheSame(FriendDM item1, FriendDM item2) {
                return item1.getContact().equals(item2.getContact());
            }
        });


        // Context and selectionEnabled are stored before a null list returns, so replaceFriends can
        // fill the adapter later.
        this.context = context;
        this.selectionEnabled = selectionEnabled;
        if (friendDMs == null) {
            return;
        }
        this.allFriends = friendDMs;
        this.friends.beginBatchedUpdates();
        this.friends.addAll(friendDMs);
        this.friends.endBatchedUpdates();
        notifyDataSetChanged();
    }

    /**
     * With 3 friends, positions 0 to 2 pass. -1, which getAdapterPosition returns for a holder
     * that no longer has a position, fails, and so does 3.
     */
    private boolean isValidPosition(int position) {
        return 0 <= position && position < friends.size();
    }


    @Override
    public int getItemCount() {
        return friends.size();
    }


    @Override
    public FriendSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FriendSelectViewHolder holder, int position) {
        bindFriend(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void setListener(FriendClickListener listener) {
        this.listener = listener;
    }

    public void bindFriend(final FriendSelectViewHolder holder, final int position) {
        // position indexes the sorted list, so rows follow nameComparator rather than the order of
        // the list the caller passed in.
        final FriendDM dataModel = friends.get(position);
        int frienshipStatus = dataModel.getFriendship_status();
        holder.selectText.setText(AppUtils.getFriendshipButtonText(context, frienshipStatus));

        String profilePath = dataModel.getProfile_path();
        String profileUrl = dataModel.getProfile_url();
        AppUtils.loadCircleImageWithFallback(context, profilePath, profileUrl, holder.friendImage);

        String name = dataModel.getName();
        // Setting "" for a null name clears the name left on a recycled row by an earlier bind.
        if (name != null) {
            holder.friendName.setText(name);
        } else {
            holder.friendName.setText("");
        }

        // The listener is set again on every bind, replacing the one left by the view's earlier
        // use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // The click is dropped when no listener is set or when the holder has no valid
                // adapter position, for example while its row is being removed.
                if (listener != null && isValidPosition(adapterPosition)) {
                    listener.onFriendClick(friends.get(position));
                }
            }
        });

    }

    /**
     * Lower-cases both sides, so "ann" matches "Joanna", and an empty query matches every friend.
     * text must be non-null; a null name matches only the empty query. The adapter must already be
     * attached, since recyclerView is only set in onAttachedToRecyclerView.
     */
    public void filterFriends(String text) {
        text = text.toLowerCase();
        List<FriendDM> queriedFriends = new ArrayList<>();

        // The loop searches allFriends rather than the shown rows, so a wider query after a narrow
        // one brings hidden friends back.
        for (FriendDM friendDM : allFriends) {
            if ((friendDM.getName() == null ? "" : friendDM.getName()).toLowerCase().contains(text)) {
                queriedFriends.add(friendDM);
            }
        }
        updateFriends(queriedFriends);
        recyclerView.scrollToPosition(0);

    }

    /**
     * A null list is ignored, which leaves both allFriends and the shown rows as they were.
     * Otherwise the clear and addAll run in one batch and the rows become the new list in name
     * order.
     */
    public void replaceFriends(ArrayList<FriendDM> friendDMs) {
        if (friendDMs != null) {

            allFriends = friendDMs;
            friends.beginBatchedUpdates();
            friends.clear();
            friends.addAll(friendDMs);
            friends.endBatchedUpdates();
            notifyDataSetChanged();
        }
    }

    /**
     * Makes the shown rows match friendDMs. The loop walks backwards so that removing one item
     * does not shift the indexes still to visit. It drops each friend that List.contains, through
     * FriendDM.equals, does not find in friendDMs, and then addAll inserts the rest. Example:
     * shown [Amy, Bob, Cal] with friendDMs [Bob, Dan] removes Amy and Cal, keeps Bob and adds Dan,
     * giving [Bob, Dan]. allFriends is not changed.
     */
    public void updateFriends(List<FriendDM> friendDMs) {
        friends.beginBatchedUpdates();
        for (int i = friends.size() - 1; i >= 0; i--) {
            FriendDM item = friends.get(i);
            if (!friendDMs.contains(item)) {
                friends.remove(item);
            }
        }
        friends.addAll(friendDMs);
        friends.endBatchedUpdates();

        notifyDataSetChanged();
    }

    public FriendSelectViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pick_friend_adaptor, parent, false);
        return new FriendSelectViewHolder(view);
    }

    /**
     * Does nothing when the list is already empty, so there is no needless redraw. allFriends
     * keeps its contents, so a later filterFriends can show them again.
     */
    public void clearFriends() {
        if (friends != null && friends.size() > 0) {
            friends.beginBatchedUpdates();
            friends.clear();
            friends.endBatchedUpdates();
            notifyDataSetChanged();
        }
    }

    public FriendDM getFriend(int position) {
        // Returns null instead of throwing for an out-of-range position such as -1 or size().
        return isValidPosition(position) ? friends.get(position) : null;
    }

    public interface FriendClickListener {
        void onFriendClick(FriendDM friendDM);
    }

}
