/*
 * Drives the comment screen, reached from a feed post or from a friend's song page. It covers
 * posting comments, deleting one by long press and menu, and rejecting blank text. Each test seeds
 * the server through host.server and opens the screen through the UI. It then checks the server's
 * counts and the visible text, including the count shown after going back.
 */
package com.elvidex.songbook.activities;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvidex.songbook.SocialHostTest;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.swinguff.android.R;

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
        // Each posted comment adds to the post's count and sends the post's owner a notification,
        // so two posts give two of each.
        assertEquals(2, post.comments());
        assertEquals(2, host.server.notifications.of(bob).size());

        ((RecyclerView) host.view("acm_rv")).getChildAt(0).performLongClick();
        menu("Delete");
        confirm();
        assertEquals(1, post.comments());
        assertTrue(host.describe(), host.describe().contains("Played it twice") && !host.describe().contains("Nice one"));
        host.back();
        // Back on the feed, the post's counter must show the deletion.
        untilShown("1 comments");
    }

    @Test
    public void aCommentBeingRemovedIgnoresATapOnItsPictureAndALongPress() {
        prepare("13203");
        Social.Post post = host.server.social.addPost(bob, bobSong, "listen to this");
        host.server.social.commentPost(me, post, "Nice one");
        toFeed();
        untilShown("listen to this");
        host.click("asf_comment_click");
        reach(CommentActivity.class);
        untilShown("Nice one");
        RecyclerView list = (RecyclerView) host.view("acm_rv");
        final View row = list.getChildAt(0);
        row.performLongClick();
        menu("Delete");
        // the user touches the row again as it goes, before the list has laid out without it
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        row.findViewById(R.id.ac_user_image).performClick();
                        row.performLongClick();
                    }
                });
            }
        });
        confirm();
        assertEquals(0, post.comments());
        // The stray taps on the picture and the long press must not crash or start another screen,
        // so the comment screen stays on top.
        assertTrue(host.top() instanceof CommentActivity);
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
        // The first tap posts an empty field and the second posts only spaces; neither may reach
        // the server, and the required-text message must appear.
        host.click("acm_post");
        type("acm_input", "   ");
        host.click("acm_post");
        assertTrue(host.describe(), host.describe().contains("comment_text is required"));
        assertEquals(0, host.server.social.comments(bobSong.id()));

        type("acm_input", "Great song");
        host.click("acm_post");
        assertEquals(1, host.server.social.comments(bobSong.id()));
        host.back();
        // Back on the song page, the counter must show the one accepted comment.
        untilShown("1 comments");
    }
}
