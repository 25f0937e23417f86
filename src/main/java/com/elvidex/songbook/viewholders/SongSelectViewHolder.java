/*
 * Caches the name, album name, circular image and check image of one selectable song row.
 */
package com.elvidex.songbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SongSelectViewHolder extends RecyclerView.ViewHolder {

    public TextView songName;
    public TextView albumName;
    /**
     * Found under csl_cb but cast to ImageView, so in this layout that view must be an ImageView
     * or a subclass of it.
     */
    public ImageView checkBox;
    public CircleImageView songImage;

    public SongSelectViewHolder(View itemView) {
        super(itemView);
        songName = (TextView) itemView.findViewById(R.id.sa_song_name);
        albumName = (TextView) itemView.findViewById(R.id.sa_album_name);
        songImage = (CircleImageView) itemView.findViewById(R.id.sa_song_image);
        checkBox = (ImageView) itemView.findViewById(R.id.csl_cb);
    }
}
