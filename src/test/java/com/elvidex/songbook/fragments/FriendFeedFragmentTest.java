package com.elvidex.songbook.fragments;

import android.support.design.widget.TabLayout;

import com.elvidex.songbook.SocialHostTest;
import com.elvidex.songbook.activities.friends.FriendSongActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FriendFeedFragmentTest extends SocialHostTest {

    @Test
    public void deleteMyOwnPostFromMyProfile() {
        prepare("13501");
        host.server.social.addPost(me, host.server.songs.add(me, "Sun", "Ann", "Dry", "Pop"), "my own post");
        signInToMain(me);
        mainMenu("profile");
        reach(FriendSongActivity.class);
        ((TabLayout) host.view("ma_tabs")).getTabAt(1).select();
        untilShown("my own post");
        host.click("fa_options_tv");
        menu("Delete");
        confirm();
        assertEquals(0, host.server.social.postsOf(me).size());
        assertFalse(host.describe().contains("my own post"));
    }
}
