/*
 * Caches the two text views of one reply row, one for the user's reply and one for the friend's.
 */
package com.elvidex.songbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.swinguff.android.R;

public class ReplyViewHolder extends RecyclerView.ViewHolder {

    public TextView userReply, friendReply;

    public ReplyViewHolder(View itemView) {
        super(itemView);
        userReply = (TextView) itemView.findViewById(R.id.user_reply);
        friendReply = (TextView) itemView.findViewById(R.id.friend_reply);
    }
}
