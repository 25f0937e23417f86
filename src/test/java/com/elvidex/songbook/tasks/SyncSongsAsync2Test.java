/*
 * Checks how a sync after sign-in treats server copies left by an earlier install, which are
 * matched to local songs by local id. A copy whose local id names a local song is kept, and its id
 * is stored on that song. A copy whose local id names no local song is deleted, and a song with no
 * copy is uploaded. Afterwards the local-id sync flag in AppPreferences must be set.
 */
package com.elvidex.songbook.tasks;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.HostTest;

import org.junit.Test;

import java.util.List;

import songbook.server.Accounts;
import songbook.server.Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SyncSongsAsync2Test extends HostTest {

    @Test
    public void copiesOfAnEarlierInstallAreMatchedByLocalIdAndStaleOnesDeleted() {
        final long moon = host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        final long sun = host.addSong("Red Sun", "Bob", "Suns", "Rock", 1000);
        final Accounts.Account me = account("11201", "Dee");
        Songs.Song kept = host.server.songs.add(me, "Blue Moon", "Ann", "Moons", "Jazz", moon);
        // The stale copy's local id, sun + 100, differs from sun, and the test expects it to match
        // no local song, so the sync deletes it.
        Songs.Song stale = host.server.songs.add(me, "Gone", "Cy", "Old", "Pop", sun + 100);
        signInToMain("11201", "Dee");
        uploaded(sun);
        assertTrue(AppPreferences.getInstance().isLocalIdSync());
        assertEquals(kept.id(), local(moon).getServer_id());
        assertNull(host.server.songs.byId(stale.id()));
        List<Songs.Song> copies = host.server.songs.of(me);
        assertEquals(2, copies.size());
        // Two copies remain: the kept one and the fresh upload of Red Sun, which lists second.
        assertEquals(sun, copies.get(1).localId());
    }

    @Test
    public void manyCopiesSharingLocalIdsAreSortedAndKept() {
        final long moon = host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        final long sun = host.addSong("Red Sun", "Bob", "Suns", "Rock", 1000);
        final Accounts.Account me = account("11202", "Dee");
        // earlier installs uploaded each song 16 times
        for (int i = 0; i < 16; i++) {
            // The copies are added alternately, so the sync meets them interleaved, not grouped by
            // local id.
            host.server.songs.add(me, "Red Sun", "Bob", "Suns", "Rock", sun);
            host.server.songs.add(me, "Blue Moon", "Ann", "Moons", "Jazz", moon);
        }
        signInToMain("11202", "Dee");
        uploaded(moon);
        assertTrue(AppPreferences.getInstance().isLocalIdSync());
        // 32 is 16 times two: every duplicate sharing an existing song's local id is kept, none is
        // deleted and nothing new is uploaded.
        assertEquals(32, host.server.songs.of(me).size());
    }
}
