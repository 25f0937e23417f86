/*
 * Caches the views of one action row (a circular user image, the action text and an upper layout)
 * so an adapter can bind each row without searching the view tree again.
 */
package com.elvidex.songbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActionViewHolder extends RecyclerView.ViewHolder {

    public CircleImageView userImage;
    public TextView actionText;
    public LinearLayout upperLayout;

    public ActionViewHolder(View itemView) {
        super(itemView);
        // A layout without R.id.upper leaves this field null.
        upperLayout = (LinearLayout) itemView.findViewById(R.id.upper);
        userImage = (CircleImageView) itemView.findViewById(R.id.anf_user_image);
        actionText = (TextView) itemView.findViewById(R.id.anf_action);
    }
}
