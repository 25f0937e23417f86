/*
 * Shows recommended friends in a plain list kept in arrival order, each row carrying the friend's
 * name, round picture and a friendship button whose text, color and background AppUtils derives
 * from the friend's friendship status. Clicks on the row, the follow button and the cross button
 * each look up the holder's current adapter position and pass that friend to the
 * FriendActionListener. The list only grows through addFriends, which refreshes everything, and
 * only shrinks through removeFriend, which notifies a single removal, so row changes follow the
 * calls the listener's owner makes.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.retrofit.friends.RecomFriendDM;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RecommendedFriendAdapter extends RecyclerView.Adapter<RecommendedFriendAdapter.FriendViewHolder> {

    Context context;
    RecyclerView recyclerView;

    ArrayList<RecomFriendDM> friends;
    private FriendActionListener listener;



    public RecommendedFriendAdapter(Context context, FriendActionListener listener){
        this.context = context;
        this.listener = listener;

        friends = new ArrayList<>();
    }

    /**
     * Guards click handlers against -1 (NO_POSITION) and against positions left stale by removals.
     */
    private boolean isValidPosition(int position){
        return position >= 0 && position < friends.size();
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        bindFriend(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Every listener is reattached on each bind, so a recycled holder always reports the friend at
     * its current position.
     */
    public void bindFriend(final FriendViewHolder holder, int position){
        final RecomFriendDM friend = friends.get(position);

        holder.nameText.setText(friend.getFull_name());
        AppUtils.loadCircleImageWithFallback(context, null, friend.getProfile_pic(), holder.userImage);
        // A null button text hides the follow button; its color is set only when visible, but its
        // background is set in both cases.
        String buttonText = AppUtils.getFriendshipButtonText(context, friend.getFriendship_status());
        if(buttonText != null){
            holder.followText.setVisibility(View.VISIBLE);
            holder.followText.setText(buttonText);
            holder.followText.setTextColor(AppUtils.getFriendshipColor(friend.getFriendship_status()));
        }else{
            holder.followText.setVisibility(View.GONE);
        }
        // The drawable is chosen from the same friendship status as the text and color.
        holder.followText.setBackground(context.getResources().getDrawable(AppUtils.getFriendshipIconRes(friend.getFriendship_status())));

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time so a row that moved after removals still
                // reports the right friend.
                int cur = holder.getAdapterPosition();
                if(listener != null && isValidPosition(cur)){
                    listener.onRowClick(friends.get(cur));
                }
            }
        });

        holder.followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cur = holder.getAdapterPosition();
                if(listener != null && isValidPosition(cur)){
                    listener.onFollowClick(friends.get(cur));
                }
            }
        });

        holder.crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cur = holder.getAdapterPosition();
                if(listener != null && isValidPosition(cur)){
                    listener.onDismissClick(friends.get(cur));
                }
            }
        });


    }

    /**
     * The friend is located with indexOf, which matches by RecomFriendDM.equals; a friend not in
     * the list yields -1 and nothing happens.
     */
    public void removeFriend(RecomFriendDM friend){
        if(friend != null){
            int position = friends.indexOf(friend);
            if(position >= 0 && position < friends.size()){
                friends.remove(position);
                // A single-item notification lets the rows below slide up and keeps the remaining
                // holders' positions correct without a full rebind.
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Null or empty batches are skipped, so notifyDataSetChanged() runs only when something was appended.
     */
    public void addFriends(ArrayList<RecomFriendDM> friendsItems){
        if(friendsItems != null && friendsItems.size() > 0) {
            friends.addAll(friendsItems);
            // New friends are appended at the end with no sorting or de-duplication, so a friend
            // in two batches appears twice.
            notifyDataSetChanged();
        }
    }



    public FriendViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommended_friend_adapter, parent, false);
        return new FriendViewHolder(view);
    }

    /**
     * Non-static inner class that looks up its child views once so binding only sets values on
     * them.
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootLayout;
        public CircleImageView userImage;
        public TextView nameText;
        public TextView followText;
        public ImageView crossButton;

        public FriendViewHolder(View view){
            super(view);
            rootLayout = (RelativeLayout)view.findViewById(R.id.rfa_root);
            userImage = (CircleImageView)view.findViewById(R.id.fr_user_image);
            nameText = (TextView)view.findViewById(R.id.fr_user_name);
            followText = (TextView)view.findViewById(R.id.fr_follow);
            crossButton = (ImageView)view.findViewById(R.id.fr_cross_btn);
        }
    }

    /**
     * Each callback receives the friend object itself rather than a position, so callers can pass
     * it straight back to removeFriend.
     */
    public interface FriendActionListener{
        void onRowClick(RecomFriendDM friendDM);
        void onFollowClick(RecomFriendDM friendDM);
        void onDismissClick(RecomFriendDM friendDM);
    }
}
