/*
 * Tests the news feed tab against the test server: the first load, refresh and paging, likes with
 * a rollback when the post is gone, removal through the adapter, and replies that arrive while
 * another screen is open. untilRows polls the feed adapter's count. The paging tests assume a
 * first page of 100 posts. Holding the monitor on host.server.social keeps a reply back until
 * SetStatusActivity is on top.
 */
package com.elvidex.songbook.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;

import com.elvidex.songbook.SocialHostTest;
import com.elvidex.songbook.activities.SetStatusActivity;
import com.elvidex.songbook.adapters.NewsFeedAdapter;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import songbook.server.Accounts;
import songbook.server.Social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NewsFeedFragmentTest extends SocialHostTest {

    /**
     * Waits until the feed adapter holds exactly this many rows, so a count that overshoots never
     * satisfies it.
     */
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
        // The 100 followed posts are newer than the user's own and fill the first page, which is
        // why the own post shows only after paging.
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
        // After the refresh there are 101 followed posts plus the user's own, 102 rows, the last
        // two from the second page; the stranger's post never joins because he is not followed.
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
        // Settling first lets the feed finish loading before the heart is tapped.
        host.settle();
        host.click("asf_heart");
        assertEquals(1, post.likes());
        assertEquals(1, host.server.notifications.of(bob).size());
        untilShown("1 likes");
        host.click("asf_heart");
        assertEquals(0, post.likes());

        // The owner removes the post through the API, so the third tap's like fails and the shown
        // count stays at 0.
        act(bob, "api/user/post/" + post.id() + "/remove/", "");
        host.click("asf_heart");
        assertTrue(host.describe(), host.describe().contains("0 likes"));
        assertEquals("Post not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeItemTakesThePostOutOfTheFeed() {
        NewsFeedAdapter adapter = new NewsFeedAdapter(host.app);
        ArrayList<NewsFeedDM> posts = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            NewsFeedDM post = new NewsFeedDM();
            post.setPost_id(id);
            // Each post gets a distinct id and creation time, so removing the first leaves exactly
            // one.
            post.setCreated_on("2024-05-0" + id + " 10:00:00");
            posts.add(post);
        }
        adapter.setFeedItems(posts);
        adapter.removeItem(posts.get(0));
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void aPageThatArrivesWhileAnotherScreenIsOpenIsListed() {
        prepare("13404");
        // 101 posts give a full first page of 100 and a second page of 1.
        for (int i = 0; i < 101; i++) host.server.social.addPost(bob, bobSong, "post " + i);
        toFeed();
        untilRows(100);
        NestedScrollView scroll = (NestedScrollView) host.view("fnf_nested_sv");
        // the second page's reply is held until the status screen is open
        synchronized (host.server.social) {
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            host.view("fnf_song_status").performClick();
            on(SetStatusActivity.class);
        }
        host.settle();
        host.back();
        untilRows(101);
    }

    @Test
    public void aRefreshThatArrivesWhileAnotherScreenIsOpenIsShown() {
        prepare("13405");
        host.server.social.addPost(bob, bobSong, "an early post");
        toFeed();
        untilShown("an early post");
        host.settle();
        host.server.social.addPost(bob, bobSong, "a post from while away");
        final RecyclerView list = (RecyclerView) host.view("anf_recycler_view");
        // the refresh's reply is held until the status screen is open
        synchronized (host.server.social) {
            ((TabLayout) host.view("ma_tabs")).getTabAt(0).select();
            ((TabLayout) host.view("ma_tabs")).getTabAt(1).select();
            // Leaving the feed tab and selecting it again starts the refresh, and the status
            // screen is opened while its reply is held.
            host.view("fnf_song_status").performClick();
            on(SetStatusActivity.class);
        }
        // The refreshed list of two posts must be applied while SetStatusActivity is still on top,
        // before going back shows it.
        until("the refreshed feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        host.back();
        untilShown("a post from while away");
    }
}
