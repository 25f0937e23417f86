/*
 * Shows albums, artists or genres as cards in a RecyclerView. They are kept in a SortedList
 * ordered by name, whose callbacks pass each insert, change, move and removal to the adapter's
 * notify methods. The constructor reads the sort direction for the given type from AppPreferences
 * into a static flag, and the list's comparison checks that flag. Tapping a card opens
 * SemiSongListActivity for that entry, and the card's menu button starts GetSemiSongTwoAsync with
 * the chosen menu item. addToPlaylist, showPlaylistPicker and the create-playlist dialog hand song
 * lists to background threads that add them to a playlist or run another song action.
 */
package com.elvidex.songbook.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.activities.SemiSongListActivity;
import com.elvidex.songbook.tasks.AddSongsToPlaylistThread;
import com.elvidex.songbook.tasks.GetPlaylistAsync;
import com.elvidex.songbook.tasks.GetSemiSongTwoAsync;
import com.elvidex.songbook.tasks.SongActionThread;
import com.elvidex.songbook.data_models.local.musik.AlbumDM;
import com.elvidex.songbook.data_models.local.musik.PlayListDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.viewholders.AlbumViewHolder;
import com.swinguff.android.R;

import java.util.ArrayList;
import java.util.Comparator;

public class AlbumAdapter extends RecyclerView.Adapter {

    /**
     * Stored when the adapter is attached; AlbumClickListener uses it to turn a tapped card into
     * an adapter position.
     */
    RecyclerView recyclerView;
    /**
     * Adapter position of the row whose menu item was last chosen; it stays -1 until then.
     */
    int selectedPosition = -1;
    Context context;
    /**
     * The constructor matches it against "ALBUM", "ARTIST" and "GENRE", and it is passed unchanged
     * to the song-list screen and the menu task.
     */
    String type;
    private final android.support.v7.util.SortedList<AlbumDM> albums;
    /**
     * Orders by name with case-sensitive String.compareTo, so "Zebra" sorts before "apple". A null
     * name sorts before any non-null one, and two nulls compare equal.
     */
    private static final Comparator<AlbumDM> ascendingComparator = new Comparator<AlbumDM>() {
        @Override
        public int compare(AlbumDM o1, AlbumDM o2) {
            String name1 = o1.getName();
            String name2 = o2.getName();
            if (name1 != null && name2 != null) {
                return name1.compareTo(name2);
            }
            return name1 == null ? (name2 == null ? 0 : - 1) : 1;
        }
    };

    /**
     * Only the non-null comparison is reversed, so null names still come first here. For example,
     * "Abbey" and "Help" give "Help" first.
     */
    private static final Comparator<AlbumDM> descendingComparator = new Comparator<AlbumDM>() {
        @Override
        public int compare(AlbumDM o1, AlbumDM o2) {
            String name1 = o1.getName();
            String name2 = o2.getName();
            if (name1 != null && name2 != null) {
                return name2.compareTo(name1);
            }
            return name1 == null ? (name2 == null ? 0 : - 1) : 1;
        }
    };
    /**
     * Static, so every AlbumAdapter shares it: the latest constructor that finds "ASC" or "DESC"
     * sets the order that all instances compare with.
     */
    private static int sortOrder = 0; // 0 = ascending, 1 = descending


    /**
     * One listener instance serves every card; it finds the tapped album from the clicked view
     * rather than from a captured position.
     */
    private final View.OnClickListener itemClickListener = new AlbumClickListener();

    /**
     * type must not be null, because a switch on a null String throws. The chosen preference must
     * not be null either, because equals is called on it. The initial list is copied into the
     * SortedList.
     */
    public AlbumAdapter(Context context, String type, ArrayList<AlbumDM> albums) {
        super();
        // Stays -1 for any type other than the three known ones, so no preference is read and
        // sortOrder keeps its earlier value.
        int code = -1;
        this.albums = new android.support.v7.util.SortedList(AlbumDM.class, new android.support.v7.util.SortedList.Callback() {
            @Override
            public int compare(Object o1, Object o2) {
                AlbumDM album1 = (AlbumDM) o1;
                AlbumDM album2 = (AlbumDM) o2;
                // sortOrder is read on every comparison, not captured when the list is built.
                if(sortOrder == 0)
                    return ascendingComparator.compare(album1, album2);
                else
                    return descendingComparator.compare(album1, album2);
            }

            @Override
            public void onInserted (int position, int count){
                AlbumAdapter.this.notifyItemRangeInserted(position, count);
                // Position and count are joined with no separator, so position 3 with count 12
                // logs "oi 312".
                Log.d("FRIEND_FOUND", "oi " + position + count);
            }

            @Override
            public boolean areContentsTheSame(Object o1, Object o2){
                // Identity and contents use the same name test, so an album that matches by name
                // always has equal contents; re-adding it with a new cover path raises no
                // onChanged.
                return sameContent((AlbumDM)o1, (AlbumDM)o2);
            }

            @Override
            public void onChanged (int position, int count){
                AlbumAdapter.this.notifyItemRangeChanged(position, count);
                Log.d("FRIEND_FOUND", "oc " + position + count);
            }

            @Override
            public void onRemoved (int position, int count){
                AlbumAdapter.this.notifyItemRangeRemoved(position, count);
                Log.d("FRIEND_FOUND", "or " + position + count);
            }

            // Two albums are the same item only when both names are non-null and equal, so each
            // album with a null name counts as distinct.
            public boolean sameItem(AlbumDM album1, AlbumDM album2) {
                String name1 = album1.getName();
                String name2 = album2.getName();
                if (name1 != null && name2 != null) {
                    return name1.equals(name2);
                }
                return false;
            }

            public boolean sameContent(AlbumDM album1, AlbumDM album2) {
                String name1 = album1.getName();
                String name2 = album2.getName();
                if (name1 != null && name2 != null) {
                    return name1.equals(name2);
                }
                return false;
            }

            @Override
            public void onMoved (int fromPosition, int toPosition){
                AlbumAdapter.this.notifyItemMoved(fromPosition, toPosition);
                Log.d("FRIEND_FOUND", "om " + fromPosition + toPosition);
            }

            @Override
            public boolean areItemsTheSame (Object o1, Object o2){
                return sameItem((AlbumDM)o1, (AlbumDM)o2);
            }
        });
        this.context = context;
        this.type = type;

        switch (type){
            case "ALBUM" :
                code = 0;
                break;
            case "ARTIST" :
                code = 1;
                break;
            case "GENRE" :
                code = 2;
                break;
        }

        switch (code){
            case 0: // albums

                // A value other than "DESC" or "ASC" leaves sortOrder as it was.
                String sort = AppPreferences.getInstance().getAlbumsSortOrder();
                if(sort.equals("DESC"))
                    sortOrder = 1;
                else if(sort.equals("ASC"))
                    sortOrder = 0;
                break;

            case 1: // artists
                sort = AppPreferences.getInstance().getArtistSortOrder();
                if(sort.equals("DESC"))
                    sortOrder = 1;
                else if(sort.equals("ASC"))
                    sortOrder = 0;
                break;

            case 2: // genres
                sort = AppPreferences.getInstance().getGenreSortOrder();
                if(sort.equals("DESC"))
                    sortOrder = 1;
                else if(sort.equals("ASC"))
                    sortOrder = 0;
                break;
        }

        Log.d("SORT_ALBUMS", type + " " + sortOrder);

        // Wrapping addAll in a batch lets SortedList report the inserted rows to the adapter as
        // combined ranges.
        this.albums.beginBatchedUpdates();
        this.albums.addAll(albums);
        this.albums.endBatchedUpdates();
    }

    /**
     * Asks for a playlist name and, on OK, starts AddSongsToPlaylistThread with that name and the
     * given songs.
     */
    private void showCreatePlaylistDialog(final ArrayList<SongDM> songs) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Enter playlist name");
        final EditText editText = new EditText(context);
        FrameLayout container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Layout margins are in pixels, so the text field's inset varies with screen density.
        params.leftMargin = 60;
        params.rightMargin = 60;
        params.topMargin = 30;
        params.bottomMargin = 30;
        editText.setLayoutParams(params);
        container.addView(editText);
        builder.setView(container);
        // Null listeners here only make the buttons appear. The real handlers are set in onShow,
        // because buttons wired through the builder always dismiss the dialog.
        builder.setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null);

        final Dialog dialog = builder.create();//now this is a dialog reference not a builder reference
        // getButton returns the dialog's buttons only after it is shown, which is why they are
        // wired in this callback.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {
                // The OK handler dismisses only for a non-empty name, so empty input shows an
                // error and keeps the dialog open.
                Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String newPlaylistName = editText.getText().toString();
                        if(newPlaylistName.isEmpty()){
                            editText.setError("Enter valid name");
                        }else{
                            // The toast appears as soon as the thread starts, before the playlist
                            // is written.
                            new AddSongsToPlaylistThread(newPlaylistName, songs).start();
                            Toast.makeText(context, "Playlist created", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                });

                Button neg = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);

                neg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.show();


    }



    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createAlbumViewHolder(parent, viewType);
    }

    /**
     * Menu id R.id.atpl fetches playlists in the background, passing this adapter and the songs.
     * Every other id goes straight to SongActionThread with the context.
     */
    public void addToPlaylist(int menuItemId, ArrayList<SongDM> songs){
        if(menuItemId == R.id.atpl){
            new GetPlaylistAsync(this, songs, menuItemId).execute(null, null, null);
        }
        else {
            new SongActionThread(context, menuItemId, songs).start();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        bindAlbum((AlbumViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView){
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * The recycled view's image is cleared first, so the previous album's art is not shown while
     * this cover loads.
     */
    public void bindAlbum(final AlbumViewHolder holder, int position){
        AlbumDM album = albums.get(position);
        holder.albumName.setText(album.getName());
        holder.albumImage.setImageDrawable(null);
        AppUtils.loadImage(context, album.getCoverArtPath(), holder.albumImage);

        holder.cardLayout.setOnClickListener(itemClickListener);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup, anchored to the menu button, is built on each tap.
                PopupMenu popupMenu = new PopupMenu(context, holder.checkBox);
                popupMenu.inflate(R.menu.almlframgent_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The position is read when the item is chosen, not at bind time, so it
                        // follows rows inserted or removed since binding.
                        selectedPosition = holder.getAdapterPosition();
                        AlbumDM album = albums.get(selectedPosition);
                        GetSemiSongTwoAsync asyncTask = new GetSemiSongTwoAsync(item.getItemId(), AlbumAdapter.this, type, album.getName());
                        asyncTask.execute(null, null, null);
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Does nothing when playlist is null. playlist and playlistNames are read by the same index,
     * so name i must belong to playlist i.
     */
    public void showPlaylistPicker(final ArrayList<PlayListDM> playlist, final ArrayList<String> playlistNames, final ArrayList<SongDM> songs, final int menuItemId){
        if(playlist != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Select one");
            ArrayAdapter<String> adapter = new ArrayAdapter(context, R.layout.playlist_dialog_item_layout);
            adapter.addAll(playlistNames);
            // The extra row comes after all names, at index playlistNames.size(). With three
            // playlists, rows 0 to 2 pick a playlist and row 3 opens the create dialog.
            adapter.add("Create new playlist");
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == playlistNames.size()) {
                        showCreatePlaylistDialog(songs);
                    }else{
                        PlayListDM playListDM = playlist.get(which);
                        // Runs the action for menuItemId against the picked playlist's name.
                        new SongActionThread(menuItemId, songs, playListDM.getName()).start();
                    }
                }
            });

            builder.show();

        }
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_adapter, parent, false);
        return new AlbumViewHolder(v);
    }

    /**
     * Removing through the SortedList fires onRemoved, which notifies the adapter; the toast
     * follows at once.
     */
    public void removeAlbum(int position){
        albums.removeItemAt(position);
        Toast.makeText(context, "Songs deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the song list for the tapped card, sending its name as both title and query, together
     * with the cover path and type.
     */
    class AlbumClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Resolves the clicked view to its adapter position through the RecyclerView stored on
            // attach.
            int pos = recyclerView.getChildAdapterPosition(view);
            AlbumDM album = albums.get(pos);
            Intent intent = new Intent(context, SemiSongListActivity.class);
            intent.putExtra("name", album.getName());
            intent.putExtra("image_path", album.getCoverArtPath());
            intent.putExtra("type", type);
            intent.putExtra("query", album.getName());
            context.startActivity(intent);
        }
    }
}
