/*
 * Caches the views of one feed song row, each looked up once by id so an adapter can bind them
 * without further searches. These are the song image, name and album, the like and comment counts,
 * the like, bookmark and YouTube icons, a new-song badge, and the comment and song containers.
 */
package com.elvidex.songbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidex.songbook.custom_classes.UbuntuFontTextView;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedSongViewHolder extends RecyclerView.ViewHolder {

    public ImageView likeImage;
    public UbuntuFontTextView newSongBadge;
    public CircleImageView songImage;
    public TextView songName, albumName, totalLikes, totalComments;
    public ImageView bookmarkImage, youtubeImage;
    public LinearLayout commentContainer, songContainer;

    public FeedSongViewHolder(View itemView) {
        super(itemView);
        likeImage = (ImageView) itemView.findViewById(R.id.afs_like_image);
        // The cast requires the afs_new_song view in the layout to be an UbuntuFontTextView; any
        // other view type throws ClassCastException here.
        newSongBadge = (UbuntuFontTextView) itemView.findViewById(R.id.afs_new_song);
        songImage = (CircleImageView) itemView.findViewById(R.id.afs_song_image);
        songName = (TextView) itemView.findViewById(R.id.afs_song_name);
        albumName = (TextView) itemView.findViewById(R.id.afs_album_song);
        totalLikes = (TextView) itemView.findViewById(R.id.afs_total_likes);
        totalComments = (TextView) itemView.findViewById(R.id.afs_total_comments);
        bookmarkImage = (ImageView) itemView.findViewById(R.id.afs_bookmark);
        youtubeImage = (ImageView) itemView.findViewById(R.id.afs_youtube);
        commentContainer = (LinearLayout) itemView.findViewById(R.id.afs_comment_container);
        // A layout missing any of these ids leaves that field null instead of failing here.
        songContainer = (LinearLayout) itemView.findViewById(R.id.afs_song_container);
    }
}
