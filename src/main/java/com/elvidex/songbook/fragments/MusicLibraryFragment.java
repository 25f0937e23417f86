/*
 * Hosts five child list fragments (songs, albums, artists, genres, playlists) in one frame behind
 * a row of tab labels, with the currentTab string tracking which one is showing. When the view is
 * created, restoreTab adds the tab saved under "type", or the song tab by default. Later taps go
 * through onClick to switchTab, which greys the old label, swaps the frame content and highlights
 * the new one. The options button opens a menu that depends on currentTab, and the chosen sort
 * settings are stored in AppPreferences. The resumed flag gates both refreshing and the song sort
 * dialog.
 */
package com.elvidex.songbook.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.activities.BaseActivity;
import com.swinguff.android.R;

/**
 * The fragment is its own click listener, so one onClick dispatches by view id for every tab label
 * and the options button.
 */
public class MusicLibraryFragment extends Fragment implements View.OnClickListener {


    private String argument1;
    private String argument2;

    /**
     * Set in onAttach only when the host context implements RefreshListener, and cleared in
     * onDetach, so it may be null; the refresh menu item checks for that before calling.
     */
    private RefreshListener refreshListener;

    /**
     * The selected tab's label is drawn in text_color and the previously selected one is set back
     * to dark_gray by switchTab.
     */
    TextView songTab, albumTab, artistTab, genreTab, playlistTab;
    RelativeLayout optionsButton;

    FrameLayout framesLayout;

    /**
     * Each child fragment is created on first use and then kept in its field, so switching back to
     * a tab reuses the same instance.
     */
    SongListFragment songFragment;
    AlbumListFragment albumFragment;
    ArtistListFragment artistFragment;
    GenreListFragment genreFragment;
    PlayListFragment playlistFragment;

    /**
     * Holds one of "SONG", "ALBUM", "ARTIST", "GENRE" or "PLAYLIST". It decides what
     * refreshCurrentTab, applySortOrder and the options menu act on, and it is written to the
     * saved state under "type".
     */
    String currentTab;

    Context context;

    /**
     * Also serves as a marker: the show methods add a child only while this is null, and the
     * select methods replace the frame content only once it is non-null, that is, after the first
     * add.
     */
    FragmentTransaction fragmentTransaction;

    /**
     * True from onCreateView or onResume until onPause.
     */
    boolean resumed;

    /**
     * Shows a one-time note over the options button. This happens only when the song list reports
     * its swipe hint is shown, isHideIntro returns true, and no intro flag is yet stored under
     * this class's name. It then stores that flag so later calls skip the note.
     */
    private void showRefreshNote() {
        if (songFragment != null && songFragment.isSwipeHintShown()) {
            if (AppPreferences.getInstance().isHideIntro() && !AppPreferences.getInstance().isIntroFlagSet(this.getClass().getName())) {
                // The cast requires the host activity to be a BaseActivity; any other host raises
                // ClassCastException here.
                AppUtils.showShowcaseWithListener((BaseActivity) context, optionsButton, "Note", context.getString(R.string.refresh_btn_info), null);
                AppPreferences.getInstance().setIntroFlag(this.getClass().getName(), true);
            }
        }
    }

    /**
     * Used for the first display and for restoring the song tab. It adds the song list to
     * fml_frames only if no transaction exists yet, then marks SONG as current and loads songs
     * through refreshCurrentTab.
     */
    private void showSongFragment() {
        if (songFragment == null)
            songFragment = SongListFragment.newInstance();
        if (fragmentTransaction == null) {
            // Any exception from starting or committing the add is caught and dropped, so
            // currentTab is still set and refreshCurrentTab still runs. commitAllowingStateLoss
            // lets the commit proceed even after the state has been saved.
            try {
                fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fml_frames, songFragment).commitAllowingStateLoss();
            } catch (Exception e) {

            }
        }
        currentTab = "SONG";
        refreshCurrentTab();
    }

    /**
     * Same pattern as showSongFragment but for albums, using a plain commit; unlike the song
     * version, it does not call refreshCurrentTab afterwards.
     */
    private void showAlbumFragment() {
        if (albumFragment == null)
            albumFragment = AlbumListFragment.newInstance();

        if (fragmentTransaction == null) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fml_frames, albumFragment).commit();

        }
        currentTab = "ALBUM";
    }

    private void showArtistFragment() {
        if (artistFragment == null)
            artistFragment = ArtistListFragment.newInstance();

        if (fragmentTransaction == null) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fml_frames, artistFragment).commit();
        }
        currentTab = "ARTIST";
    }

    private void showGenreFragment() {
        if (genreFragment == null)
            genreFragment = GenreListFragment.newInstance();

        if (fragmentTransaction == null) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fml_frames, genreFragment).commit();
        }
        currentTab = "GENRE";
    }

    private void showPlaylistFragment() {
        if (playlistFragment == null)
            playlistFragment = PlayListFragment.newInstance();
        if (fragmentTransaction == null) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fml_frames, playlistFragment).commit();
        }
        currentTab = "PLAYLIST";
    }


    /**
     * Swaps the frame content to the song list, creating it if needed, and highlights its label.
     * switchTab has already greyed the previous label.
     */
    private void selectSongTab() {
        if (songFragment == null) {
            songFragment = SongListFragment.newInstance();
        }
        // The replace happens only after an initial add has stored a transaction; before that,
        // only currentTab and the label colour change.
        if (fragmentTransaction != null) {
            // A new transaction is begun because a FragmentTransaction can be committed only once;
            // the field just keeps the latest one.
            fragmentTransaction = getChildFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.fml_frames, songFragment);

            fragmentTransaction.commit();
        }
        currentTab = "SONG";
        songTab.setTextColor(context.getResources().getColor(R.color.text_color));
    }

    /**
     * Album counterpart of selectSongTab: it lazily creates the album list, replaces the frame
     * content once a transaction exists, then marks ALBUM current and highlights its label.
     */
    private void selectAlbumTab() {
        if (albumFragment == null) {
            albumFragment = AlbumListFragment.newInstance();
        }

        if (fragmentTransaction != null) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.fml_frames, albumFragment);

            fragmentTransaction.commit();


        }
        currentTab = "ALBUM";
        albumTab.setTextColor(context.getResources().getColor(R.color.text_color));
    }

    /**
     * Artist counterpart of selectSongTab, with the same replace condition and label highlighting.
     */
    private void selectArtistTab() {
        if (artistFragment == null)
            artistFragment = ArtistListFragment.newInstance();

        if (fragmentTransaction != null) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.fml_frames, artistFragment);
            fragmentTransaction.commit();

        }
        currentTab = "ARTIST";
        artistTab.setTextColor(context.getResources().getColor(R.color.text_color));
    }

    /**
     * Genre counterpart of selectSongTab, with the same replace condition and label highlighting.
     */
    private void selectGenreTab() {
        if (genreFragment == null) {
            genreFragment = GenreListFragment.newInstance();
        }

        if (fragmentTransaction != null) {

            fragmentTransaction = getChildFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.fml_frames, genreFragment);

            fragmentTransaction.commit();


        }
        currentTab = "GENRE";
        genreTab.setTextColor(context.getResources().getColor(R.color.text_color));
    }

    /**
     * Playlist counterpart of selectSongTab, with the same replace condition and label
     * highlighting.
     */
    private void selectPlaylistTab() {
        if (playlistFragment == null)
            playlistFragment = PlayListFragment.newInstance();
        if (fragmentTransaction != null) {

            fragmentTransaction = getChildFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.fml_frames, playlistFragment);

            fragmentTransaction.commit();

        }
        currentTab = "PLAYLIST";
        playlistTab.setTextColor(context.getResources().getColor(R.color.text_color));
    }

    /**
     * Asks the song list to rebuild its adapter and does nothing if the song list was never
     * created. The sort dialog calls it after saving new preferences, so the list picks them up.
     */
    public void reloadSongs() {
        if (songFragment != null) {
            songFragment.refreshAdapter();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled by back or outside touches, so only its OK or
     * Cancel button closes it. It preselects radio buttons from the stored song sort preferences,
     * and on OK it saves the new choice and reloads songs. Nothing happens while the fragment is
     * paused.
     */
    private void showSortDialog() {
        if (resumed) {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setCancelable(false);
            final View dialogView = LayoutInflater.from(context).inflate(R.layout.song_sorting_dialog, null, false);
            dialog.setView(dialogView);

            final RadioGroup orderGroup = (RadioGroup) dialogView.findViewById(R.id.rg_order);
            final RadioGroup typeGroup = (RadioGroup) dialogView.findViewById(R.id.rg_type);
            Button okButton = (Button) dialogView.findViewById(R.id.ssd_ok_btn);
            Button cancelButton = (Button) dialogView.findViewById(R.id.ssd_cancel_btn);

            // Element 0 is the sort field and element 1 the direction. When this is null, no
            // buttons are preselected.
            final String[] sortPrefs = AppPreferences.getInstance().getSongSortPrefs();

            if (sortPrefs != null) {
                Log.d("SORT_SONGS", sortPrefs[0] + " " + sortPrefs[1]);
                // Any direction other than "ASC" selects the descending button.
                if(sortPrefs[1].equals("ASC")) {
                    orderGroup.check(R.id.asc_rb);
                }else{
                    orderGroup.check(R.id.desc_rb);
                }
                // Maps the stored field to a button: "name" selects alphabetical, "date_added"
                // selects date, and anything else selects counter. For example, {"date_added",
                // "DESC"} checks date_rb and desc_rb.
                if(sortPrefs[0].equals("name")){
                    typeGroup.check(R.id.alpha_rb);
                }else if(sortPrefs[0].equals("date_added")){
                    typeGroup.check(R.id.date_rb);
                }else{
                    typeGroup.check(R.id.counter_rb);
                }
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int orderID = orderGroup.getCheckedRadioButtonId();
                    int typeID = typeGroup.getCheckedRadioButtonId();

                    RadioButton orderRB = (RadioButton) dialogView.findViewById(orderID);
                    RadioButton typeRB = (RadioButton) dialogView.findViewById(typeID);

                    String order = orderRB.getText().toString();
                    String type = typeRB.getText().toString();

                    // The field is chosen by comparing the checked button's label with the
                    // alpha_wise and date_wise strings, so the labels must match those resources;
                    // any other label maps to "counter".
                    String sortField = type.equals(context.getResources().getString(R.string.alpha_wise)) ? "name" : (type.equals(context.getResources().getString(R.string.date_wise)) ? "date_added" : "counter");
                    // sortField holds the sort field and sortDirection the direction. They are passed field
                    // first and direction second, the same order the dialog reads them from
                    // sortPrefs.
                    String sortDirection = order.equals(context.getResources().getString(R.string.asc)) ? "ASC" : "DESC";

                    // Preferences are written before reloadSongs so that the song list reloads
                    // with the new order.
                    AppPreferences.getInstance().setSongSortPrefs(sortField, sortDirection);
                    dialog.dismiss();
                    reloadSongs();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds a popup anchored on the options button. On the song tab it offers refresh, play-all
     * and the sort dialog. On every other tab it offers only a sort item that opens an
     * ascending/descending submenu.
     */
    private void showOptionsMenu() {
        PopupMenu popupMenu = new PopupMenu(context, optionsButton);
        // Dereferences currentTab, so it must already be set; restoreTab does that when the view
        // is created.
        if (currentTab.equals("SONG")) {

            popupMenu.inflate(R.menu.mlfragment_menu);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.refresh_list:
                            // The refresh goes to the host through RefreshListener rather than to
                            // the song list directly.
                            if (refreshListener != null) {
                                refreshListener.refreshSongs();
                            }
                            break;
                        case R.id.playall:
                            if (songFragment != null) {
                                songFragment.playAll();
                            }
                            break;

                        case R.id.sort:
                            showSortDialog();
                            break;
                    }
                    return false;
                }
            });
        } else {

            popupMenu.inflate(R.menu.mlfragment_album_menu);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.sort:
                            // A second popup is anchored on the same button; its asc and dsc items
                            // pass "ASC" or "DESC" to applySortOrder for whichever tab is current.
                            final PopupMenu sortMenu = new PopupMenu(context, optionsButton);
                            sortMenu.inflate(R.menu.mlfrag_album_sub_menu);
                            sortMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem menuItem) {
                                    switch (menuItem.getItemId()) {
                                        case R.id.asc:
                                            applySortOrder("ASC");
                                            break;
                                        case R.id.dsc:
                                            applySortOrder("DESC");
                                            break;
                                    }
                                    return false;
                                }
                            });

                            sortMenu.show();
                            break;
                    }


                    return false;
                }
            });
        }
        popupMenu.show();

    }

    /**
     * Creates the fragment with no arguments, so onCreate finds getArguments() null.
     */
    public static MusicLibraryFragment newInstance() {
        return new MusicLibraryFragment();
    }

    /**
     * Stores the direction for the current tab's list and refreshes that list if it exists. Genres
     * use rebuildAdapter, while the others use refreshAdapter. For "SONG" or any other value,
     * nothing is stored.
     */
    private void applySortOrder(String sortOrder) {
        switch (currentTab) {
            case "ARTIST":
                AppPreferences.getInstance().setArtistSortOrder(sortOrder);
                if (artistFragment != null)
                    artistFragment.refreshAdapter();
                break;
            case "ALBUM":
                AppPreferences.getInstance().setAlbumsSortOrder(sortOrder);
                if (albumFragment != null)
                    albumFragment.refreshAdapter();
                break;
            case "GENRE":
                AppPreferences.getInstance().setGenreSortOrder(sortOrder);
                if (genreFragment != null)
                    genreFragment.rebuildAdapter();
                break;
            case "PLAYLIST":
                AppPreferences.getInstance().setPlaylistSortOrder(sortOrder);
                if (playlistFragment != null)
                    playlistFragment.refreshAdapter();
                break;
        }
    }

    /**
     * With no saved state, the song tab is shown. Otherwise the tab named under "type" is shown,
     * falling back to songs when the key is missing. A saved name outside the five cases shows
     * nothing and leaves currentTab unchanged.
     */
    private void restoreTab(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Log.d("SONG_REFRESH_BUG", "resume data music library frag");
            showSongFragment();
        } else {
            // The key matches the one written in onSaveInstanceState.
            String tab = savedInstanceState.getString("type");
            if (tab != null) {

                switch (tab) {
                    case "SONG":
                        showSongFragment();
                        break;
                    case "ALBUM":
                        showAlbumFragment();
                        break;
                    case "ARTIST":
                        showArtistFragment();
                        break;
                    case "GENRE":
                        showGenreFragment();
                        break;
                    case "PLAYLIST":
                        showPlaylistFragment();
                        break;
                }
            } else {
                showSongFragment();
            }
        }
    }

    /**
     * The two switches must stay in this order: the greying step reads currentTab before the
     * select method overwrites it. Only the song tab triggers a reload here.
     */
    private void switchTab(int subTabClicked) {
        // Grey out the tab that was selected before
        switch (currentTab) {
            case "SONG":

                songTab.setTextColor(context.getResources().getColor(R.color.dark_gray));

                break;
            case "ALBUM":

                albumTab.setTextColor(context.getResources().getColor(R.color.dark_gray));

                break;
            case "ARTIST":

                artistTab.setTextColor(context.getResources().getColor(R.color.dark_gray));

                break;
            case "GENRE":

                genreTab.setTextColor(context.getResources().getColor(R.color.dark_gray));

                break;
            case "PLAYLIST":

                playlistTab.setTextColor(context.getResources().getColor(R.color.dark_gray));

                break;
        }

        // Dispatches on the tapped label's view id; an id not listed leaves the frame and
        // currentTab as they are.
        switch (subTabClicked) {

            case R.id.fml_albumtitle_tv:

                selectAlbumTab();
                break;
            case R.id.fml_artisttitle_tv:

                selectArtistTab();
                break;
            case R.id.fml_genretitle_tv:

                selectGenreTab();

                break;
            case R.id.fml_playlisttitle_tv:

                selectPlaylistTab();

                break;
            case R.id.fml_songtitle_tv:

                selectSongTab();
                // currentTab is now "SONG", so this reaches songFragment.loadSongs().
                refreshCurrentTab();

                break;
        }

    }

    // Inflates the tab bar and shows the saved or default tab
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity is kept as the context for colours, strings, dialogs and popups for the
        // rest of the fragment's life.
        context = getActivity();

        View rootView = inflater.inflate(R.layout.fragment_music_library_ma, container, false);

        songTab = (TextView) rootView.findViewById(R.id.fml_songtitle_tv);
        albumTab = (TextView) rootView.findViewById(R.id.fml_albumtitle_tv);
        artistTab = (TextView) rootView.findViewById(R.id.fml_artisttitle_tv);
        genreTab = (TextView) rootView.findViewById(R.id.fml_genretitle_tv);
        playlistTab = (TextView) rootView.findViewById(R.id.fml_playlisttitle_tv);
        optionsButton = (RelativeLayout) rootView.findViewById(R.id.fml_options_ib);

        framesLayout = (FrameLayout) rootView.findViewById(R.id.fml_frames);

        // Set before restoreTab so that the showSongFragment path, through refreshCurrentTab,
        // loads songs before onResume has run.
        resumed = true;


        // Children are added into fml_frames, which lives in the view returned below.
        restoreTab(savedInstanceState);

        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing RefreshListener receives refresh requests; otherwise the field
        // stays null.
        if (context instanceof RefreshListener) {
            refreshListener = (RefreshListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // param1 and param2 are read only when getArguments() returns a bundle; otherwise both fields stay
        // null.
        if (getArguments() != null) {
            argument1 = getArguments().getString("param1");
            argument2 = getArguments().getString("param2");
        }
    }

    /**
     * Public entry point that reloads the current tab's list if it exists. Genres use fetchGenres,
     * and the playlist tab has no reload. Nothing happens while the fragment is paused.
     */
    public void refreshCurrentTab() {
        if (resumed) {
            switch (currentTab) {
                case "SONG":
                    if (songFragment != null)
                        songFragment.loadSongs();
                    break;
                case "ALBUM":
                    if (albumFragment != null)
                        albumFragment.loadAlbums();
                    break;
                case "ARTIST":
                    if (artistFragment != null)
                        artistFragment.loadArtists();
                    break;
                case "GENRE":
                    if (genreFragment != null)
                        genreFragment.fetchGenres();
                    break;
                case "PLAYLIST":
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so no call reaches a host that is no longer attached.
        refreshListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so songFragment has already been set when the song tab was
        // shown.
        showRefreshNote();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the tab name that restoreTab will read back.
        super.onSaveInstanceState(outState);
        // Read back by restoreTab under the same key.
        outState.putString("type", currentTab);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Until onResume runs again, refreshCurrentTab and showSortDialog do nothing.
        resumed = false;
    }

    @Override
    public void onClick(View v) {
        // Each label id is passed straight to switchTab, and the options button opens the menu.
        switch (v.getId()) {
            case R.id.fml_songtitle_tv:
                switchTab(R.id.fml_songtitle_tv);
                break;
            case R.id.fml_albumtitle_tv:
                switchTab(R.id.fml_albumtitle_tv);
                break;

            case R.id.fml_artisttitle_tv:
                switchTab(R.id.fml_artisttitle_tv);
                break;

            case R.id.fml_genretitle_tv:
                switchTab(R.id.fml_genretitle_tv);

                break;

            case R.id.fml_playlisttitle_tv:
                switchTab(R.id.fml_playlisttitle_tv);
                break;
            case R.id.fml_options_ib:
                showOptionsMenu();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Listeners are attached here and not where the views are inflated, so taps are handled
        // only after onResume has run.
        songTab.setOnClickListener(this);
        albumTab.setOnClickListener(this);
        artistTab.setOnClickListener(this);
        genreTab.setOnClickListener(this);
        playlistTab.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Implemented by the host context. refreshSongs is called from the song tab's refresh menu item.
     */
    public interface RefreshListener {
        /**
         * Called when the song tab's refresh menu item is chosen.
         */
        void refreshSongs();
    }


}
