/*
 * Caches the circular friend image, name and follow label of one friend row, looked up by id once
 * when the holder is created.
 */
package com.elvidex.songbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendViewHolder extends RecyclerView.ViewHolder {

    public CircleImageView friendImage;
    public TextView friendName, followButton;

    public FriendViewHolder(View itemView) {
        super(itemView);
        friendImage = (CircleImageView) itemView.findViewById(R.id.fla_friend_image);
        friendName = (TextView) itemView.findViewById(R.id.fla_friend_name);
        // Stays null if the inflated row has no fla_follow view.
        followButton = (TextView) itemView.findViewById(R.id.fla_follow);
    }
}
