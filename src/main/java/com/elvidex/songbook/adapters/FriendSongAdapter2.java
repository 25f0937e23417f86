/*
 * Shows a list of friend songs in a RecyclerView, one FeedSongViewHolder per song, with title,
 * artist, like and comment counts, heart and bookmark icons, a new-song badge and a round cover.
 * Each tap on a part of a row becomes a FriendSongListener call. The call carries the song found
 * at the row's current adapter position, and most calls also carry that position. The receiver can
 * hand that position back to updateLikedState, updateLikeCount, updateCommentCount or replaceItem,
 * which change the song in the shared list and redraw just that row. setSongs and clearSongs
 * replace or empty the whole list and redraw every row.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.viewholders.FeedSongViewHolder;
import com.swinguff.android.R;

import java.util.ArrayList;
import java.util.Comparator;

public class FriendSongAdapter2 extends RecyclerView.Adapter {

    /**
     * Orders titles with String.compareTo, which compares UTF-16 code units, so "Zebra" sorts
     * before "apple" and a null title throws.
     */
    private static final Comparator<FriendSongDM> titleComparator = new Comparator<FriendSongDM>() {
        @Override
        public int compare(FriendSongDM o1, FriendSongDM o2) {
            return o1.getTitle().compareTo(o2.getTitle());
        }
    };

    // most liked songs first
    private static final Comparator<FriendSongDM> likesComparator = new Comparator<FriendSongDM>() {
        @Override
        public int compare(FriendSongDM o1, FriendSongDM o2) {
            // Trace: a song with 12 likes against one with 5 gives -1, so the 12-like song comes
            // first; equal counts give 0.
            return o1.getTotal_likes_counts() > o2.getTotal_likes_counts() ? -1
                    : o1.getTotal_likes_counts() == o2.getTotal_likes_counts() ? 0 : 1;
        }
    };

    /**
     * Set in onAttachedToRecyclerView and null until the adapter is attached.
     */
    RecyclerView recyclerView;
    Context context;

    /**
     * Loaded once in the constructor and shared by every row, so binding only swaps references
     * instead of loading resources again.
     */
    Drawable likedDrawable, unlikedDrawable, bookmarkedDrawable, unbookmarkedDrawable;

    private FriendSongListener listener;
    /**
     * Read from preferences once, when the adapter is built; later preference changes do not reach
     * this field.
     */
    int sortMode = AppPreferences.getInstance().getFriendSongOldPref();

    /**
     * Callbacks that also take a position get the row's adapter position at tap time, the same
     * index the update methods below expect.
     */
    public static interface FriendSongListener {
        void onSongClick(FriendSongDM song);

        void onBookmarkClick(FriendSongDM song, int position);

        void onHeartClick(FriendSongDM song, int position);

        void onLikesClick(FriendSongDM song, int position);

        void onCommentClick(FriendSongDM song, int position);
    }

    /**
     * The constructor stores the caller's list itself, not a copy, so changes made here show up in
     * the caller's list and the other way round.
     */
    private ArrayList<FriendSongDM> songs = new ArrayList<>();

    public FriendSongAdapter2(Context context, ArrayList<FriendSongDM> songs, FriendSongListener listener) {
        this.context = context;
        this.listener = listener;
        this.songs = songs;
        likedDrawable = context.getResources().getDrawable(R.drawable.ic_heart_red);
        unlikedDrawable = context.getResources().getDrawable(R.drawable.ic_heart);
        bookmarkedDrawable = context.getResources().getDrawable(R.drawable.bookmarked);
        unbookmarkedDrawable = context.getResources().getDrawable(R.drawable.ic_not_bookmarked);
    }

    /**
     * Lookup used by the click handlers and update methods; bindFriendSongHolder reads songs.get
     * directly instead.
     */
    private FriendSongDM itemAt(int position) {
        return AppUtils.getFriendSongAt(position, songs);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Removing and then inserting at the same index keeps every other song's index, so only one
     * row needs rebinding. position must lie in 0..size-1 or remove throws, and a null song leaves
     * the list untouched.
     */
    public void replaceItem(int position, FriendSongDM song) {
        if (song != null) {
            songs.remove(position);
            songs.add(position, song);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds FeedSongViewHolder.
        bindFriendSongHolder((FeedSongViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void bindFriendSongHolder(final FeedSongViewHolder holder, final int position) {
        // The like, bookmark and recent flags are strings and must be non-null; only the exact
        // value "true" turns each one on, and any other value shows the off state.
        final FriendSongDM item = songs.get(position);
        holder.songName.setText(item.getTitle());
        holder.albumName.setText(item.getArtist());

        holder.totalLikes.setText(context.getString(R.string.likes_count, item.getTotal_likes_counts()));
        holder.totalComments.setText(context.getString(R.string.comment_count, item.getTotal_comments_count()));

        // Both branches set the icon because holders are recycled: without the else branch, a
        // reused row would keep the previous song's heart.
        if (item.getHave_user_liked().equals("true")) {
            holder.likeImage.setImageDrawable(likedDrawable);
        } else {
            holder.likeImage.setImageDrawable(unlikedDrawable);
        }

        if (item.getIs_bookmarked().equals("true")) {
            holder.bookmarkImage.setImageDrawable(bookmarkedDrawable);
        } else {
            holder.bookmarkImage.setImageDrawable(unbookmarkedDrawable);
        }

        if (item.getIs_recent().equals("true")) {
            holder.newSongBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newSongBadge.setVisibility(View.GONE);
        }

        AppUtils.loadCircleImageWithFallback(context, item.getCover_path(), item.getCover_art(), holder.songImage);

        holder.songImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so after inserts
                // or removals the tap still maps to the row's current song. While the row has no
                // position, getAdapterPosition returns RecyclerView.NO_POSITION (-1), and that
                // value reaches itemAt as is.
                int pos = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onSongClick(itemAt(pos));
                }
            }
        });



        // A tap anywhere on the row opens the song through the same callback as the cover.
        holder.songContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                listener.onSongClick(itemAt(pos));
            }
        });

        holder.likeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null) {
                    // The position goes along so the receiver can call updateLikedState and
                    // updateLikeCount for this row afterwards.
                    listener.onHeartClick(itemAt(pos), pos);
                }
            }
        });

        holder.totalLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onLikesClick(itemAt(pos), pos);
                }
            }
        });

        holder.commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onCommentClick(itemAt(pos), pos);
                }
            }
        });

        holder.bookmarkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onBookmarkClick(itemAt(pos), pos);
                }
            }
        });

        // The video icon also opens the song through onSongClick.
        holder.youtubeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                listener.onSongClick(itemAt(pos));
            }
        });

    }


    /**
     * Changes the flag on the shared song object in place and rebinds only that row; a null lookup
     * result changes nothing.
     */
    public void updateLikedState(String liked, int position) {
        FriendSongDM song = AppUtils.getFriendSongAt(position, songs);
        if (song != null) {
            song.setHave_user_liked(liked);
            notifyItemChanged(position);
        }
    }

    /**
     * A null or empty list is ignored, so this can never blank the list; clearSongs does that. The
     * old list object is emptied before the reference is replaced, so anyone else holding it sees
     * it empty; the same list given again is kept as it is.
     */
    public void setSongs(ArrayList<FriendSongDM> songs) {
        if (songs != null && songs.size() > 0) {
            if (this.songs != songs)
                this.songs.clear();
            this.songs = songs;
            // No diff is computed, so every visible row is rebound.
            notifyDataSetChanged();
        }
    }


    /**
     * viewType is ignored; every row uses the same layout.
     */
    public FeedSongViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_friend_song, parent, false);
        return new FeedSongViewHolder(view);
    }

    /**
     * Empties the list object in place, so a caller that still holds this list sees it empty too.
     */
    public void clearSongs() {
        if (songs != null) {
            songs.clear();
            notifyDataSetChanged();
        }
    }


    public void updateCommentCount(int count, int position) {
        FriendSongDM song = AppUtils.getFriendSongAt(position, songs);
        if (song != null) {
            song.setTotal_comments_count(count);
            // Mutates the song in place and rebinds the one row so the new count is drawn.
            notifyItemChanged(position);
        }
    }

    public void updateLikeCount(int like_count, int position) {
        FriendSongDM song = AppUtils.getFriendSongAt(position, songs);
        if (song != null) {
            // Same pattern as updateCommentCount, applied to the like count.
            song.setTotal_likes_counts(like_count);
            notifyItemChanged(position);
        }
    }

}
