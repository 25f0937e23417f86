/*
 * Drives the local music library screens over a device library seeded through LocalMusicTest. It
 * covers the first scan and a later rescan, an empty library, browsing albums, artists and genres,
 * sorting, and playlists. The expected lists imply a seed of four songs, Alpha, Beta, Delta and
 * Gamma, over albums First to Third, artists Ann, Bob and Cid, and genres Jazz, Pop and Rock.
 */
package com.elvidex.songbook.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.elvidex.songbook.LocalMusicTest;
import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.activities.SemiSongListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MusicLibraryFragmentTest extends LocalMusicTest {

    @Test
    public void firstScanListsTheSongsAndTheNextStartAnnouncesAndListsNewOnes() {
        // The library is seeded before signing in so the first scan finds it, and the first run
        // passes through the hide songs screen before MainActivity.
        library();
        signInToHideList("3101", "Ann Lee");
        row("ahs_recycler_view", "Delta");    // the first run offers the scanned songs to hide
        host.click("ahs_hidesongs_btn");
        reach(MainActivity.class);
        row("fslml_recycler_view", "Gamma");
        assertEquals(Arrays.asList("Alpha", "Beta", "Delta", "Gamma"), texts("fslml_recycler_view", "sa_song_name"));
        host.addSong("Epsilon", "Dee", "Fourth", "Folk", 60000);
        // Relaunching after one song was added makes the rescan count it, announce it and reload
        // the list.
        host.launch();
        assertTrue(host.describe(), host.describe().contains("1 new songs detected"));
        row("fslml_recycler_view", "Epsilon");    // the rescan's reload lists it
    }

    @Test
    public void anEmptyLibraryShowsNoSongsAndNoPlayer() {
        signInToMain("3102", "Bob");
        assertTrue(host.describe().contains("No songs found."));
        // With no songs, the player toggle is absent from the described views.
        assertFalse(host.describe().contains("am_toggle_tbn"));
        host.click("fml_albumtitle_tv");
        assertEquals(0, texts("falml_recycler_view", "aa_album_name").size());
    }

    @Test
    public void browsesAlbumsArtistsAndGenresKeepsTheOpenTabAndOpensOneAlsoWhenRestored() {
        signInWithLibrary("3103", "Cy");
        host.click("fml_albumtitle_tv");
        assertEquals(Arrays.asList("First", "Second", "Third"), texts("falml_recycler_view", "aa_album_name"));
        host.click("fml_genretitle_tv");
        assertEquals(Arrays.asList("Jazz", "Pop", "Rock"), texts("fglml_recycler_view", "aa_album_name"));
        // the open tab is kept for a recreated screen
        Bundle state = new Bundle();
        // Only MusicLibraryFragment writes into the bundle, and its type entry records the open
        // genre tab as GENRE.
        for (Fragment f : ((MainActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MusicLibraryFragment) f.onSaveInstanceState(state);
        }
        assertEquals("GENRE", state.getString("type"));
        host.click("fml_artisttitle_tv");
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), texts("farlml_recycler_view", "aa_album_name"));
        tap(row("farlml_recycler_view", "Ann"), "aa_card");
        assertTrue(host.top() instanceof SemiSongListActivity);
        assertEquals(Arrays.asList("Alpha", "Gamma"), texts("assl_recycler_view", "sa_song_name"));
        // a screen turned before its songs had come is created again from a saved state without a list
        ActivityController<? extends Activity> turned = host.stack.remove(host.stack.size() - 1);
        turned.pause().stop().destroy();
        host.stack.add(Robolectric.buildActivity(SemiSongListActivity.class, turned.get().getIntent()).setup(new Bundle()));
        host.settle();
        assertEquals(Arrays.asList("Alpha", "Gamma"), texts("assl_recycler_view", "sa_song_name"));
    }

    @Test
    public void sortsSongsByNameAndPlayCountAndAlbumsDescending() {
        signInWithLibrary("3104", "Di");
        host.click("fml_albumtitle_tv");
        // Sort from the options menu leads to a second menu, anchored on fml_frames, that picks
        // the direction.
        menu(host.view("fml_options_ib"), "Sort");
        menu(host.view("fml_frames"), "Descending");
        assertEquals(Arrays.asList("Third", "Second", "First"), texts("falml_recycler_view", "aa_album_name"));
        menu(host.view("fml_options_ib"), "Sort");
        menu(host.view("fml_frames"), "Ascending");
        assertEquals(Arrays.asList("First", "Second", "Third"), texts("falml_recycler_view", "aa_album_name"));
        host.click("fml_songtitle_tv");
        tap(row("fslml_recycler_view", "Gamma"), "sa_normal");
        playing("Alpha");    // Gamma ended and was counted
        menu(host.view("fml_options_ib"), "Sort");
        // Descending by name reverses the four songs to Gamma, Delta, Beta, Alpha.
        host.click("desc_rb");
        host.click("alpha_rb");
        host.click("ssd_ok_btn");
        assertEquals(Arrays.asList("Gamma", "Delta", "Beta", "Alpha"), texts("fslml_recycler_view", "sa_song_name"));
        // Switching to albums and back shows the songs list again before sorting it by play count.
        host.click("fml_albumtitle_tv");
        host.click("fml_songtitle_tv");
        menu(host.view("fml_options_ib"), "Sort");
        host.click("counter_rb");
        host.click("ssd_ok_btn");
        // Gamma is the only song that was played, so it leads when sorted by count.
        assertEquals("Gamma", texts("fslml_recycler_view", "sa_song_name").get(0));
    }

    @Test
    public void createsAPlaylistAddsSongsOpensItAndDeletesIt() {
        signInWithLibrary("3105", "Eve");
        songMenu("Alpha", "Add to playlist");
        pick("Create new playlist");
        // Confirming with an empty name keeps the dialog open and sets an error on its text field.
        confirm();
        assertEquals("Enter valid name", first(dialog(), EditText.class).getError().toString());
        first(dialog(), EditText.class).setText("Road");
        confirm();
        songMenu("Beta", "Add to playlist");
        pick("Road");
        assertEquals("Beta added to Road", ShadowToast.getTextOfLatestToast());
        host.click("fml_playlisttitle_tv");
        tap(row("fplml_recycler_view", "Road"), "aa_card");
        assertEquals(Arrays.asList("Alpha", "Beta"), texts("assl_recycler_view", "sa_song_name"));
        host.back();
        // The playlist row's options hang on album_adap_cb; after the delete, switching tabs away
        // and back shows no playlists.
        menu(row("fplml_recycler_view", "Road").findViewById(id("album_adap_cb")), "Delete");
        confirm();
        host.click("fml_albumtitle_tv");
        host.click("fml_playlisttitle_tv");
        assertEquals(0, texts("fplml_recycler_view", "aa_album_name").size());
    }
}
