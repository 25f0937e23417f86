/*
 * Checks that the friend picker used for sending songs lists the stored friends. One test sends
 * from the song-status screen without ever opening the Friends tab. The other stores friends
 * through the Friends tab and then recommends a post's song, which produces a received song and a
 * notification on the server.
 */
package com.elvidex.songbook.activities;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.elvidex.songbook.SocialHostTest;
import com.elvidex.songbook.database.FriendDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;

public class PickFriendsActivityTest extends SocialHostTest {

    @Test
    public void theFriendsAreKnownToSendSongWithoutOpeningTheFriendsTab() {
        prepare("13802");
        Accounts.Account cy = account("138028", "Cy Moss");
        // A second followed account, besides those set up by prepare.
        host.server.relations.follow(me, cy);
        host.addSong("Red Sun", "Ann", "Suns", "Rock", 1000);
        signInToMain(me);
        // Two stored friends must appear from the sign-in alone, with no tab selected.
        until("the friends stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FriendDatabase.getInstance().getAllFriends().size() == 2;
            }
        });
        toFeed();
        host.click("fnf_send_song");
        reach(SetStatusActivity.class);
        // Picking a song on the status screen opens the friend picker.
        touch(row("ass_recycler_view", "Red Sun"));
        reach(PickFriendsActivity.class);
        untilShown("Bob Stone");
        untilShown("Cy Moss");
    }

    @Test
    public void sendAPostsSongToAFriend() {
        prepare("13801");
        host.server.social.addPost(bob, bobSong, "listen to this");
        signInToMain(me);
        // the friends I follow are stored when the Friends tab shows them
        ((TabLayout) host.view("ma_tabs")).getTabAt(2).select();
        until("Bob stored as a friend", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FriendDatabase.getInstance().isFriendStored(bob.contact());
            }
        });
        toFeed();
        untilShown("listen to this");
        host.click("fa_options_tv");
        menu("Send to friend");
        reach(PickFriendsActivity.class);
        untilShown("Bob Stone");
        // Taps the first row, the only friend here, and confirm then sends the recommendation.
        touch(((RecyclerView) host.view("apf_recycler_view")).getChildAt(0));
        confirm();
        assertEquals("Song recommended successfully", ShadowToast.getTextOfLatestToast());
        // One send shows up on the server twice: as a received song and as a notification for the
        // receiver.
        assertEquals(1, host.server.social.received(bob).size());
        assertEquals(1, host.server.notifications.of(bob).size());
    }
}
