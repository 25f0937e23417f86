/*
 * Checks the first song sync after sign-in. A song marked hidden on the hide-list screen stays
 * local, and the other song is uploaded once to the account. The uploaded copy carries the local
 * id, and its server id is written back to the local row.
 */
package com.elvidex.songbook.services;

import com.elvidex.songbook.HostTest;

import org.junit.Test;

import java.util.List;

import songbook.server.Accounts;
import songbook.server.Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SyncSongsServiceTest extends HostTest {

    @Test
    public void firstSyncUploadsTheVisibleSongsAndNotTheHiddenOnes() {
        final long moon = host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        long sun = host.addSong("Red Sun", "Bob", "Suns", "Rock", 1000);
        signInToHideList("11101", "Cy");
        // Red Sun is hidden on the hide-list screen right after sign-in, before the test waits for
        // the upload.
        tap(row("ahs_recycler_view", "Red Sun"), "csl_cb");
        host.click("ahs_hidesongs_btn");
        final Accounts.Account me = host.server.accounts.byContact("11101");
        uploaded(moon);
        assertNotNull(host.service(SyncSongsService.class));
        List<Songs.Song> copies = host.server.songs.of(me);
        assertEquals(1, copies.size());
        assertEquals("Blue Moon", copies.get(0).title());
        assertEquals(moon, copies.get(0).localId());
        assertEquals(copies.get(0).id(), local(moon).getServer_id());
        // The hidden and uploaded flags are stored as the strings "true" and "false", not as
        // booleans.
        assertEquals("true", local(sun).getIsHidden());
        assertEquals("false", local(sun).getIsUploaded());
    }
}
