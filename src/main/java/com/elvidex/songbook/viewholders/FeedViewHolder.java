/*
 * Caches the views of one feed post row, plus a per-holder expanded flag. The post side has the
 * poster's image, name and status, and the shared song's image, name and artist. Around them sit
 * the like and comment counts, heart, comment, options and YouTube icons, a show/hide label and a
 * caption container. All lookups happen once in the constructor, so binding reuses them.
 */
package com.elvidex.songbook.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedViewHolder extends RecyclerView.ViewHolder {

    public CircleImageView userImage;
    public TextView name, status, songName, artist, totalLikes, totalComments, showHideButton;
    public LinearLayout commentClick, captionContainer;
    public ImageView heartImage, commentImage, optionsImage, youtubeImage;
    public CircleImageView songImage;
    public RelativeLayout songContainer;
    /**
     * Belongs to the holder, not to a feed item. RecyclerView reuses holders across positions, so
     * the value carries over to the next item bound here unless it is reset.
     */
    public boolean expanded;

    public FeedViewHolder(View itemView) {
        super(itemView);
        userImage = (CircleImageView) itemView.findViewById(R.id.asf_user_image);
        name = (TextView) itemView.findViewById(R.id.asf_name);
        status = (TextView) itemView.findViewById(R.id.asf_status);
        songName = (TextView) itemView.findViewById(R.id.asf_song_name);
        songImage = (CircleImageView) itemView.findViewById(R.id.asf_song_image);
        artist = (TextView) itemView.findViewById(R.id.asf_artist);
        heartImage = (ImageView) itemView.findViewById(R.id.asf_heart);
        totalLikes = (TextView) itemView.findViewById(R.id.asf_total_likes);
        totalComments = (TextView) itemView.findViewById(R.id.asf_total_comments);
        commentClick = (LinearLayout) itemView.findViewById(R.id.asf_comment_click);
        captionContainer = (LinearLayout) itemView.findViewById(R.id.caption_container);
        commentImage = (ImageView) itemView.findViewById(R.id.asf_comment_image);
        songContainer = (RelativeLayout) itemView.findViewById(R.id.fa_song_container);
        optionsImage = (ImageView) itemView.findViewById(R.id.fa_options_tv);
        youtubeImage = (ImageView) itemView.findViewById(R.id.fa_yb);
        showHideButton = (TextView) itemView.findViewById(R.id.fa_show_hide);
        // Every new holder starts collapsed.
        expanded = false;
    }
}
