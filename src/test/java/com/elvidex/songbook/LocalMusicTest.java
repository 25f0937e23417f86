/*
 * Base class for the tests on local music and playback. It puts a fixed four-song library on the
 * device, signs in, and waits until the main screen's scan has picked a song. It also adds readers
 * that go by view id name: a view's text, the texts of a list's rows in order, and the dialog on
 * screen with a way to tap a row of its list. A tall screen is configured so that more of each
 * list is laid out as child views, which are the only rows these readers can see.
 */
package com.elvidex.songbook;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The local music and playback jobs: their library on the device, a list's texts, the dialog on screen and its list. */
@Config(qualifiers = "w400dp-h1400dp")
public abstract class LocalMusicTest extends HostTest {

    /** Four songs on three albums, artists and genres; Gamma lasts 1.5 s, the others a minute. */
    protected void library() {
        // The arguments are title, artist, album, genre and duration in ms. Alpha and Gamma share
        // an artist, album and genre, which leaves three of each.
        host.addSong("Alpha", "Ann", "First", "Rock", 60000);
        host.addSong("Beta", "Bob", "Second", "Jazz", 60000);
        host.addSong("Gamma", "Ann", "First", "Rock", 1500);
        host.addSong("Delta", "Cid", "Third", "Pop", 60000);
    }

    /** Puts the library on the device, signs in and waits until the main screen's scan has chosen the first song. */
    protected void signInWithLibrary(String id, String name) {
        library();
        signInToMain(id, name);
        until("the scan", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-empty am_play_song is the sign that the scan has chosen a song.
                return text("am_play_song").length() > 0;
            }
        });
        host.settle();
    }

    /** The text that a view (id name) shows. */
    protected String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The texts of the views (id name) in a list (id name), in the order shown. */
    protected List<String> texts(String listId, String textId) {
        ViewGroup list = (ViewGroup) host.view(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child order is the order shown, and only rows that are laid out are read. A row
            // without the text view throws.
            out.add(((TextView) list.getChildAt(i).findViewById(id(textId))).getText().toString());
        }
        return out;
    }

    /** The dialog on screen. */
    protected static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails at once, without waiting, when there is no dialog or it has been dismissed.
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog");
        return d.getWindow().getDecorView();
    }

    /** Taps the row of the dialog's list that shows the text. */
    protected void pick(String text) {
        ListView list = first(dialog(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared by their string form, so a null item reads as "null".
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(list.getChildAt(i), i, i);
                host.settle();
                return;
            }
        }
        // No match means no such row, and the test fails.
        throw new AssertionError("no row " + text + " in the dialog");
    }
}
