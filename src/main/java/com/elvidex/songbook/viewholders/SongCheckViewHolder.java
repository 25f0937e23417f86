package com.elvidex.songbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SongCheckViewHolder extends RecyclerView.ViewHolder {

    // views are bound only for layout type 2
    public RelativeLayout root;
    public TextView songName;
    public TextView albumName;
    public CheckBox checkBox;
    public CircleImageView songImage;

    /**
     * Any viewType other than 2 leaves every field null, so callers must check the type
     * before using them. Type 2 needs a RelativeLayout card_view and the csl_ ids.
     */
    public SongCheckViewHolder(View itemView, int viewType) {
        super(itemView);
        if (viewType == 2) {
            root = (RelativeLayout) itemView.findViewById(R.id.card_view);
            songName = (TextView) itemView.findViewById(R.id.csl_song_name);
            albumName = (TextView) itemView.findViewById(R.id.csl_album_name);
            checkBox = (CheckBox)itemView.findViewById(R.id.csl_cb);
            songImage = (CircleImageView) itemView.findViewById(R.id.csl_ic_song);
        }
    }

}
