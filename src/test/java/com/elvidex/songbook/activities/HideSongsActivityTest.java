package com.elvidex.songbook.activities;

import com.elvidex.songbook.HostTest;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;

public class HideSongsActivityTest extends HostTest {

    @Test
    public void songsHiddenFromThePrivacyMenuLoseTheirServerCopyAtTheSyncThatFollows() {
        final long moon = host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        long sun = host.addSong("Red Sun", "Bob", "Suns", "Rock", 1000);
        signInToMain("11951", "Ola");
        uploaded(moon);
        uploaded(sun);
        final String copy = local(moon).getServer_id();
        mainMenu("privacy");
        reach(HideSongsActivity.class);
        tap(row("ahs_recycler_view", "Blue Moon"), "csl_cb");
        host.click("ahs_hidesongs_btn");
        reach(MainActivity.class);
        until("the server copy's removal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.server.songs.byId(copy) == null && "true".equals(local(moon).getIs_removed());
            }
        });
        assertNotNull(host.server.songs.byId(local(sun).getServer_id()));
    }
}
