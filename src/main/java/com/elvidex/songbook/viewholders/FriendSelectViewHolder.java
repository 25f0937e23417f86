/*
 * Caches the root layout, circular friend image, name and select label of one friend row, found
 * once by id for an adapter to bind.
 */
package com.elvidex.songbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendSelectViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout root;
    public CircleImageView friendImage;
    /**
     * friendImage and friendName share the fla_ ids that FriendViewHolder uses.
     */
    public TextView friendName, selectText;


    public FriendSelectViewHolder(View itemView) {
        super(itemView);
        root = (RelativeLayout) itemView.findViewById(R.id.pfa_root);
        friendImage = (CircleImageView) itemView.findViewById(R.id.fla_friend_image);
        friendName = (TextView) itemView.findViewById(R.id.fla_friend_name);
        selectText = (TextView) itemView.findViewById(R.id.fla_select);
    }
}
