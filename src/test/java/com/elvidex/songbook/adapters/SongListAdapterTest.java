/*
 * Drives the song list's per-song menu against the fake server and local storage. It covers hiding
 * an uploaded song, making a hidden song visible, deleting a song, and a queue swipe racing a
 * reload of the list. Songs are put on the device with host.addSong before sign-in, and uploaded
 * waits for their sync. local reads the stored row by its local id, so server and local state can
 * be compared after each action.
 */
package com.elvidex.songbook.adapters;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class SongListAdapterTest extends HostTest {

    @Test
    public void hidingASongInTheSessionOfItsUploadDeletesItsServerCopyAndMarksItHidden() {
        final long moon = host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        signInToMain("11301", "Eve");
        uploaded(moon);
        host.settle();    // the finished sync has the list read again, with the song's server id
        // The server id is captured before hiding, because hiding deletes the copy it names.
        String copy = local(moon).getServer_id();
        songMenu("Blue Moon", "Hide");
        confirm();
        until("the hiding", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isHidden is stored as a string, so the wait compares it with "true".
                return "true".equals(local(moon).getIsHidden());
            }
        });
        // Hiding removes the server copy and marks the row removed, yet the row stays in the list
        // with its hidden mark visible.
        assertNull(host.server.songs.byId(copy));
        assertEquals("true", local(moon).getIs_removed());
        assertEquals(View.VISIBLE, row("fslml_recycler_view", "Blue Moon").findViewById(id("sa_checksong")).getVisibility());
    }

    @Test
    public void makingAHiddenSongVisibleUploadsItAndItStaysVisible() {
        final long sun = host.addSong("Red Sun", "Bob", "Suns", "Rock", 1000);
        // signInToHideList stops on the hide-songs screen, where ticking the song's checkbox hides
        // it before main opens.
        signInToHideList("11302", "Fay");
        tap(row("ahs_recycler_view", "Red Sun"), "csl_cb");
        host.click("ahs_hidesongs_btn");
        reach(MainActivity.class);
        songMenu("Red Sun", "Make visible");
        uploaded(sun);
        Accounts.Account me = host.server.accounts.byContact("11302");
        assertEquals(1, host.server.songs.of(me).size());
        // localId links the server copy back to the local row.
        assertEquals(sun, host.server.songs.of(me).get(0).localId());
        // A visible song's hidden mark is gone.
        assertEquals(View.GONE, row("fslml_recycler_view", "Red Sun").findViewById(id("sa_checksong")).getVisibility());
        // the next start lists it as visible, and its sync keeps the server copy
        reopen();
        assertEquals(View.GONE, row("fslml_recycler_view", "Red Sun").findViewById(id("sa_checksong")).getVisibility());
        host.settle();
        // The sync after the restart keeps exactly one server copy and adds no second one.
        assertEquals(1, host.server.songs.of(me).size());
    }

    @Test
    public void aSongSwipedIntoTheQueueThatLeavesTheListWithinASecondLeavesTheListWorking() throws InterruptedException {
        long moon = host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        host.addSong("Red Sun", "Bob", "Suns", "Rock", 1000);
        signInToMain("11304", "Hal");
        row("fslml_recycler_view", "Red Sun");
        SongListAdapter adapter = (SongListAdapter) ((RecyclerView) host.view("fslml_recycler_view")).getAdapter();
        adapter.selectSongAt(1);    // Red Sun's row swiped into the queue
        adapter.setSongs(new ArrayList<>(Collections.singletonList(local(moon))));    // the list read again without it
        // The wait of just over a second lets the delayed handling of the swiped song run after
        // that song has left the list; a count of one shows the adapter kept working.
        Thread.sleep(1100);
        host.settle();
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void deletingASongRemovesItsFileAndTheNextSyncItsServerCopy() {
        final long moon = host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        // The song's file is expected in the public music folder, named after its title with the
        // space replaced by an underscore.
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Blue_Moon.mp3");
        signInToMain("11303", "Gil");
        uploaded(moon);
        final String copy = local(moon).getServer_id();
        songMenu("Blue Moon", "Delete");
        confirm();
        until("the file's deletion", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !file.exists();
            }
        });
        assertEquals("Song deleted", ShadowToast.getTextOfLatestToast());
        // Deleting removes only the file at once; the server copy survives until a later sync.
        assertNotNull(host.server.songs.byId(copy));
        // Reopening starts that sync, which must remove both the server copy and the local row.
        reopen();
        until("the server copy's removal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.server.songs.byId(copy) == null && local(moon) == null;
            }
        });
    }
}
