/*
 * Covers the shared-songs screen, which has a received tab and a sent tab. It replies to a
 * received song and deletes that reply, closes the screen before the lists arrive, and checks
 * untitled rows against recycled views. The lists come from the server's social data. Holding that
 * object's monitor holds back their replies.
 */
package com.elvidex.songbook.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.elvidex.songbook.SocialHostTest;
import com.swinguff.android.R;

import org.junit.Test;

import songbook.server.Social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceivedSongActivityTest extends SocialHostTest {

    @Test
    public void receivedAndSentSongsThenReplyAndDeleteTheReply() {
        prepare("13901");
        // One song is sent from each side, so that each tab has a row to find.
        host.server.social.send(me, bob, "Blue Moon", "Old Band", null);
        Social.Bucket got = host.server.social.send(bob, me, "Green Hill", "Bob Band", null);
        // The other account's reply comes first, so it is the first reply in the list.
        host.server.social.reply(bob, got, "Enjoy");
        signInToMain(me);
        // Opens the shared songs through the main options menu.
        mainMenu("mpu_song");
        reach(SharedSongActivity.class);
        untilShown("Green Hill");
        ((TabLayout) host.view("ma_tabs")).getTabAt(1).select();
        untilShown("Blue Moon");
        ((TabLayout) host.view("ma_tabs")).getTabAt(0).select();

        host.click("rsi_touch_layout");
        reach(ReceivedSongActivity.class);
        untilShown("Enjoy");
        type("anf_staus", "Thanks!");
        host.click("anf_post");
        // Posting adds a second reply to the song and a second notification for the receiver: the
        // song itself and the reply.
        assertEquals(2, got.replies());
        assertEquals(2, host.server.notifications.of(bob).size());
        assertTrue(host.describe().contains("Thanks!"));

        // the second reply, mine (the first is Bob's)
        ((RecyclerView) host.view("arst_rv")).getChildAt(1).findViewById(R.id.user_reply).performLongClick();
        confirm();
        // Only the other account's reply is left, and the posted text is gone from the screen.
        assertEquals(1, got.replies());
        assertFalse(host.describe().contains("Thanks!"));
    }

    @Test
    public void closingTheSongListsBeforeTheyArriveLeavesTheAppRunning() {
        prepare("13902");
        signInToMain(me);
        // the lists' replies are held until the screen is closed
        synchronized (host.server.social) {
            shadowOf(host.top()).clickMenuItem(R.id.main_options);
            host.view("mpu_song").performClick();
            // Finishing the shared-songs screen must bring the main screen back to the top.
            on(SharedSongActivity.class).finish();
            on(MainActivity.class);
        }
        // Leaving the block lets the held replies arrive after the screen is gone, and the app
        // must keep running.
        host.settle();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void aSongWithoutATitleShowsNoTitleOfAnEarlierRowInEitherList() {
        prepare("13903");
        // The untitled songs are sent first, so they are the oldest rows at the bottom of each
        // list.
        host.server.social.send(bob, me, "", "", null);
        host.server.social.send(me, bob, "", "", null);
        // Thirty titled songs each way fill more than a screen, so the bottom rows reuse holders
        // that showed titles.
        for (int i = 1; i <= 30; i++) {
            host.server.social.send(bob, me, "Got " + i, "Bob Band", null);
            host.server.social.send(me, bob, "Sent " + i, "Old Band", null);
        }
        signInToMain(me);
        mainMenu("mpu_song");
        SharedSongActivity screen = reach(SharedSongActivity.class);
        untilShown("Got 30");
        // The untitled row must show an empty title, not one left over from a recycled row.
        assertEquals("", lastSongTitle(screen.receivedFragment, R.id.rsi_song_name));
        ((TabLayout) host.view("ma_tabs")).getTabAt(1).select();
        untilShown("Sent 30");
        assertEquals("", lastSongTitle(screen.sentFragment, R.id.asf_song_name));
    }

    /** The song title on the last row of a tab's list (the oldest song), scrolled down to as a finger does. */
    private String lastSongTitle(Fragment tab, int titleId) {
        // Both tabs use a list with the same id, found inside the given fragment's view.
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.anf_recycler_view);
        int last = list.getAdapter().getItemCount() - 1;
        // Scrolls 100 pixels at a time, at most 200 times, until the last row is laid out and has
        // a holder.
        for (int i = 0; i < 200 && list.findViewHolderForAdapterPosition(last) == null; i++) {
            list.scrollBy(0, 100);
        }
        return text(list.findViewHolderForAdapterPosition(last).itemView, titleId);
    }
}
