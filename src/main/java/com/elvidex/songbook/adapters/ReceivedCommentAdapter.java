/*
 * Shows a song's comments in a RecyclerView, oldest first, putting the signed-in user's own
 * comments in one text view and everyone else's in another. The comments live in a SortedList
 * whose callback turns each insert, removal, move and change into the matching adapter notify
 * call, so addComment, setComments and removeComment never notify the adapter themselves. The
 * user's mobile number is read once in the constructor and matched against each comment's contact
 * during binding. Only the user's own rows get a long-click handler, which reports the comment and
 * its current position to the CommentLongClickListener.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.local.user_registration.SignUpUserDM;
import com.elvidex.songbook.data_models.retrofit.songs.RecievedSongCommentDM;
import com.elvidex.songbook.viewholders.ReplyViewHolder;
import com.swinguff.android.R;

import java.util.ArrayList;
import java.util.Comparator;

public class ReceivedCommentAdapter extends RecyclerView.Adapter<ReplyViewHolder> {

    Context context;
    private CommentLongClickListener listener;

    /**
     * Sorts ascending by getCreated_on() using that value's own compareTo, so the earliest comment
     * gets position 0; a null created_on on the left-hand comment throws.
     */
    private static final Comparator<RecievedSongCommentDM> COMMENT_ORDER = new Comparator<RecievedSongCommentDM>() {
        public int compare(RecievedSongCommentDM a, RecievedSongCommentDM b) {
            return a.getCreated_on().compareTo(b.getCreated_on());
        }
    };

    // Forwards sorted list changes to the adapter's notify methods
    private final SortedList<RecievedSongCommentDM> comments = new SortedList<>(RecievedSongCommentDM.class, new SortedList.Callback<RecievedSongCommentDM>() {
        @Override
        public int compare(RecievedSongCommentDM a, RecievedSongCommentDM b) {
            return COMMENT_ORDER.compare(a, b);
        }

        @Override
        public void onInserted(int position, int count) {
            ReceivedCommentAdapter.this.notifyItemRangeInserted(position,count);
            Log.d("FRIEND_FOUND", "oi " + position + count);
        }

        @Override
        public void onRemoved(int position, int count) {
            ReceivedCommentAdapter.this.notifyItemRangeRemoved(position,count);
            Log.d("FRIEND_FOUND", "or " + position + count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            ReceivedCommentAdapter.this.notifyItemMoved(fromPosition,toPosition);
            Log.d("FRIEND_FOUND", "om " + fromPosition + toPosition);
        }

        @Override
        public void onChanged(int position, int count) {
            ReceivedCommentAdapter.this.notifyItemRangeChanged(position,count);
            Log.d("FRIEND_FOUND", "oc " + position + count);
        }

        // Uses the same comment-id test as areItemsTheSame, so SortedList treats a re-added
        // comment with a known id as unchanged: it replaces the stored object but fires no
        // onChanged, and the visible row is not rebound.
        @Override
        public boolean areContentsTheSame(RecievedSongCommentDM item1, RecievedSongCommentDM item2) {
            return item1.getComment_id().equals(item2.getComment_id());
        }

        @Override
        public boolean areItemsTheSame(RecievedSongCommentDM item1, RecievedSongCommentDM item2) {
            return item1.getComment_id().equals(item2.getComment_id());
        }
    });

    /**
     * Never null after the constructor: holds the saved user's mobile, or an empty string when no
     * user is saved.
     */
    String userMobile;

    public ReceivedCommentAdapter(Context context, CommentLongClickListener listener){
        this.context = context;
        this.listener = listener;

        // Read only here, so a user saved after the adapter is built is not seen until a new
        // adapter is created.
        SignUpUserDM user = AppPreferences.getInstance().getSavedUser();
        if(user != null)
            userMobile = user.getMobile();
        else
            userMobile = "";
    }

    public interface CommentLongClickListener{
        void onCommentLongClick(RecievedSongCommentDM comment, int position);
    }

    /**
     * A contact counts as the user only if AppUtils.isNotEmpty accepts it and it equals userMobile
     * exactly.
     */
    private boolean isCurrentUser(String contact){
        return AppUtils.isNotEmpty(contact) && contact.equals(userMobile);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        bindComment(holder, position);
    }

    /**
     * Null comments are ignored; SortedList.add puts the comment at its created_on position, or
     * replaces a stored comment with the same id.
     */
    public void addComment(RecievedSongCommentDM comment){
        if(comment != null){
            comments.add(comment);
        }
    }

    public void bindComment(final ReplyViewHolder holder, int position){
        RecievedSongCommentDM comment = comments.get(position);
        // Both text views have their visibility set on every bind because recycled holders can
        // switch between own and others' comments.
        if(isCurrentUser(comment.getContact())){
            holder.userReply.setVisibility(View.VISIBLE);
            holder.userReply.setText(comment.getComment_text());
            holder.userReply.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The position is read at click time, not captured at bind time, because rows
                    // shift as comments are added or removed; the range check rejects -1
                    // (NO_POSITION) and stale positions.
                    int position = holder.getAdapterPosition();
                    if(position >= 0 &&
                            position < comments.size()){
                        RecievedSongCommentDM comment = comments.get(position);
                        if(listener != null){
                            listener.onCommentLongClick(comment, position);
                        }
                    }
                    // Returning false leaves the long click unconsumed, so the view's own
                    // long-click handling can still run.
                    return false;
                }
            });
            holder.friendReply.setVisibility(View.GONE);
        }else{
            holder.friendReply.setVisibility(View.VISIBLE);
            holder.friendReply.setText(comment.getComment_text());
            holder.userReply.setVisibility(View.GONE);
        }
    }

    public void setComments(ArrayList<RecievedSongCommentDM> receivedSongComments){
        // Batching collapses the clear and refill into combined callbacks, so the RecyclerView
        // gets a few ranged notifications instead of one per comment.
        comments.beginBatchedUpdates();
        comments.clear();
        comments.addAll(receivedSongComments);
        comments.endBatchedUpdates();
    }

    public ReplyViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recieved_song_comment_adaptor, parent, false);
        return new ReplyViewHolder(view);
    }

    /**
     * Positions outside 0..size-1 are ignored; a valid removal reaches the adapter through
     * onRemoved.
     */
    public void removeComment(int position){
        if(comments != null && position >= 0 && position < comments.size()){
            comments.removeItemAt(position);
        }
    }

}
