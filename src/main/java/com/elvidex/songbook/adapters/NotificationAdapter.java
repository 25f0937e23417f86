/*
 * Lists notifications newest first in a RecyclerView, and row clicks go to a
 * NotificationClickListener with the item and its position. Each row shows the sender's image, the
 * notification text rendered from HTML and a background for its read state. The items sit in a
 * SortedList whose callback forwards every insert, move, change and removal to the matching
 * notifyItem call. Because of that, batch updates animate only the rows that changed. Items are
 * identified by notification id, and updateNotification replaces a single row in place.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.retrofit.notifications.NotificationDM;
import com.elvidex.songbook.viewholders.ActionViewHolder;
import com.swinguff.android.R;

import java.util.ArrayList;
import java.util.Comparator;

public class NotificationAdapter extends RecyclerView.Adapter<ActionViewHolder> {

    private static final Comparator<NotificationDM> dateComparator = new Comparator<NotificationDM>() {
        @Override
        public int compare(NotificationDM o1, NotificationDM o2) {
            // Compares o2 to o1, so the larger created_on value sorts first. Every item needs a
            // non-null created_on.
            return o2.getCreated_on().compareTo(o1.getCreated_on());
        }
    };

    private final SortedList<NotificationDM> items;
    Context context;
    private NotificationClickListener listener;


    public NotificationAdapter(Context context, NotificationClickListener listener) {
        items = new SortedList<>(NotificationDM.class, new SortedList.Callback<NotificationDM>() {
            @Override
            public int compare(NotificationDM o1, NotificationDM o2) {
                return dateComparator.compare(o1, o2);
            }

            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
                Log.d("FRIEND_FOUND", "oi " + position + count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                // SortedList passes source and destination positions here.
                notifyItemMoved(fromPosition, toPosition);
                Log.d("FRIEND_FOUND", "om " + fromPosition + toPosition);
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
                Log.d("FRIEND_FOUND", "oc " + position + count);
            }

            // Contents count as the same when the read state and the text match too, so a changed
            // copy with the same id and date redraws its row.
            @Override
            public boolean areContentsTheSame(NotificationDM item1, NotificationDM item2) {
                return item1.getNotification_id().equals(item2.getNotification_id())
                        && item1.getRead().equals(item2.getRead())
                        && TextUtils.equals(item1.getNotification_text(), item2.getNotification_text());
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
                Log.d("FRIEND_FOUND", "or " + position + count);
            }

            @Override
            public boolean areItemsTheSame(NotificationDM item1, NotificationDM item2) {
                // SortedList checks identity only among items whose dates compare equal. An
                // incoming notification with an existing id and an equal created_on replaces the
                // old one. With a different created_on, both copies stay.
                return item1.getNotification_id().equals(item2.getNotification_id());
            }
        });

        this.context = context;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
        bindNotification(holder, position);
    }

    public void updateNotification(NotificationDM notificationDM, int position) {
        // updateItemAt replaces the item at position and moves it if its created_on now sorts
        // elsewhere. onChanged fires only when areContentsTheSame says the contents differ, and
        // onMoved fires when the position changes; both notify the RecyclerView.
        items.updateItemAt(position, notificationDM);
    }

    public void bindNotification(final ActionViewHolder holder, int position) {
        final NotificationDM dataModel = items.get(position);
        // The sender image has no local path, only the profile picture URL.
        AppUtils.loadCircleImageWithFallback(context, null, dataModel.getProfile_pic(), holder.userImage);
        if (dataModel.getNotification_text() != null) {
            // Html.fromHtml turns markup in the text into formatting. A null text clears whatever
            // text the recycled row had before.
            holder.actionText.setText(Html.fromHtml(dataModel.getNotification_text()));
        } else {
            holder.actionText.setText("");
        }
        // The read flag is a string and must be non-null. "false" selects the unread background
        // and "true" the read one. Any other value leaves the background the recycled view already
        // had.
        if (dataModel.getRead().equals("false")) {
            holder.upperLayout.setBackground(context.getResources().getDrawable(R.drawable.unread_notification_bg));
        } else if (dataModel.getRead().equals("true")) {
            holder.upperLayout.setBackground(context.getResources().getDrawable(R.drawable.read_notification_bg));
        }
        holder.upperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, so it reflects any moves since the
                // row was bound. Positions outside the list are ignored.
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < items.size()) {
                    NotificationDM dataModel = items.get(position);
                    if (listener != null) {
                        listener.onNotificationClick(dataModel, position);
                    }
                }
            }
        });
    }

    /**
     * Clear and addAll run in one batch, so SortedList reports its changes in groups when the
     * batch ends. notificationDMs must be non-null.
     */
    public void replaceNotifications(ArrayList<NotificationDM> notificationDMs) {
        items.beginBatchedUpdates();
        items.clear();
        items.addAll(notificationDMs);
        items.endBatchedUpdates();

    }

    /**
     * Merges into the current rows without clearing them. Null or empty input is ignored, and
     * items that match existing ones by id and date replace them.
     */
    public void addNotifications(ArrayList<NotificationDM> notificationDMs) {
        if (notificationDMs != null && notificationDMs.size() > 0) {
            items.beginBatchedUpdates();
            items.addAll(notificationDMs);
            items.endBatchedUpdates();
        }

    }


    public ActionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adpater_notification, parent, false);
        return new ActionViewHolder(view);
    }

    public interface NotificationClickListener {
        void onNotificationClick(NotificationDM notificationDM, int position);
    }
}
