/*
 * Backs the song list RecyclerView with a SortedList ordered by one of six comparators, picked
 * from the saved sort preference. It also wires up each row's actions: tapping plays the song
 * through PlayMusicService, and a popup menu offers queueing, adding to a playlist, delete, hide,
 * edit, lyrics, sending to friends, setting a status and upload. Network requests and background
 * tasks receive this adapter and the row index, and the adapter exposes row-level entry points for
 * them, such as onSongDeleted, hideSongAt, unhideSongAt, updateSong and showPlaylistPicker.
 * selectSongAt queues a song and shows its swiped layout, and a Handler restores the row one
 * second later. The scrollbar gets each song's first letter through getCharacterForElement.
 */
package com.elvidex.songbook.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.SortedList;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.DialogHelper;
import com.elvidex.songbook.SongActions;
import com.elvidex.songbook.activities.PickFriendsActivity;
import com.elvidex.songbook.activities.ViewLyricsActivity;
import com.elvidex.songbook.data_models.local.musik.PlayListDM;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalPlaylistDatabase;
import com.elvidex.songbook.interfaces.OnTextChangedListener;
import com.elvidex.songbook.interfaces.retrofit.songs.DeleteSong;
import com.elvidex.songbook.interfaces.retrofit.songs.PostSongList;
import com.elvidex.songbook.network.callbacks.SimpleDoneCallback;
import com.elvidex.songbook.network.callbacks.SongRemoveToastCallback;
import com.elvidex.songbook.network.callbacks.SongSyncCallback;
import com.elvidex.songbook.services.PlayMusicService;
import com.elvidex.songbook.tasks.AddSongsToPlaylistThread;
import com.elvidex.songbook.tasks.DeleteSongsAsync;
import com.elvidex.songbook.tasks.GetPlaylistAsync;
import com.elvidex.songbook.viewholders.SwipeSongViewHolder;
import com.swinguff.android.R;
import com.turingtechnologies.materialscrollbar.INameableAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class SongListAdapter extends RecyclerView.Adapter<SwipeSongViewHolder> implements SimpleDoneCallback.SimpleDoneListener, INameableAdapter {

    // Index of the comparator used by the sorted list, chosen from the saved sort preference
    private static int sortMode = 0;
    /**
     * Case-sensitive String order on the song name.
     */
    public static final Comparator<SongDM> byNameAsc = new Comparator<SongDM>() {
        public int compare(SongDM lhs, SongDM rhs) {
            return lhs.getName().compareTo(rhs.getName());
        }
    };
    public static final Comparator<SongDM> byNameDesc = new Comparator<SongDM>() {
        public int compare(SongDM lhs, SongDM rhs) {
            return rhs.getName().compareTo(lhs.getName());
        }
    };
    /**
     * Dates are compared as the stored strings, so the order follows the character order of that
     * text.
     */
    public static final Comparator<SongDM> byDateAsc = new Comparator<SongDM>() {
        public int compare(SongDM lhs, SongDM rhs) {
            return lhs.getDate_added().compareTo(rhs.getDate_added());
        }
    };
    public static final Comparator<SongDM> byDateDesc = new Comparator<SongDM>() {
        public int compare(SongDM lhs, SongDM rhs) {
            return rhs.getDate_added().compareTo(lhs.getDate_added());
        }
    };
    public static final Comparator<SongDM> byCountAsc = new Comparator<SongDM>() {
        public int compare(SongDM lhs, SongDM rhs) {
            // Explicit three-way compare on play counts, for example 3 against 7 gives -1, so the
            // lower count comes first.
            return lhs.getCounter() < rhs.getCounter() ? -1 : (lhs.getCounter() == rhs.getCounter() ? 0 : 1);
        }
    };
    public static final Comparator<SongDM> byCountDesc = new Comparator<SongDM>() {
        public int compare(SongDM lhs, SongDM rhs) {
            // Swapped operands give the reverse order, so a count of 7 sorts before 3.
            return rhs.getCounter() < lhs.getCounter() ? -1 : (rhs.getCounter() == lhs.getCounter() ? 0 : 1);
        }
    };
    Context context;
    PlayMusicService musicService;
    ArrayList<SongDM> songs;
    RecyclerView recyclerView;
    ArrayList<SongDM> selectedSongs;
    String sortField;
    String sortOrder;
    /**
     * Maps each selected song to the restore Runnable posted for it in selectSongAt.
     */
    HashMap<SongDM, Runnable> pendingRemovals = new HashMap<>();
    private SongEditListener editListener;
    /**
     * Created with the constructing thread's Looper, so delayed restores run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * compare reads the static sortMode on every call, so sortMode must be set before items are
     * added. Changing it later does not re-sort items already in the list, but setSongs clears and
     * re-adds them in the new order.
     */
    private final SortedList<SongDM> sorter = new SortedList<>(SongDM.class, new SortedList.Callback<SongDM>() {

        public void onInserted(int position, int count) {
            SongListAdapter.this.notifyItemRangeInserted(position, count);
        }

        public void onRemoved(int position, int count) {
            SongListAdapter.this.notifyItemRangeRemoved(position, count);
        }


        @Override
        public void onMoved(int fromPosition, int toPosition) {
            SongListAdapter.this.notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onChanged(int position, int count) {
            SongListAdapter.this.notifyItemRangeChanged(position, count);
        }

        // Contents are compared by id only. As a result, updateItemAt raises no change for a song
        // that keeps its id and position, which is why updateSong calls notifyItemChanged itself.
        public boolean areContentsTheSame(SongDM item1, SongDM item2) {
            return item1.getId() == item2.getId();
        }

        public boolean areItemsTheSame(SongDM item1, SongDM item2) {
            return item1.getId() == item2.getId();
        }

        @Override
        public int compare(SongDM lhs, SongDM rhs) {
            int result = 0;
            // Modes 0 to 5 select name, date and count, ascending then descending. Any other value
            // falls back to name ascending.
            switch (sortMode) {
                case 0:
                    result = byNameAsc.compare(lhs, rhs);
                    break;
                case 1:
                    result = byNameDesc.compare(lhs, rhs);
                    break;
                case 2:
                    result = byDateAsc.compare(lhs, rhs);
                    break;
                case 3:
                    result = byDateDesc.compare(lhs, rhs);
                    break;
                case 4:
                    result = byCountAsc.compare(lhs, rhs);
                    break;
                case 5:
                    result = byCountDesc.compare(lhs, rhs);
                    break;
                default:
                    result = byNameAsc.compare(lhs, rhs);
                    break;
            }
            return result;
        }
    });

    /**
     * Asks for a playlist name and creates that playlist containing only this song.
     */
    private void showCreatePlaylistDialog(final SongDM song) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Enter playlist name");

        final EditText nameInput = new EditText(context);

        FrameLayout ly = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so the padding around the input varies with screen
        // density.
        layoutParams.leftMargin = 60;
        layoutParams.rightMargin = 60;
        layoutParams.topMargin = 30;
        layoutParams.bottomMargin = 30;
        nameInput.setLayoutParams(layoutParams);
        ly.addView(nameInput);

        builder.setView(ly);

        // The buttons get null listeners here and real ones in onShow. Buttons only exist once the
        // dialog is shown, and a custom OK listener keeps the dialog open when the name is empty.
        builder.setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null);
        final Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface di) {
                ((AlertDialog) di).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = nameInput.getText().toString();
                        if (name.isEmpty()) {
                            nameInput.setError("Enter valid name");
                        } else {
                            ArrayList<SongDM> songs = new ArrayList<>();
                            songs.add(song);
                            // The toast appears right after the thread starts, without waiting for
                            // it to finish.
                            new AddSongsToPlaylistThread(name, songs).start();
                            Toast.makeText(context, "Playlist created", Toast.LENGTH_SHORT).show();
                            di.dismiss();
                        }
                    }
                });
                ((AlertDialog) di).getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        di.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Only the reply "YES", in any case, sends the delete request for the song's server copy. The
     * row index is passed to the callback together with this adapter.
     */
    private void confirmHideSong(final SongDM song, final int index) {
        DialogHelper.showTitledYesNoDialog(context, "Hide this song from Friends?",
                "Note: Hiding this song will delete it's online copy(Likes and comments also).",
                "Hide", "Cancel", new OnTextChangedListener() {
            @Override
            public void onTextChanged(String inputText) {
                if ("YES".equalsIgnoreCase(inputText)) {
                    DeleteSong api = ApiClient.createService(DeleteSong.class, AppPreferences.getInstance().getToken());

                    api.request(song.getServer_id())
                            .enqueue(new SongRemoveToastCallback(SongListAdapter.this.context, SongListAdapter.this, song, index));
                }
            }
        });
    }

    /**
     * Only "YES", in any case, starts the local deletion. The task gets a one-song list plus the
     * row index, and onSongDeleted(at) is the adapter's way to remove the row at that index.
     */
    private void confirmDeleteSong(final SongDM song, final int index) {
        DialogHelper.showTitledYesNoDialog(context, "Delete song permanently?",
                "Note: Deleting this song locally will remove it's online copy also(Likes and comments also). " +
                        "Yours friends won't see it anymore in your profile.",
                "Delete", "Cancel", new OnTextChangedListener() {
            @Override
            public void onTextChanged(String inputText) {
                if ("YES".equalsIgnoreCase(inputText)) {
                    ArrayList<SongDM> songs = new ArrayList<>();
                    songs.add(song);
                    Log.d("DELETE_SONGS", "song adap " + songs.size());
                    new DeleteSongsAsync(context, SongListAdapter.this, songs, index).execute(null, null, null);
                }
            }
        });
    }

    /**
     * Each text field becomes a form part only when it is non-null and non-empty; otherwise it is
     * sent as null. The cover is attached only when a cover path is set and the file exists.
     */
    private void uploadSong(SongDM song, int position) {
        RequestBody name;
        RequestBody artis;
        RequestBody album;
        RequestBody genre;
        RequestBody dateAdded;
        RequestBody counter;
        MultipartBody.Part fileB = null;

        name = (song.getName() != null && !song.getName().isEmpty()) ? RequestBody.create(MultipartBody.FORM, song.getName()) : null;
        artis = (song.getArtist() != null && !song.getArtist().isEmpty()) ? RequestBody.create(MultipartBody.FORM, song.getArtist()) : null;

        album = (song.getAlbum() != null && !song.getAlbum().isEmpty()) ? RequestBody.create(MultipartBody.FORM, song.getAlbum()) : null;
        genre = (song.getGenre() != null && !song.getGenre().isEmpty()) ? RequestBody.create(MultipartBody.FORM, song.getGenre()) : null;
        dateAdded = (song.getDate_added() != null && !song.getDate_added().isEmpty()) ? RequestBody.create(MultipartBody.FORM, song.getDate_added()) : null;
        // Always sent, even when the count is 0.
        counter = RequestBody.create(MultipartBody.FORM, String.valueOf(song.getCounter()));

        if (AppUtils.isNotEmpty(song.getCoverPath())) {
            // The first seven characters of the stored path are skipped before opening the file,
            // so the path must be at least seven characters long or substring throws.
            File file = new File(song.getCoverPath().substring(7));
            if (file.exists()) {
                // create RequestBody instance from file
                RequestBody requestFile =
                        RequestBody.create(
                                MediaType.parse("image/jpeg"), file);
                // MultipartBody.Part is used to send also the actual file name
                fileB = MultipartBody.Part.createFormData("cover_art", file.getName(), requestFile);
            }
        }
        PostSongList api = ApiClient.createService(PostSongList.class, AppPreferences.getInstance().getToken());

        // Sends the local id along with the fields, and the callback receives the row position.
        api.request(name, artis, album, genre, dateAdded, counter, song.getId(),fileB)
                .enqueue(new SongSyncCallback(context, this, song, position));
    }

    private void playSongAt(int i) {
        if (musicService == null) return;
        // The bounds check also filters out -1, the value getAdapterPosition returns when the row
        // is no longer laid out.
        if (i >= 0 && i < sorter.size()) {
            SongDM sel = sorter.get(i);
            Log.d("DELETE_BUG", "play song click name " + sel.getName());
            musicService.playSong(sel);
        }
    }

    /**
     * Reads the sort preference as a pair [field, order]. For example, ["date_added", "DESC"] sets
     * sortMode to 3, which selects byDateDesc. Any order other than "ASC" means descending. A
     * field that isn't listed leaves the static sortMode at its previous value, which starts at 0.
     */
    public SongListAdapter(Context c, ArrayList<SongDM> songs) {
        this.context = c;
        this.songs = songs;
        this.selectedSongs = new ArrayList<>();
        this.musicService = PlayMusicService.getInstance(c);

        String[] sortPrefs = AppPreferences.getInstance().getSongSortPrefs();
        this.sortField = sortPrefs[0];
        this.sortOrder = sortPrefs[1];

        switch (sortField) {
            case "name":
                if (this.sortOrder.equals("ASC")) {
                    sortMode = 0;
                } else {
                    sortMode = 1;
                }
                break;
            case "date_added":
                if (this.sortOrder.equals("ASC")) {
                    sortMode = 2;
                } else {
                    sortMode = 3;
                }
                break;
            case "counter":
                if (this.sortOrder.equals("ASC")) {
                    sortMode = 4;
                } else {
                    sortMode = 5;
                }
                break;
        }

        // Filled in one batch after sortMode is set, so the initial order matches the preference.
        sorter.beginBatchedUpdates();
        sorter.addAll(songs);
        sorter.endBatchedUpdates();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sorter.size();
    }

    @Override
    public SwipeSongViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return createSongHolder(vg, viewType);
    }

    @Override
    public void onBindViewHolder(SwipeSongViewHolder holder, final int i) {
        bindSongHolder(holder, i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Returns the first character of the song name for the scrollbar's index bubble. Positions out
     * of range give a space.
     */
    @Override
    public Character getCharacterForElement(int position) {
        if (position >= 0 && position < sorter.size()) {
            SongDM song = sorter.get(position);
            return song.getName().charAt(0);
        }
        return ' ';
    }


    /**
     * A null listener is ignored, so an existing listener stays in place.
     */
    public void setEditListener(SongEditListener editListener) {
        if (editListener != null)
            this.editListener = editListener;
    }

    /**
     * If the new data sorts elsewhere, updateItemAt moves the item and raises onMoved. The
     * explicit notifyItemChanged covers the same-id case, where no change event is raised.
     */
    public void updateSong(SongDM song, int position) {
        if (song != null) {
            this.sorter.updateItemAt(position, song);
            this.notifyItemChanged(position);
        }
    }

    public interface SongEditListener {
        void onEditRequested(SongDM song, int position);
    }

    public SwipeSongViewHolder createSongHolder(ViewGroup vg, int viewType) {
        View view;
        view = LayoutInflater.from(vg.getContext()).inflate(R.layout.song_adapter, vg, false);
        return new SwipeSongViewHolder(view);
    }

    /**
     * A selected song shows only the swiped layout and skips the rest of the binding. Unselected
     * rows are bound fully and get their click handlers.
     */
    public void bindSongHolder(final SwipeSongViewHolder holder, final int i) {
        final SongDM song = sorter.get(i);

        Log.d("songlist", "obvh " + i + " " + song.getCoverPath());

        if (selectedSongs.contains(song)) {
            holder.normalLayout.setVisibility(View.GONE);
            holder.swipedLayout.setVisibility(View.VISIBLE);
        } else {
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.swipedLayout.setVisibility(View.GONE);

            // Clears any cover left over from a recycled row before the new one loads.
            holder.songImage.setImageDrawable(null);
            holder.songName.setText(song.getName());
            holder.albumName.setText(song.getArtist());
            holder.songCount.setText("(" + song.getCounter() + ")");
            AppUtils.loadImage(context, song.getCoverPath(), holder.songImage);

            // The hidden flag is stored as the text "true" or "false". Hidden songs show the check
            // mark.
            if (song.getIsHidden().equals("true")) {
                Log.d("SONG_LIST", "ishidded true " + song.getName());
                holder.checkMark.setVisibility(View.VISIBLE);
            } else {
                holder.checkMark.setVisibility(View.GONE);
            }

            holder.normalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    SongListAdapter.this.playSongAt(pos);
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (musicService == null) return;
                    // This i replaces the bound index with the position at the moment the menu
                    // opens. The menu actions below use that captured value.
                    final int i = holder.getAdapterPosition();
                    if (i >= 0 && i < sorter.size()) {
                        final SongDM sel = sorter.get(i);
                        PopupMenu popupMenu = new PopupMenu(context, holder.checkBox);

                        // The menu resource depends on the hidden flag. A value other than "true"
                        // or "false" leaves the popup with no items.
                        if (sel.getIsHidden().equals("false")) {
                            popupMenu.inflate(R.menu.slmlfragment_menu);
                        } else if (sel.getIsHidden().equals("true")) {
                            popupMenu.inflate(R.menu.slmlragment_menu_two);
                        }

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int id = item.getItemId();
                                switch (id) {
                                    case R.id.atl:
                                        musicService.addToQueue(sel);
                                        break;
                                    case R.id.atpl:
                                        // The task receives this adapter and the song.
                                        // showPlaylistPicker is the adapter method that accepts
                                        // the loaded playlists for that song.
                                        new GetPlaylistAsync(SongListAdapter.this, sel).execute(null, null, null);
                                        break;
                                    case R.id.delete:
                                        Log.d("DELETE_BUG", "delete click " + i);
                                        confirmDeleteSong(sel, i);
                                        break;
                                    case R.id.edit:
                                        if (editListener != null)
                                            editListener.onEditRequested(sel, i);
                                        break;
                                    case R.id.hide:
                                        confirmHideSong(sel, i);
                                        break;
                                    case R.id.lyrics:
                                        Intent intent = new Intent(context, ViewLyricsActivity.class);
                                        // The lyrics screen gets the name and artist joined by a
                                        // space, under the key "url".
                                        intent.putExtra("url", sel.getName() + " " + sel.getArtist());
                                        context.startActivity(intent);
                                        break;
                                    case R.id.send:
                                        Intent shareIntent = new Intent(context, PickFriendsActivity.class);
                                        // Tells the friend picker that it was opened to send this
                                        // song's title and artist.
                                        shareIntent.putExtra("SRC", "SEND_SONG");
                                        shareIntent.putExtra("title", sel.getName());
                                        shareIntent.putExtra("artist", sel.getArtist());
                                        context.startActivity(shareIntent);
                                        break;
                                    case R.id.set_status:
                                        SongActions.showSetStatusDialog(sel.getName(),context,SongListAdapter.this);
                                        break;
                                    case R.id.visible:
                                        uploadSong(sel, i);
                                        break;
                                }
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                }
            });
        }
    }

    /**
     * Shows the error text reported by SimpleDoneCallback as a toast.
     */
    @Override
    public void onDoneError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null is ignored. Otherwise all rows are replaced in one batch, sorted by the current
     * sortMode. The songs field and selectedSongs are left unchanged.
     */
    public void setSongs(ArrayList<SongDM> songs) {
        if (songs != null) {
            sorter.beginBatchedUpdates();
            sorter.clear();
            sorter.addAll(songs);
            sorter.endBatchedUpdates();
        }
    }

    /**
     * names and playLists must line up by index. One extra entry follows the names. For example,
     * with 3 names, choices 0 to 2 add the song to that playlist and choice 3 opens the create
     * dialog. A null playLists shows nothing.
     */
    public void showPlaylistPicker(final ArrayList<PlayListDM> playLists, final ArrayList<String> names, final SongDM song) {
        if (playLists != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Select one");
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.playlist_dialog_item_layout);
            adapter.addAll(names);
            adapter.add("Create new playlist");

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface di, final int which) {
                    if (which == names.size()) {
                        showCreatePlaylistDialog(song);
                    } else {
                        PlayListDM playList = playLists.get(which);
                        LocalPlaylistDatabase db = LocalPlaylistDatabase.getInstance();
                        // If the database instance is null, the choice is dropped with no message.
                        if (db != null) {
                            db.addSongToPlaylist(playList.getName(), song.getId());
                            Toast.makeText(context, song.getName() + " added to " + playList.getName(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Selecting an already selected song does nothing, so it is neither queued nor scheduled
     * twice.
     */
    public void selectSongAt(int position) {
        final SongDM song = sorter.get(position);
        if (!selectedSongs.contains(song)) {
            selectedSongs.add(song);
            if (musicService != null) {
                musicService.addToQueue(song);
            }
            notifyItemChanged(position);

            // Show the swiped state briefly, then restore the row
            Runnable pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // The song is looked up again because its position may shift during the
                    // one-second delay. A song that has since been removed is skipped.
                    int pos = sorter.indexOf(song);
                    if (pos != SortedList.INVALID_POSITION)
                        deselectSongAt(pos);
                }
            };

            handler.postDelayed(pendingRunnable, 1000);
            pendingRemovals.put(song, pendingRunnable);
        }
    }

    /**
     * Rebinding the row after removal brings back the normal layout.
     */
    public void deselectSongAt(int pos) {
        SongDM song = sorter.get(pos);
        if (selectedSongs.contains(song)) {
            selectedSongs.remove(song);
        }

        notifyItemChanged(pos);
    }

    /**
     * Positions out of range report false instead of throwing.
     */
    public boolean isSongSelectedAt(int pos) {
        if (pos >= 0 && pos < sorter.size()) {
            SongDM song = sorter.get(pos);
            return selectedSongs.contains(song);
        }
        return false;
    }

    /**
     * removeItemAt raises onRemoved, which notifies the RecyclerView. The index must still point
     * at the deleted song when this runs.
     */
    public void onSongDeleted(int at) {
        Log.d("DELETE_BUG", "song deleted " + at);
        Log.d("DELETE_BUG", "song name " + sorter.removeItemAt(at).getName());
        Toast.makeText(context, "Song deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Changes the song object in place. bindSongHolder reads the flag again when notifyItemChanged
     * rebinds the row.
     */
    public void hideSongAt(final int index) {
        SongDM s = sorter.get(index);
        s.setIsHidden("true");
        this.notifyItemChanged(index);
    }

    public void unhideSongAt(final int index) {
        SongDM s = sorter.get(index);
        s.setIsHidden("false");
        this.notifyItemChanged(index);
    }

    /**
     * Shows a fixed success toast for SimpleDoneCallback work, such as setting a song status.
     */
    @Override
    public void onDoneSuccess() {
        Toast.makeText(context, "Song status set successfully", Toast.LENGTH_SHORT).show();
    }
}
