/*
 * Checks that signing in downloads every bookmark the server holds for the user, and that deleting
 * one from the bookmarks screen removes it from the list, the local store and the server. The test
 * seeds the server, waits for the local copy to fill, and then drives the screen.
 */
package com.elvidex.songbook.activities;

import android.support.v7.widget.RecyclerView;

import com.elvidex.songbook.SocialHostTest;
import com.elvidex.songbook.database.BookmarkDao;

import org.junit.Test;

import java.util.concurrent.Callable;

import songbook.server.Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BookMarkActivityTest extends SocialHostTest {

    @Test
    public void firstStartDownloadsEveryPageOfBookmarksThenOneIsRemoved() {
        prepare("13301");
        Songs.Song first = null;
        // The loop seeds 101 songs and bookmarks each one; the wait after sign-in ends only once
        // all 101 have reached the local store.
        for (int i = 0; i < 101; i++) {
            Songs.Song s = host.server.songs.add(bob, "Song " + (1000 + i), "Bob Band", "Skies", "Pop");
            host.server.social.bookmark(me, s);
            // first keeps the first song seeded, so the last assertion can check that this exact
            // bookmark left the server.
            if (first == null) first = s;
        }
        signInToMain(me);
        until("the bookmarks of both pages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BookmarkDao.getInstance().getAllBookmarks().size() == 101;
            }
        });
        mainMenu("bookmarks");
        reach(BookMarkActivity.class);
        RecyclerView list = (RecyclerView) host.view("abm_rv");
        assertEquals(101, list.getAdapter().getItemCount());

        // The delete button hit is in the first row; the list, the local store and the server must
        // each drop by exactly one.
        host.click("ba_delete");
        confirm();
        assertEquals(100, list.getAdapter().getItemCount());
        assertEquals(100, BookmarkDao.getInstance().getAllBookmarks().size());
        assertFalse(host.server.social.bookmarked(me, first.id()));
    }
}
