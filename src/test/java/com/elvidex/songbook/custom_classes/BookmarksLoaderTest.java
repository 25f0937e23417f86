/*
 * Checks how BookmarksLoader handles a page request that timed out. The stored bookmark page
 * counter is stepped back by one so the failed page is asked for again. The bookmarks the loader
 * already holds are written to BookmarkDao. The save is awaited with until because it completes
 * after onFailure has returned.
 */
package com.elvidex.songbook.custom_classes;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.HostTest;
import com.elvidex.songbook.data_models.local.friends.FriendSongDM;
import com.elvidex.songbook.database.BookmarkDao;

import org.junit.Test;

import java.net.SocketTimeoutException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class BookmarksLoaderTest extends HostTest {

    @Test
    public void aPageThatFailsIsAskedAgainAndThePagesBeforeItAreSaved() {
        BookmarksLoader loader = new BookmarksLoader();
        FriendSongDM song = new FriendSongDM();
        song.setSong_id("7");
        song.setTitle("Blue Sky");
        loader.bookmarks.add(song);
        // page 1 came in, and page 2 was asked for when the connection timed out
        AppPreferences.getInstance().setBookmarkPage(3);
        // With the counter at 3, one failure brings it to 2, which is the page that timed out.
        loader.onFailure(null, new SocketTimeoutException());
        assertEquals(2, AppPreferences.getInstance().getBookmarkPage());
        until("the first page saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BookmarkDao.getInstance().getAllBookmarks() != null;
            }
        });
    }
}
