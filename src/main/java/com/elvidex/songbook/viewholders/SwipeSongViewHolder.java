/*
 * Caches a song row built from two layers, a normal layout and a swiped layout. The name, album,
 * count, image, check mark and check image all come from the normal layer.
 */
package com.elvidex.songbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SwipeSongViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout normalLayout, swipedLayout;
    public TextView songName;
    public TextView albumName;
    public TextView songCount;
    public CircleImageView songImage;
    public ImageView checkMark;
    public ImageView checkBox;

    public SwipeSongViewHolder(View itemView) {
        super(itemView);
        normalLayout = (RelativeLayout) itemView.findViewById(R.id.sa_normal);
        // Only the swiped layout itself is kept; none of its children are looked up.
        swipedLayout = (RelativeLayout) itemView.findViewById(R.id.sa_swiped);
        // Looked up under normalLayout rather than itemView, so these views must sit inside
        // sa_normal. If sa_normal is absent, normalLayout is null and this line throws
        // NullPointerException.
        songName = (TextView) normalLayout.findViewById(R.id.sa_song_name);
        albumName = (TextView) normalLayout.findViewById(R.id.sa_album_name);
        songCount = (TextView) normalLayout.findViewById(R.id.sa_song_count);
        songImage = (CircleImageView) normalLayout.findViewById(R.id.sa_song_image);
        checkMark = (ImageView) normalLayout.findViewById(R.id.sa_checksong);
        checkBox = (ImageView) normalLayout.findViewById(R.id.csl_cb);
    }
}
