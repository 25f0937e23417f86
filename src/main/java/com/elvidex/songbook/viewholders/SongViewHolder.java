/*
 * Caches the root layout, name, album name, circular image and check image of one song row, each
 * found once by id.
 */
package com.elvidex.songbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SongViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout root;
    public TextView songName;
    public TextView albumName;
    public ImageView checkBox;
    public CircleImageView songImage;

    public SongViewHolder(View itemView) {
        super(itemView);
        // Taken from csqi_root and must be a RelativeLayout; the other ids match
        // SongSelectViewHolder.
        root = (RelativeLayout) itemView.findViewById(R.id.csqi_root);
        songName = (TextView) itemView.findViewById(R.id.sa_song_name);
        albumName = (TextView) itemView.findViewById(R.id.sa_album_name);
        songImage = (CircleImageView) itemView.findViewById(R.id.sa_song_image);
        // An ImageView, so it holds no checked state itself.
        checkBox = (ImageView) itemView.findViewById(R.id.csl_cb);
    }
}
