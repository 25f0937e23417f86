/*
 * Caches the name, album name and circular image of one plain song row, using the sa_ ids that the
 * select, song and swipe holders also use.
 */
package com.elvidex.songbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SongItemViewHolder extends RecyclerView.ViewHolder {

    public TextView songName;
    public TextView albumName;
    public CircleImageView songImage;

    public SongItemViewHolder(View itemView) {
        super(itemView);
        songName = (TextView) itemView.findViewById(R.id.sa_song_name);
        albumName = (TextView) itemView.findViewById(R.id.sa_album_name);
        songImage = (CircleImageView) itemView.findViewById(R.id.sa_song_image);
    }
}
