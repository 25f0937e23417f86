package com.elvidex.songbook;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidex.songbook.services.PlayMusicService;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers for the local music and playback jobs: songs on the device, list rows, dialogs, the player. */
@Config(qualifiers = "w400dp-h1400dp")
public abstract class LocalMusicTest extends MySongsTest {

    /** Four songs on three albums, artists and genres; Gamma lasts 1.5 s, the others a minute. */
    protected void library() {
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
                return text("am_play_song").length() > 0;
            }
        });
        host.settle();
    }

    protected PlayMusicService player() {
        return PlayMusicService.getInstance(host.app);
    }

    /** Runs the app until that song plays (null: until nothing plays). */
    protected void playing(final String song) {
        until(song + " playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PlayMusicService p = player();
                return song == null ? !p.isPlaying() : p.isPlaying() && song.equals(p.getCurrentSong().getName());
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
            out.add(((TextView) list.getChildAt(i).findViewById(id(textId))).getText().toString());
        }
        return out;
    }

    /** The first view of that type in the tree. */
    protected static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The dialog on screen. */
    protected static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog");
        return d.getWindow().getDecorView();
    }

    /** Taps the row of the dialog's list that shows the text. */
    protected void pick(String text) {
        ListView list = first(dialog(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(list.getChildAt(i), i, i);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in the dialog");
    }
}
