/*
 * Plays a synced song from the main song list and checks what reaches the server. The server
 * copy's play count rises to one in both tests. The account's status becomes the song's title only
 * when the status setting is not manual. Each test uploads the song, reopens the app, taps the
 * row's play area and then waits on the server copy's counter.
 */
package com.elvidex.songbook.services;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.HostTest;

import org.junit.Test;

import java.util.concurrent.Callable;

import songbook.server.Accounts;
import songbook.server.Songs;

import static org.junit.Assert.assertEquals;

public class NowPlayingTest extends HostTest {

    @Test
    public void aSongPlayedToItsEndSendsItsPlayCountAndTheStatus() {
        final long moon = host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        signInToMain("11501", "Jo");
        uploaded(moon);
        reopen();
        // After uploaded(moon), the local row holds its server id. That id finds the server copy
        // whose counter is polled below.
        final Songs.Song copy = host.server.songs.byId(local(moon).getServer_id());
        final Accounts.Account me = host.server.accounts.byContact("11501");
        tap(row("fslml_recycler_view", "Blue Moon"), "sa_normal");
        until("the play count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return copy.counter() == 1;
            }
        });
        // The local counter is checked after the wait as well, so both sides must have counted the
        // same single play.
        assertEquals(1, local(moon).getCounter());
        assertEquals("Blue Moon", host.server.songs.status(me));
    }

    @Test
    public void withTheManualStatusSettingOnlyThePlayCountIsSent() {
        final long moon = host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        signInToMain("11502", "Kai");
        // as the profile screen's status switch sets it
        AppPreferences.getInstance().setStatusSetting("status_manual");
        uploaded(moon);
        reopen();
        final Songs.Song copy = host.server.songs.byId(local(moon).getServer_id());
        tap(row("fslml_recycler_view", "Blue Moon"), "sa_normal");
        until("the play count", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return copy.counter() == 1;
            }
        });
        // With the manual setting the server's status stays empty, not the title, even though the
        // play count was sent.
        assertEquals("", host.server.songs.status(host.server.accounts.byContact("11502")));
    }
}
