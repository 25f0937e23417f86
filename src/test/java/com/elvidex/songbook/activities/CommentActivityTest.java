package com.elvidex.songbook.activities;

import android.support.v7.widget.RecyclerView;

import com.elvidex.songbook.SocialHostTest;
import com.elvidex.songbook.activities.friends.FriendSongActivity;

import org.junit.Test;

import songbook.server.Social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommentActivityTest extends SocialHostTest {

    @Test
    public void commentOnAPostThenDeleteOne() {
        prepare("13201");
        Social.Post post = host.server.social.addPost(bob, bobSong, "listen to this");
        toFeed();
        untilShown("listen to this");
        host.click("asf_comment_click");
        reach(CommentActivity.class);
        type("acm_input", "Nice one");
        host.click("acm_post");
        type("acm_input", "Played it twice");
        host.click("acm_post");
        assertEquals(2, post.comments());
        assertEquals(2, host.server.notifications.of(bob).size());

        ((RecyclerView) host.view("acm_rv")).getChildAt(0).performLongClick();
        menu("Delete");
        confirm();
        assertEquals(1, post.comments());
        assertTrue(host.describe(), host.describe().contains("Played it twice") && !host.describe().contains("Nice one"));
        host.back();
        untilShown("1 comments");
    }

    @Test
    public void songCommentNeedsText() {
        prepare("13202");
        host.server.social.addPost(bob, bobSong, "listen to this");
        toFeed();
        untilShown("listen to this");
        host.click("asf_name");
        reach(FriendSongActivity.class);
        untilShown("Blue Sky");
        host.click("afs_comment_container");
        reach(CommentActivity.class);
        host.click("acm_post");
        type("acm_input", "   ");
        host.click("acm_post");
        assertTrue(host.describe(), host.describe().contains("comment_text is required"));
        assertEquals(0, host.server.social.comments(bobSong.id()));

        type("acm_input", "Great song");
        host.click("acm_post");
        assertEquals(1, host.server.social.comments(bobSong.id()));
        host.back();
        untilShown("1 comments");
    }
}
