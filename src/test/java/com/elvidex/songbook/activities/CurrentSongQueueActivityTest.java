/*
 * Exercises the play queue screen. Songs and albums are added from the library menus, rows are
 * reordered by dragging a handle, and tapping a row jumps to it. A playlist holding the current
 * song is also created from the screen. drag sends raw touch events to the list, so the order on
 * screen and the song after a skip show how the queue was rewritten.
 */
package com.elvidex.songbook.activities;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvidex.songbook.LocalMusicTest;
import com.elvidex.songbook.database.LocalPlaylistDatabase;
import com.swinguff.android.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CurrentSongQueueActivityTest extends LocalMusicTest {

    @Test
    public void addsASongAndAnAlbumToTheQueueThenReordersAndJumpsInIt() {
        signInWithLibrary("3401", "Ann");
        tap(row("fslml_recycler_view", "Alpha"), "sa_normal");
        playing("Alpha");
        songMenu("Beta", "Add to queue");
        host.click("fml_albumtitle_tv");
        menu(row("falml_recycler_view", "Third").findViewById(id("album_adap_cb")), "Add to queue");
        host.click("sul_queue_btn");
        assertTrue(host.top() instanceof CurrentSongQueueActivity);
        // Adding the album appends only Delta, which lands after Beta.
        assertEquals(Arrays.asList("Alpha", "Beta", "Delta"), texts("acsq_recycler_view", "sa_song_name"));
        // Moving row 2 up to row 0 takes Delta to the top and pushes the other two down one place.
        drag(2, 0);
        assertEquals(Arrays.asList("Delta", "Alpha", "Beta"), texts("acsq_recycler_view", "sa_song_name"));
        tap(row("acsq_recycler_view", "Beta"), "csqi_root");
        playing("Beta");
        host.back();
        host.click("sul_forward_btn");    // the last song of the queue wraps to the first
        playing("Delta");
        host.click("sul_queue_btn");
        // Skipping forward then follows the new order from the playing song rather than the old
        // one.
        drag(2, 0);    // Beta moves above Delta, which plays on: Alpha comes next
        assertEquals(Arrays.asList("Beta", "Delta", "Alpha"), texts("acsq_recycler_view", "sa_song_name"));
        host.back();
        host.click("sul_forward_btn");
        playing("Alpha");
    }

    @Test
    public void addsTheSongNowPlayingToANewPlaylistFromTheQueue() {
        signInWithLibrary("3402", "Bo");
        host.click("fml_albumtitle_tv");
        menu(row("falml_recycler_view", "Third").findViewById(id("album_adap_cb")), "Play all");
        playing("Delta");
        host.click("sul_queue_btn");
        shadowOf(host.top()).clickMenuItem(R.id.acsq_add_to_playlist);
        host.settle();
        pick("Create new playlist");
        first(dialog(), EditText.class).setText("Night");
        confirm();
        // The new playlist must hold exactly one id, that of the song playing when the menu was
        // used.
        assertArrayEquals(new long[]{player().getCurrentSong().getId()}, LocalPlaylistDatabase.getInstance().getSongIds("Night"));
    }

    /**
     * Drags a row of the queue by its handle up onto the place of an earlier row, one row at a time; the finger
     * is lifted right after the last step (above the list's top, where the list would scroll on).
     */
    private void drag(int from, int to) {
        ViewGroup list = (ViewGroup) host.view("acsq_recycler_view");
        View handle = list.getChildAt(from).findViewById(id("csl_cb"));
        int[] l = new int[2], h = new int[2];
        list.getLocationInWindow(l);
        handle.getLocationInWindow(h);
        // x and y are the handle's centre in the list's own coordinates, because
        // dispatchTouchEvent on the list reads events relative to the list.
        float x = h[0] - l[0] + handle.getWidth() / 2f, y = h[1] - l[1] + handle.getHeight() / 2f;
        // Every row is taken to be as tall as the first, and each move step lifts the finger by
        // one such height.
        int row = list.getChildAt(0).getHeight();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= from - to; step++) {
            // Settling between steps lets the list apply each swap before the next move is sent.
            if (step > 1) host.settle();
            // The extra 2 pixels carry the finger just past the target row's edge. For drag(2, 0)
            // with rows 100 tall, the moves go to y−102 and then y−202.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 50, MotionEvent.ACTION_MOVE, x, y - step * row - 2, 0));
        }
        // The lift comes at the last move's position, so the drag ends there; with from == to
        // there are no moves and the finger lifts at y−2.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - (from - to) * row - 2, 0));
        host.settle();
    }
}
