/*
 * Shows comments in a RecyclerView from a SortedList ordered by creation time. The list's callback
 * forwards every insert, remove, move and change to the adapter's notify methods. The constructor,
 * addComment and addComments also append to the comments list handed in, while removeComment
 * changes only the sorted list. Binding and the click handlers read rows from the sorted list and
 * pass them to CommentActionListener. A long click picks a menu resource from userPost and from
 * whether the saved user's mobile equals the comment's contact.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.retrofit.newsfeed.CommentDM;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Comparator;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    Context context;
    boolean userPost;
    /**
     * Holds the position order used by getItemCount, bind and the click handlers. Row positions
     * follow this list, not the comments list.
     */
    private final SortedList<CommentDM> differ;
    /**
     * The caller's own list object, so addComment and addComments also grow the list the caller
     * holds.
     */
    ArrayList<CommentDM> comments;
    private CommentActionListener listener;

    public CommentAdapter(Context context, ArrayList<CommentDM> comments, CommentActionListener listener) {
        this.context = context;
        this.comments = comments;
        this.listener = listener;
        // The callback ties SortedList changes to RecyclerView notifications, so each add or
        // remove animates only the rows it touches.
        this.differ = new SortedList<>(CommentDM.class, new SortedList.Callback<CommentDM>() {
            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
                Log.d("FRIEND_FOUND", "oi " + position + count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
                Log.d("FRIEND_FOUND", "or " + position + count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
                Log.d("FRIEND_FOUND", "om " + fromPosition + toPosition);
            }

            @Override
            public int compare(CommentDM o1, CommentDM o2) {
                // Delegates to byDateComparator, so rows appear in ascending created_on order.
                return byDateComparator.compare(o1, o2);
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
                Log.d("FRIEND_FOUND", "oc " + position + count);
            }

            @Override
            public boolean areContentsTheSame(CommentDM oldItem, CommentDM newItem) {
                // Decides whether a matched item triggers onChanged. Only the comment text counts,
                // so a new avatar or name alone does not rebind the row.
                return oldItem.getComment_text().equals(newItem.getComment_text());
            }

            @Override
            public boolean areItemsTheSame(CommentDM item1, CommentDM item2) {
                // Identity is contact plus created_on. Adding a comment with both equal to an
                // existing one replaces that entry instead of adding a row, and onChanged fires
                // only if the text differs.
                return item1.getContact().equals(item2.getContact())
                        && item1.getCreated_on().equals(item2.getCreated_on());
            }
        });

        // Batching merges the per-item inserts into as few onInserted calls as possible.
        differ.beginBatchedUpdates();
        differ.addAll(comments);
        differ.endBatchedUpdates();
        userPost = false;
    }

    @Override
    public int getItemCount() {
        return differ.size();
    }

    @Override
    public CommentAdapter.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        bind(holder, position);
    }

    public void bind(final CommentViewHolder holder, int position) {
        // Reads from the sorted list, so position matches the order the RecyclerView shows.
        final CommentDM comment = differ.get(position);

        AppUtils.loadImage(context, comment.getProfile_pic(), holder.avatarView);

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION means the row is being removed or the adapter has not laid it out
                // yet. Reading the list with it would fail.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                // Looks the item up again at click time, because inserts since bind may have
                // shifted this row. For example, a row bound at 3 sits at 4 after an older comment
                // is added.
                CommentDM data = differ.get(holder.getAdapterPosition());
                if (listener != null)
                    listener.onCommentClick(data);
            }
        });

        holder.nameView.setText(comment.getFull_name());
        holder.commentView.setText(comment.getComment_text());

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                    return false;
                CommentDM data = differ.get(holder.getAdapterPosition());
                String myContact = "";
                AppPreferences preferences = AppPreferences.getInstance();
                // getMobile may itself return null, which the myContact null check below allows
                // for.
                if (preferences.getSavedUser() != null)
                    myContact = preferences.getSavedUser().getMobile();
                // The author's own comments, or any comment on the user's own post, get
                // comment_menu_two. All other comments get only the copy menu.
                if (userPost || (myContact != null && data.getContact().equals(myContact))) {
                    Log.d("COMMENT_TESTING", "on long click listenre");
                    if (listener != null)
                        listener.onCommentLongClick(data, holder.itemView, R.menu.comment_menu_two);
                } else {
                    if (listener != null)
                        listener.onCommentLongClick(data, holder.itemView, R.menu.comment_copy_menu);
                }
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
    }

    public void addComment(CommentDM comment) {
        comments.add(comment);
        // SortedList places the comment by created_on and reports one onInserted at that index,
        // not at the end.
        differ.add(comment);
    }

    public void addComments(ArrayList<CommentDM> comments) {
        this.comments.addAll(comments);
        // Inserted items come from the argument, not from this.comments, which already holds
        // earlier comments as well.
        differ.beginBatchedUpdates();
        differ.addAll(comments);
        differ.endBatchedUpdates();
    }

    public void setUserPost(boolean userPost) {
        // Read when a long click happens, so a change takes effect without rebinding rows.
        this.userPost = userPost;
    }

    public void removeComment(CommentDM comment) {
        // SortedList finds the entry by comparing created_on, then matching with areItemsTheSame.
        differ.remove(comment);
    }

    public CommentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_adapter, parent, false);
        return new CommentViewHolder(view);
    }

    /**
     * Two comments with equal created_on compare as 0. SortedList then tells them apart only
     * through areItemsTheSame.
     */
    private static final Comparator<CommentDM> byDateComparator = new Comparator<CommentDM>() {
        @Override
        public int compare(CommentDM o1, CommentDM o2) {
            return o1.getCreated_on().compareTo(o2.getCreated_on());
        }
    };

    /**
     * Caches the avatar, name and text views found once in the inflated comment_adapter layout.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatarView;
        public TextView nameView, commentView;

        public CommentViewHolder(View view) {
            super(view);
            this.avatarView = (CircleImageView) view.findViewById(R.id.ac_user_image);
            this.nameView = (TextView) view.findViewById(R.id.ac_user_name);
            this.commentView = (TextView) view.findViewById(R.id.ac_user_comment);
        }
    }

    public interface CommentActionListener {
        void onCommentClick(CommentDM comment);

        /**
         * menuId is the menu resource chosen in bind from ownership and userPost.
         */
        void onCommentLongClick(CommentDM comment, View view, int menuId);
    }

}
