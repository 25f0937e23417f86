/*
 * Tests a friend's song list reached from the feed. Liking, unliking and bookmarking a song must
 * update the server, the like notice to the owner, the shown like count and the local BookmarkDao.
 * A like on a song that was deleted in the meantime is rolled back and the server's message is
 * shown. toBobsSongs seeds a post of bobSong, opens the feed and taps the poster's name to reach
 * FriendSongActivity.
 */
package com.elvidex.songbook.fragments;

import com.elvidex.songbook.SocialHostTest;
import com.elvidex.songbook.activities.friends.FriendSongActivity;
import com.elvidex.songbook.adapters.FriendSongAdapter2;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.database.BookmarkDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FriendSongFragmentTest extends SocialHostTest {

    /** From the feed to Bob's songs, as a user taps his name. */
    private void toBobsSongs() {
        host.server.social.addPost(bob, bobSong, "listen to this");
        toFeed();
        untilShown("listen to this");
        host.click("asf_name");
        reach(FriendSongActivity.class);
        untilShown("Blue Sky");
    }

    @Test
    public void likeUnlikeAndBookmarkAFriendsSong() {
        prepare("13101");
        toBobsSongs();
        host.click("afs_like_image");
        assertEquals(1, host.server.social.likes(bobSong.id()));
        assertTrue(host.server.social.liked(me, bobSong.id()));
        assertEquals(1, host.server.notifications.of(bob).size());
        assertTrue(host.describe(), host.describe().contains("1 likes"));
        host.click("afs_like_image");
        assertEquals(0, host.server.social.likes(bobSong.id()));
        assertTrue(host.describe(), host.describe().contains("0 likes"));

        host.click("afs_bookmark");
        assertTrue(host.server.social.bookmarked(me, bobSong.id()));
        assertEquals(1, BookmarkDao.getInstance().getAllBookmarks().size());
        host.click("afs_bookmark");
        assertFalse(host.server.social.bookmarked(me, bobSong.id()));
        // Removing the only bookmark leaves getAllBookmarks returning null rather than an empty
        // list.
        assertNull(BookmarkDao.getInstance().getAllBookmarks());
    }

    @Test
    public void songsGivenAgainInTheListTheyAreShownFromStayShown() {
        ArrayList<FriendSongDM> songs = new ArrayList<>();
        songs.add(new FriendSongDM());
        // The adapter is built with the list, the same list object then gains a second song and is
        // passed back to setSongs; the count must follow the list's two items.
        FriendSongAdapter2 adapter = new FriendSongAdapter2(host.app, songs, null);
        songs.add(new FriendSongDM());
        adapter.setSongs(songs);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void failingLikeRollsBack() {
        prepare("13102");
        toBobsSongs();
        // The owner deletes the song through the API first, so the like that follows fails on the
        // server.
        act(bob, "api/user/songslist/song/" + bobSong.id() + "/delete/", "");
        host.click("afs_like_image");
        assertEquals(0, host.server.social.likes(bobSong.id()));
        // The shown count stays at 0 and the toast carries the server's error message.
        assertTrue(host.describe(), host.describe().contains("0 likes"));
        assertEquals("Song not found", ShadowToast.getTextOfLatestToast());
    }
}
