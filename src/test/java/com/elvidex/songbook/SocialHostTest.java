package com.elvidex.songbook;

import android.support.design.widget.TabLayout;

import com.elvidex.songbook.activities.MainActivity;

import songbook.server.Accounts;
import songbook.server.Songs;

/** The songs, posts and other users that the social jobs (issue 13) start from. */
public abstract class SocialHostTest extends HostTest {
    protected Accounts.Account me, bob;
    protected Songs.Song bobSong;

    /** Bob, whom the signed-in user (contact id) follows, has a song. */
    protected void prepare(String id) {
        me = account(id, "Ann Lee");
        bob = account(id + "9", "Bob Stone");
        host.server.relations.follow(me, bob);
        bobSong = host.server.songs.add(bob, "Blue Sky", "Bob Band", "Skies", "Pop");
    }

    /** The main screen with its "Song feed" tab chosen. */
    protected MainActivity toFeed() {
        MainActivity main = host.top() instanceof MainActivity ? (MainActivity) host.top() : signInToMain(me);
        ((TabLayout) host.view("ma_tabs")).getTabAt(1).select();
        host.settle();
        return main;
    }
}
