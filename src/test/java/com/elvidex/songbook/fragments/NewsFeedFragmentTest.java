package com.elvidex.songbook.fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;

import com.elvidex.songbook.SocialHostTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import songbook.server.Accounts;
import songbook.server.Social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NewsFeedFragmentTest extends SocialHostTest {

    private void untilRows(final int rows) {
        until(rows + " posts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) host.view("anf_recycler_view")).getAdapter().getItemCount() == rows;
            }
        });
    }

    @Test
    public void feedShowsOnStartRefreshesAndPages() {
        prepare("13401");
        Accounts.Account stranger = account("134018", "Carl Moss");
        host.server.social.addPost(stranger, host.server.songs.add(stranger, "Rain", "Carl", "Wet", "Rock"), "not followed");
        host.server.social.addPost(me, host.server.songs.add(me, "Sun", "Ann", "Dry", "Pop"), "my own post");
        for (int i = 0; i < 100; i++) host.server.social.addPost(bob, bobSong, "post " + i);
        signInToMain(me);
        untilRows(100);
        assertTrue(host.describe().contains("post 99"));
        assertFalse(host.describe().contains("my own post"));

        host.server.social.addPost(bob, bobSong, "fresh one");
        toFeed();
        untilShown("fresh one");
        NestedScrollView scroll = (NestedScrollView) host.view("fnf_nested_sv");
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        untilRows(102);
        assertTrue(host.describe().contains("my own post"));
        assertFalse(host.describe().contains("not followed"));
    }

    @Test
    public void likeUnlikeAPostAndAFailedLikeRollsBack() {
        prepare("13402");
        Social.Post post = host.server.social.addPost(bob, bobSong, "listen to this");
        toFeed();
        untilShown("listen to this");
        host.settle();
        host.click("asf_heart");
        assertEquals(1, post.likes());
        assertEquals(1, host.server.notifications.of(bob).size());
        untilShown("1 likes");
        host.click("asf_heart");
        assertEquals(0, post.likes());

        act(bob, "api/user/post/" + post.id() + "/remove/", "");
        host.click("asf_heart");
        assertTrue(host.describe(), host.describe().contains("0 likes"));
        assertEquals("Post not found", ShadowToast.getTextOfLatestToast());
    }
}
