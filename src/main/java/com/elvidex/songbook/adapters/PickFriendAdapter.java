/*
 * Backs a filterable list whose filter sends the typed text to the SearchFriends API and shows the
 * friends it returns. Android's Filter calls performFiltering off the UI thread, so the blocking
 * request in searchFriends runs there. publishResults then swaps in the new list on the UI thread.
 * Each row shows a friend's picture, name and a friendship button styled by AppUtils from the
 * friendship status. Taps on the row or the button read the position from the view's tag and
 * report that friend to FriendPickListener.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.data_models.local.friends.FriendDM;
import com.elvidex.songbook.interfaces.retrofit.friends.SearchFriends;
import com.swinguff.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class PickFriendAdapter extends BaseAdapter implements Filterable {
    /**
     * Replaced as a whole by publishResults when a search returns rows. getView and the click
     * handlers index into it.
     */
    private ArrayList<FriendDM> friends = new ArrayList<>();
    private Context context;
    private FriendPickListener listener;
    /**
     * Holds the most recent search request.
     */
    Call<ArrayList<FriendDM>> activeCall;

    public PickFriendAdapter(Context context, FriendPickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Builds the service with the saved token and executes the call synchronously. It must not run
     * on the UI thread.
     */
    private ArrayList<FriendDM> searchFriends(String prefix) {
        ArrayList<FriendDM> results = new ArrayList<>();
        try {
            SearchFriends api = ApiClient.createService(SearchFriends.class, AppPreferences.getInstance().getToken());
            activeCall = api.get(prefix);
            Response<ArrayList<FriendDM>> response = activeCall.execute();
            ArrayList<FriendDM> body = response.body();
            // A null body, or any exception below, leaves the empty list. The filter then reports
            // zero results.
            if (body != null)
                results = body;
        } catch (Exception e) {
        }
        return results;
    }

    public FriendDM getFriend(int position) {
        return friends.get(position);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint gives empty FilterResults with count 0, so publishResults
                // takes the invalidated branch.
                if (constraint != null ) {
                    ArrayList<FriendDM> results = searchFriends(constraint.toString());
                    filterResults.values = results;
                    filterResults.count = results.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no hits, the previous friends list is kept and the view is told its data is
                // invalid.
                if (results != null && results.count > 0) {
                    friends = (ArrayList<FriendDM>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever a search replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row and inflates only when none is given.
        if(convertView == null)
        {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.pick_friend_adaptor, parent, false);
        }
        convertView.setOnClickListener(null);

        RelativeLayout root = convertView.findViewById(R.id.pfa_root);
        CircleImageView friendImage = convertView.findViewById(R.id.fla_friend_image);
        TextView friendName = convertView.findViewById(R.id.fla_friend_name);

        TextView selectView = convertView.findViewById(R.id.fla_select);
        // The tags let click handlers find the row's position when clicked, since the same views
        // are reused for other positions.
        selectView.setTag(position);
        root.setTag(position);

        FriendDM friend = friends.get(position);
        int status = friend.getFriendship_status();
        String text = AppUtils.getFriendshipButtonText(context, status);
        // A null label from getFriendshipButtonText hides the button entirely.
        if(text != null) {
            selectView.setVisibility(View.VISIBLE);
            selectView.setText(text);
            selectView.setBackground(context.getResources().getDrawable(AppUtils.getFriendshipIconRes(status)));
            selectView.setTextColor(AppUtils.getFriendshipColor(friend.getFriendship_status()));
        }
        else
            selectView.setVisibility(View.GONE);

        AppUtils.loadCircleImageWithFallback(context, friend.getProfile_path(), friend.getProfile_url(), friendImage);
        String name = friend.getName();
        if (name != null)
            friendName.setText(name);
        else
            friendName.setText("");
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the tag set in the most recent getView for this view, so the friend
                // matches what the row shows.
                int position = (int) view.getTag();
                FriendDM friend = friends.get(position);
                listener.onFriendViewed(friend);
            }
        });
        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                FriendDM friend = friends.get(position);
                listener.onFriendSelected(friend);
            }
        });
        return convertView;
    }

    public interface FriendPickListener{
        void onFriendSelected(FriendDM friend);

        void onFriendViewed(FriendDM friend);
    }
}
