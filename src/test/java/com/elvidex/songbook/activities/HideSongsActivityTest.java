/*
 * Checks that hiding a song marks the local record removed and deletes its server copy at the next
 * sync. Hiding may start from the privacy menu's screen or from the song's own menu, and other
 * songs' copies must stay. until polls its condition, so the tests wait on the sync rather than on
 * a fixed delay.
 */
package com.elvidex.songbook.activities;

import com.elvidex.songbook.HostTest;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;

public class HideSongsActivityTest extends HostTest {

    /** Ticks the song on the privacy menu's Hide songs screen and hides it. */
    private void hideOnThePrivacyScreen(String song) {
        mainMenu("privacy");
        reach(HideSongsActivity.class);
        tap(row("ahs_recycler_view", song), "csl_cb");
        host.click("ahs_hidesongs_btn");
        reach(MainActivity.class);
    }

    @Test
    public void songsHiddenFromThePrivacyMenuLoseTheirServerCopyAtTheSyncThatFollows() {
        final long moon = host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        long sun = host.addSong("Red Sun", "Bob", "Suns", "Rock", 1000);
        signInToMain("11951", "Ola");
        uploaded(moon);
        uploaded(sun);
        // The server id is read before hiding, because the server copy is looked up by it once the
        // local record is marked removed.
        final String copy = local(moon).getServer_id();
        hideOnThePrivacyScreen("Blue Moon");
        until("the server copy's removal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the server deletion and the local is_removed flag must be seen; the flag is
                // stored as the string true.
                return host.server.songs.byId(copy) == null && "true".equals(local(moon).getIs_removed());
            }
        });
        // The song that was not ticked keeps its server copy.
        assertNotNull(host.server.songs.byId(local(sun).getServer_id()));
    }

    @Test
    public void aSongHiddenThenMadeVisibleCanBeHiddenAgain() {
        final long moon = host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        signInToMain("11952", "Pia");
        uploaded(moon);
        host.settle();
        songMenu("Blue Moon", "Hide");
        confirm();
        until("the hiding", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "true".equals(local(moon).getIs_removed());
            }
        });
        songMenu("Blue Moon", "Make visible");
        uploaded(moon);
        // The id is read again after the re-upload, so the second check looks for the copy the
        // song holds now.
        final String copy = local(moon).getServer_id();
        assertNotNull(host.server.songs.byId(copy));
        // The second hiding goes through the privacy screen, so a song made visible must be
        // tickable there again.
        hideOnThePrivacyScreen("Blue Moon");
        until("the server copy's removal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.server.songs.byId(copy) == null;
            }
        });
    }
}
