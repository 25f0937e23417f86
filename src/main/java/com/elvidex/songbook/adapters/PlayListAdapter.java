/*
 * Shows playlists as album-style cards sorted by name, in ascending or descending order according
 * to the stored preference. Tapping a card opens SemiSongListActivity for that playlist. The
 * card's checkBox opens a popup menu: its delete item asks for confirmation before starting
 * DeletePlaylistAsync, and every other item starts GetSemiSongTwoAsync with the chosen menu id.
 * Both tasks receive this adapter. downloadPlayListSongs starts a SongActionThread, and
 * removePlayList removes a card by position. The sorted list's callback forwards each change to
 * the matching notifyItem call.
 */
package com.elvidex.songbook.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.util.SortedList;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.DialogHelper;
import com.elvidex.songbook.activities.SemiSongListActivity;
import com.elvidex.songbook.data_models.local.musik.PlayListDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.interfaces.OnTextChangedListener;
import com.elvidex.songbook.tasks.DeletePlaylistAsync;
import com.elvidex.songbook.tasks.GetSemiSongTwoAsync;
import com.elvidex.songbook.tasks.SongActionThread;
import com.elvidex.songbook.viewholders.AlbumViewHolder;
import com.swinguff.android.R;

import java.util.ArrayList;
import java.util.Comparator;

public class PlayListAdapter extends RecyclerView.Adapter<AlbumViewHolder> {
    RecyclerView recyclerView;
    Context context;
    ArrayList<PlayListDM> playLists;
    private final View.OnClickListener itemClickListener = new PlayListClickListener();

    // 0 sorts by name ascending, 1 descending
    private static int sortOrder = 0;
    /**
     * Orders by String.compareTo on the names, which is case-sensitive, so "Zed" comes before
     * "amy". When either name is null the result is -1.
     */
    private static final Comparator<PlayListDM> nameAscComparator = new Comparator<PlayListDM>() {
        @Override
        public int compare(PlayListDM o1, PlayListDM o2) {
            String name1 = o1.getName();
            String name2 = o2.getName();
            if (name1 != null && name2 != null)
                return name1.compareTo(name2);
            else return -1;
        }
    };
    /**
     * Swaps the operands of compareTo, so "b" comes before "a". A null name on either side again
     * gives -1.
     */
    private static final Comparator<PlayListDM> nameDescComparator = new Comparator<PlayListDM>() {
        @Override
        public int compare(PlayListDM o1, PlayListDM o2) {
            String name1 = o1.getName();
            String name2 = o2.getName();
            if (name1 != null && name2 != null)
                return name2.compareTo(name1);
            else return -1;
        }
    };
    /**
     * compare reads sortOrder on every call. Because sortOrder is static, the value set by the
     * most recently constructed PlayListAdapter applies to all instances.
     */
    private final SortedList<PlayListDM> sortedPlayLists = new SortedList<>(PlayListDM.class, new SortedList.Callback<PlayListDM>() {
        @Override
        public int compare(PlayListDM o1, PlayListDM o2) {
            return sortOrder == 0 ? nameAscComparator.compare(o1, o2) : nameDescComparator.compare(o1, o2);
        }

        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
            Log.d("FRIEND_FOUND", "oi " + position + count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
            Log.d("FRIEND_FOUND", "om " + fromPosition + toPosition);
        }

        @Override
        public void onChanged(int position, int count) {
            notifyItemRangeChanged(position, count);
            Log.d("FRIEND_FOUND", "oc " + position + count);
        }

        @Override
        public boolean areContentsTheSame(PlayListDM item1, PlayListDM item2) {
            // A playlist is identified by its name. Adding one whose name is already listed
            // replaces that card rather than adding a second, while items with null names never
            // match, so each one stays.
            String name1 = item1.getName();
            String name2 = item2.getName();
            if (name1 != null && name2 != null)
                return name1.equals(name2);
            else return false;
        }

        @Override
        public void onRemoved(int position, int count) {
            notifyItemRangeRemoved(position, count);
            Log.d("FRIEND_FOUND", "or " + position + count);
        }

        @Override
        public boolean areItemsTheSame(PlayListDM item1, PlayListDM item2) {
            String name1 = item1.getName();
            String name2 = item2.getName();
            if (name1 != null && name2 != null)
                return name1.equals(name2);
            else return false;
        }
    });

    public PlayListAdapter(Context context, ArrayList<PlayListDM> playListDMs) {
        this.context = context;
        this.playLists = playListDMs;
        // "DESC" selects descending order and "ASC" ascending. Any other value leaves the static
        // sortOrder as it was, starting at 0. This step must come before addAll, because the list
        // reads sortOrder while inserting. The stored preference must be non-null.
        String currentOrderString = AppPreferences.getInstance().getPlaylistSortOrder();
        if (currentOrderString.equals("DESC")) sortOrder = 1;
        else if (currentOrderString.equals("ASC")) sortOrder = 0;
        sortedPlayLists.beginBatchedUpdates();
        // playListDMs must be non-null.
        sortedPlayLists.addAll(playListDMs);
        sortedPlayLists.endBatchedUpdates();
    }

    private void confirmDelete(final PlayListDM playList, final int position) {

        // DialogHelper reports the answer through onTextChanged. Only "YES", in any letter case,
        // starts the delete, passing the playlist name and the row position captured when the menu
        // item was chosen.
        DialogHelper.showYesNoDialog(context, "Delete Playlist?", "Delete", "Cancel", new OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                if ("YES".equalsIgnoreCase(text)) {
                    new DeletePlaylistAsync(PlayListAdapter.this, playList.getName(), position).execute(null, null, null);
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return sortedPlayLists.size();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void downloadPlayListSongs(int id, ArrayList<SongDM> songDMs) {
        Log.d("POPUPID", "id2 " + id);

        // Passes the menu item id and the songs to SongActionThread and returns as soon as it is
        // started.
        new SongActionThread(context, id, songDMs).start();

    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        bindPlayList(holder, position);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void bindPlayList(final AlbumViewHolder holder, int position) {
        final PlayListDM dataModel = sortedPlayLists.get(position);
        holder.albumName.setText(dataModel.getName());
        // Clears the previous cover from a recycled card before the new one is requested.
        holder.albumImage.setImageDrawable(null);
        AppUtils.loadImage(context, dataModel.getCoverpath(), holder.albumImage);
        // All cards share one listener, which finds its row through
        // recyclerView.getChildAdapterPosition.
        holder.cardLayout.setOnClickListener(itemClickListener);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup, anchored to the checkBox, is built on every tap.
                PopupMenu popupMenu = new PopupMenu(context, holder.checkBox);
                popupMenu.inflate(R.menu.plml_fragment_menu);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // The position is read when a menu item is chosen, so it reflects the
                        // card's current place in the sorted list.
                        int position = holder.getAdapterPosition();
                        final PlayListDM playList = sortedPlayLists.get(position);
                        Log.d("POPUPID", "id " + item.getItemId());
                        // Any item other than delete passes its menu id on as the action, with
                        // type "PLAYLIST" and the playlist name as the query.
                        if (item.getItemId() == R.id.delete) {
                            confirmDelete(playList, position);

                        } else {

                            new GetSemiSongTwoAsync(item.getItemId(), PlayListAdapter.this, "PLAYLIST", playList.getName()).execute(null, null, null);
                        }


                        // Returning false reports the menu click as not handled by this listener.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

    }

    /**
     * Removes by position, not by name; the name is used only in the toast. pos must still point
     * at the deleted playlist.
     */
    public void removePlayList(String name, int pos) {
        sortedPlayLists.removeItemAt(pos);
        Toast.makeText(context, name + " deleted", Toast.LENGTH_SHORT).show();
    }


    public AlbumViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_adapter, parent, false);
        return new AlbumViewHolder(view);
    }


    class PlayListClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Requires the adapter to be attached. The clicked view must be a direct child of the
            // RecyclerView, or getChildAdapterPosition rejects it.
            int position = recyclerView.getChildAdapterPosition(v);
            PlayListDM playList = sortedPlayLists.get(position);
            // The playlist name is sent both as the title and as the query, together with the
            // cover path and type "PLAYLIST".
            Intent intent = new Intent(context, SemiSongListActivity.class);
            intent.putExtra("name", playList.getName());
            intent.putExtra("image_path", playList.getCoverpath());
            intent.putExtra("type", "PLAYLIST");
            intent.putExtra("query", playList.getName());
            context.startActivity(intent);
        }
    }

}
