/*
 * Caches the card layout, album name, circular album image and check image of one album row, each
 * found once by id for an adapter to bind.
 */
package com.elvidex.songbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AlbumViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout cardLayout;
    public TextView albumName;
    public CircleImageView albumImage;
    /**
     * A plain ImageView rather than a CheckBox, so it keeps no checked state of its own.
     */
    public ImageView checkBox;

    public AlbumViewHolder(View itemView) {
        super(itemView);
        cardLayout = (RelativeLayout) itemView.findViewById(R.id.aa_card);
        albumName = (TextView) itemView.findViewById(R.id.aa_album_name);
        albumImage = (CircleImageView) itemView.findViewById(R.id.aa_album_image);
        checkBox = (ImageView) itemView.findViewById(R.id.album_adap_cb);
    }
}
