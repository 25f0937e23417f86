/*
 * Runs the local search over three kinds of results: the device's songs, followed friends and
 * friends' songs. Friends reach the device through the Friends tab, and a friend's songs through
 * that friend's page. Tapping a found song plays it and returns to the main screen.
 */
package com.elvidex.songbook.activities;

import android.support.design.widget.TabLayout;

import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.activities.friends.FriendSongActivity;

import com.swinguff.android.R;

import org.junit.Test;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchLocalActivityTest extends HostTest {

    @Test
    public void findsMySongsFriendsAndFriendsSongsAndPlaysAFoundSong() {
        Accounts.Account friend = account("11802", "Moonie Ray");
        host.server.songs.add(friend, "Moon River", "Andy", "Rivers", "Jazz");
        // The signed-in account follows the friend, so the friend can be brought onto the device.
        host.server.relations.follow(account("11801", "Max"), friend);
        host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 60000);
        host.addSong("Red Sun", "Bob", "Suns", "Rock", 60000);
        MainActivity main = signInToMain("11801", "Max");
        // the Friends tab brings the people I follow onto the device
        ((TabLayout) main.findViewById(R.id.ma_tabs)).getTabAt(2).select();
        host.settle();
        host.click("action_search");
        reach(SearchLocalActivity.class);
        // A query with no match shows the empty-results view.
        search("zzqx");
        untilShown("No results found");
        // A partial word matches inside the titles.
        search("moo");
        row("asl_songs_rv", "Blue Moon");
        // With results, the empty view is hidden and only the one matching song is listed.
        assertEquals(android.view.View.GONE, host.view("ecl_root").getVisibility());
        assertEquals(1, ((android.view.ViewGroup) host.view("asl_songs_rv")).getChildCount());
        // the friend's page stores the friend's songs on the device, where the search finds them
        tap(row("asl_friend_rv", "Moonie Ray"));
        reach(FriendSongActivity.class);
        host.back();
        reach(SearchLocalActivity.class);
        search("moon");
        // The friend's song now shows in the friends' songs list.
        row("asl_friendsong_rv", "Moon River");
        tap(row("asl_songs_rv", "Blue Moon"));
        playing("Blue Moon");
        // Playing a found song leaves the search and shows the main screen.
        assertTrue(host.top() instanceof MainActivity);
    }
}
