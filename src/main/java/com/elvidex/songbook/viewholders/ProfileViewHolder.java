/*
 * Caches the views of one profile row: a circular friend image, the name, the current song, the
 * like and song totals, a view-profile label and an upper layout.
 */
package com.elvidex.songbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileViewHolder extends RecyclerView.ViewHolder {

    public CircleImageView friendImage;
    public TextView friendName, currentSong, totalLikes, totalSongs, viewProfile;
    public LinearLayout upperLayout;

    public ProfileViewHolder(View itemView) {
        super(itemView);
        // Every lookup runs once here; a layout missing any of these ids leaves that field null.
        friendImage = (CircleImageView) itemView.findViewById(R.id.fa_friend_image);
        friendName = (TextView) itemView.findViewById(R.id.fa_friend_name);
        currentSong = (TextView) itemView.findViewById(R.id.fa_current_song);
        totalLikes = (TextView) itemView.findViewById(R.id.fa_total_likes);
        totalSongs = (TextView) itemView.findViewById(R.id.fa_total_songs);
        viewProfile = (TextView) itemView.findViewById(R.id.fa_view_profile);
        // Uses the same R.id.upper as ActionViewHolder.
        upperLayout = (LinearLayout) itemView.findViewById(R.id.upper);
    }
}
