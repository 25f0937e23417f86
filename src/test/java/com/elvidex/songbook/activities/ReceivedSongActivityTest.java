package com.elvidex.songbook.activities;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.elvidex.songbook.SocialHostTest;
import com.swinguff.android.R;

import org.junit.Test;

import songbook.server.Social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReceivedSongActivityTest extends SocialHostTest {

    @Test
    public void receivedAndSentSongsThenReplyAndDeleteTheReply() {
        prepare("13901");
        host.server.social.send(me, bob, "Blue Moon", "Old Band", null);
        Social.Bucket got = host.server.social.send(bob, me, "Green Hill", "Bob Band", null);
        host.server.social.reply(bob, got, "Enjoy");
        signInToMain(me);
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
        assertEquals(2, got.replies());
        assertEquals(2, host.server.notifications.of(bob).size());
        assertTrue(host.describe().contains("Thanks!"));

        // the second reply, mine (the first is Bob's)
        ((RecyclerView) host.view("arst_rv")).getChildAt(1).findViewById(R.id.user_reply).performLongClick();
        confirm();
        assertEquals(1, got.replies());
        assertFalse(host.describe().contains("Thanks!"));
    }
}
