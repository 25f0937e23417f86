/*
 * Shows a feed of posts in a RecyclerView, kept in a SortedList ordered newest first and
 * identified by post id. The SortedList callbacks do nothing, so every method that changes the
 * feed notifies the adapter itself. Bulk loads redraw everything, removals announce one removed
 * row, and in-place updates rebind one row. Each bound row shows the poster, post text that starts
 * collapsed to four lines, an optional song block, like and comment counts and a heart. Taps
 * re-read the post at the row's current position, check that it is in range and report it to
 * NewsFeedListener, whose receiver can pass that position back to updateLikedState,
 * updateLikeCount, updateCommentCount or removeAt.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;
import com.elvidex.songbook.viewholders.FeedViewHolder;
import com.swinguff.android.R;

import java.util.ArrayList;
import java.util.Comparator;

public class NewsFeedAdapter extends RecyclerView.Adapter {

    /**
     * Source of formatted strings and the context for image loading.
     */
    Context context;
    private NewsFeedListener listener;

    /**
     * Loaded only by the two-argument constructor; after the one-argument constructor they stay
     * null, so the heart shows no image.
     */
    private Drawable likedDrawable, unlikedDrawable;

    // newest posts first
    private static final Comparator<NewsFeedDM> dateComparator = new Comparator<NewsFeedDM>() {
        @Override
        public int compare(NewsFeedDM o1, NewsFeedDM o2) {
            // The arguments are swapped, so the post with the larger created_on comes first.
            return o2.getCreated_on().compareTo(o1.getCreated_on());
        }
    };

    /**
     * Every callback below is empty, so SortedList changes reach the RecyclerView only through the
     * notify calls in this class's methods; any new method that changes the feed must notify on
     * its own.
     */
    private final SortedList<NewsFeedDM> sortedFeed =
            new SortedList<>(NewsFeedDM.class, new SortedList.Callback<NewsFeedDM>() {
                @Override
                public int compare(NewsFeedDM o1, NewsFeedDM o2) {
                    return dateComparator.compare(o1, o2);
                }

                @Override
                public void onInserted(int position, int count) {

                }

                @Override
                public boolean areContentsTheSame(NewsFeedDM oldItem, NewsFeedDM newItem) {
                    // Post ids decide sameness and must be non-null, because equals is called on
                    // them.
                    return oldItem.getPost_id().equals(newItem.getPost_id());
                }

                @Override
                public void onRemoved(int position, int count) {

                }

                @Override
                public boolean areItemsTheSame(NewsFeedDM oldItem, NewsFeedDM newItem) {
                    return oldItem.getPost_id().equals(newItem.getPost_id());
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {

                }

                @Override
                public void onChanged(int position, int count) {

                }
            });


    /**
     * Methods that take a position receive the row's adapter position at tap time.
     */
    public interface NewsFeedListener {
        void onFeedImageClick(android.widget.ImageView imageView, NewsFeedDM feed, int position);

        void onLikeClick(NewsFeedDM feed, int position);

        void onSongClick(String song, String artists);

        void onNameClick(String contact);

        void onProfileClick(String contact);

        void onLikesClick(NewsFeedDM feed, int position);

        void onCommentsClick(NewsFeedDM feed, int position);
    }

    /**
     * Leaves the listener and heart icons null; taps are then ignored, since every callback checks
     * the listener first.
     */
    public NewsFeedAdapter(Context context) {
        this.context = context;
    }

    public NewsFeedAdapter(Context context, NewsFeedListener listener) {
        this.context = context;
        this.listener = listener;
        likedDrawable = context.getResources().getDrawable(R.drawable.ic_heart_red);
        unlikedDrawable = context.getResources().getDrawable(R.drawable.ic_heart);
    }

    @Override
    public int getItemCount() {
        return sortedFeed.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFeedHolder((FeedViewHolder) holder, position);
    }

    public void removeItem(NewsFeedDM feedItem) {
        // The index is taken first because the post can no longer be found after removal; if the
        // post is absent, remove returns false and nothing is notified.
        int pos = sortedFeed.indexOf(feedItem);
        if (sortedFeed.remove(feedItem))
            notifyItemRemoved(pos);
    }

    public void bindFeedHolder(final FeedViewHolder holder, int position) {
        // The post text must be non-null, because its length is read below.
        final NewsFeedDM feed = sortedFeed.get(position);

        AppUtils.loadCircleImageWithFallback(context, feed.getProfile_path(), feed.getProfile_pic(), holder.userImage);

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0 && pos < sortedFeed.size()) {
                        String contact = sortedFeed.get(pos).getContact();
                        listener.onProfileClick(contact);
                    }
                }
            }
        });

        int status_length = feed.getPost_text().length();

        holder.status.setText(feed.getPost_text());
        // Reset on every bind because the expand button lifts the limit on this holder, and a
        // recycled holder would otherwise stay expanded.
        holder.status.setMaxLines(4);


        // Song posts collapse text over 100 characters and use 14sp; text-only posts collapse text
        // over 120 characters and use 18sp. Trace: a 110-character caption shows the expand button
        // on a song post but not on a text-only post. The limit counts characters, not lines.
        if (AppUtils.isNotEmpty(feed.getSong_title())) {

            // Empty text hides the caption area entirely.
            if (status_length == 0) {
                holder.captionContainer.setVisibility(View.GONE);
            } else {
                holder.captionContainer.setVisibility(View.VISIBLE);

                if (status_length > 100) {
                    holder.showHideButton.setVisibility(View.VISIBLE);
                } else {
                    holder.showHideButton.setVisibility(View.GONE);
                }
            }

            // Visibility and text size are set in both branches because holders are recycled
            // between song posts and text-only posts.
            holder.songContainer.setVisibility(View.VISIBLE);
            holder.status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.songName.setText(feed.getSong_title());
            holder.artist.setText(feed.getArtists());

            holder.songContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int pos = holder.getAdapterPosition();
                        if (pos >= 0 && pos < sortedFeed.size()) {
                            String songTitle = sortedFeed.get(pos).getSong_title();
                            String artists = sortedFeed.get(pos).getArtists();
                            listener.onSongClick(songTitle, artists);
                        }
                    }
                }
            });

            holder.youtubeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int pos = holder.getAdapterPosition();
                        if (pos >= 0 && pos < sortedFeed.size()) {
                            String songTitle = sortedFeed.get(pos).getSong_title();
                            String artists = sortedFeed.get(pos).getArtists();
                            listener.onSongClick(songTitle, artists);
                        }
                    }
                }
            });


            // Clears the previous post's cover from a recycled holder before the new cover is
            // requested.
            holder.songImage.setImageDrawable(null);

            AppUtils.loadCircleImageWithFallback(context,feed.getCover_path(), feed.getCover_art(), holder.songImage);

        } else {
            if (status_length == 0) {
                holder.captionContainer.setVisibility(View.GONE);
            } else {
                holder.captionContainer.setVisibility(View.VISIBLE);

                if (status_length > 120) {
                    holder.showHideButton.setVisibility(View.VISIBLE);
                } else {
                    holder.showHideButton.setVisibility(View.GONE);
                }
            }

            holder.songContainer.setVisibility(View.GONE);
            holder.status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }


        holder.name.setText(feed.getFull_name());

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0 && pos < sortedFeed.size()) {
                        String contact = sortedFeed.get(pos).getContact();
                        listener.onNameClick(contact);
                    }
                }
            }
        });

        // The expanded state lives only on the holder, not on the post; the next bind resets the
        // text to four lines and decides the button again.
        holder.showHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.showHideButton.setVisibility(View.GONE);
                holder.status.setMaxLines(Integer.MAX_VALUE);
            }
        });




        holder.totalLikes.setText(context.getString(R.string.likes_count, feed.getTotal_likes()));

        holder.totalLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0 && pos < sortedFeed.size()) {
                        NewsFeedDM feed = sortedFeed.get(pos);
                        listener.onLikesClick(feed, holder.getAdapterPosition());
                    }
                }
            }
        });

        holder.totalComments.setText(context.getString(R.string.comment_count ,feed.getTotal_comments()));

        holder.commentClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0 && pos < sortedFeed.size()) {
                        NewsFeedDM feed = sortedFeed.get(pos);
                        listener.onCommentsClick(feed, holder.getAdapterPosition());
                    }
                }
            }
        });

        // When the flag is null, neither the icon nor the heart listener is set in this bind, so a
        // recycled holder keeps the previous post's. Values other than "true" and "false" likewise
        // leave the icon as it was.
        String likeString = feed.getHave_user_liked();

        if (likeString != null) {
            if (likeString.equals("true")) {
                holder.heartImage.setImageDrawable(likedDrawable);
            } else if (likeString.equals("false")) {
                holder.heartImage.setImageDrawable(unlikedDrawable);
            }

            holder.heartImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int pos = holder.getAdapterPosition();
                        if (pos >= 0 && pos < sortedFeed.size()) {
                            NewsFeedDM feed = sortedFeed.get(pos);
                            listener.onLikeClick(feed, holder.getAdapterPosition());
                        }
                    }
                }
            });
        }

        holder.optionsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options icon itself is passed along so the receiver has the tapped view.
                int pos = holder.getAdapterPosition();
                if (pos >= 0 && pos < sortedFeed.size()) {
                    NewsFeedDM feed = sortedFeed.get(pos);
                    if (listener != null) {
                        listener.onFeedImageClick(holder.optionsImage, feed, holder.getAdapterPosition());
                    }
                }
            }
        });
    }

    /**
     * position must be within the feed, because SortedList.get throws IndexOutOfBoundsException
     * otherwise. The flag change is drawn by calling updateLikeCount with the unchanged count,
     * which rebinds the row.
     */
    public void updateLikedState(String liked, int position) {

        NewsFeedDM feed = sortedFeed.get(position);

        if (feed != null) {
            feed.setHave_user_liked(liked);
            Log.d("LIKE_BUG", "liked updated ");
            updateLikeCount(feed.getTotal_likes(), position);
        }
    }



    /**
     * clear and addAll run in one batch, and the result is shown with a full redraw because the
     * callbacks notify nothing; passing an empty list empties the feed.
     */
    public void setFeedItems(ArrayList<NewsFeedDM> feedItems) {

        sortedFeed.beginBatchedUpdates();
        sortedFeed.clear();
        sortedFeed.addAll(feedItems);
        sortedFeed.endBatchedUpdates();

        notifyDataSetChanged();
    }

    /**
     * New items are merged into created_on order rather than placed at the end; a null or empty
     * list changes nothing.
     */
    public void appendFeed(ArrayList<NewsFeedDM> feedItems) {
        if (feedItems != null && feedItems.size() > 0) {
            sortedFeed.beginBatchedUpdates();
            sortedFeed.addAll(feedItems);
            sortedFeed.endBatchedUpdates();
            notifyDataSetChanged();
        }
    }


    public FeedViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_adapter, parent, false);
        return new FeedViewHolder(view);
    }

    /**
     * Like setFeedItems, this tells the list that every row has gone.
     */
    public void clearFeed() {

        // An already empty feed skips the redraw.
        if (sortedFeed != null && sortedFeed.size() > 0) {
            sortedFeed.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * Same precondition as updateLikedState: position must be in range for SortedList.get.
     */
    public void updateCommentCount(int count, int position) {

        NewsFeedDM feed = sortedFeed.get(position);

        if (feed != null) {
            feed.setTotal_comments(count);
            notifyItemChanged(position);
        }
    }

    /**
     * Out-of-range positions, including RecyclerView.NO_POSITION, are ignored here, unlike in the
     * update methods.
     */
    public void removeAt(int position) {
        if (position >= 0 && position < sortedFeed.size()) {
            sortedFeed.removeItemAt(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Changes the count in place and rebinds one row; updateLikedState also calls this method to
     * redraw after a flag change.
     */
    public void updateLikeCount(int like_count, int position) {

        NewsFeedDM feed = sortedFeed.get(position);

        if (feed != null) {
            feed.setTotal_likes(like_count);
            Log.d("LIKE_BUG", "like count updated " + like_count);
            notifyItemChanged(position);
        }
    }

}
