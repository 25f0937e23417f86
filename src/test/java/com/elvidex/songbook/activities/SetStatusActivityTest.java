/*
 * Covers the song-status flow: pick a song, edit the text in a dialog, and send it as the status.
 * The tests check the empty-text toast, the status stored on the server, a tap on the text that
 * must not open lyrics, and a reply that comes while the screen is stopped, which must still end
 * its loading dialog.
 */
package com.elvidex.songbook.activities;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.EditText;

import com.elvidex.songbook.HostTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetStatusActivityTest extends HostTest {

    /** Types into the text field of the dialog on screen. */
    private void typeInDialog(String text) {
        // Only the first EditText in the latest dialog's view tree is filled in.
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(text);
    }

    @Test
    public void aSongPickedAndEditedBecomesTheStatus() {
        host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        signInToMain("11601", "Kim");
        host.click("fnf_song_status");
        reach(SetStatusActivity.class);
        touch(row("ass_recycler_view", "Blue Moon"));
        // Clearing the text and confirming gives the "nothing to set" toast, and nothing is sent.
        typeInDialog("");
        confirm();
        assertEquals("Nothing to set as status", ShadowToast.getTextOfLatestToast());
        touch(row("ass_recycler_view", "Blue Moon"));
        typeInDialog("Blue Moon, again");
        confirm();
        // The account is looked up by contact to read the status the server stored.
        final Accounts.Account me = host.server.accounts.byContact("11601");
        until("the status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Song status set successfully".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The server stores the edited text, not the song's title.
        assertEquals("Blue Moon, again", host.server.songs.status(me));
    }

    @Test
    public void aTapOnTheStatusTextOpensNoLyricsAndAStatusSetWhileAwayEndsItsLoading() {
        host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        signInToMain("11602", "Lee");
        host.click("fnf_song_status");
        final SetStatusActivity screen = reach(SetStatusActivity.class);
        touch(row("ass_recycler_view", "Blue Moon"));
        // a finger lifted on the text, just left of the lyrics icon (raw: on the screen; x: in the field)
        EditText field = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        int[] onScreen = new int[2];
        field.getLocationOnScreen(onScreen);
        // x is one pixel left of the right padding and icon area. For example, a width of 300 with
        // a total right padding of 60 gives 239, so the touch lands on the text. y is the middle
        // of the field.
        float x = field.getWidth() - field.getTotalPaddingRight() - 1, y = field.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Raw coordinates are on the screen. offsetLocation then moves x and y back into the
        // field, while the raw values stay where they are.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, onScreen[0] + x, onScreen[1] + y, 0);
        up.offsetLocation(-onScreen[0], -onScreen[1]);
        field.dispatchTouchEvent(up);
        host.settle();
        // A lift on the text must leave the status screen on top, with no lyrics screen opened.
        assertTrue(host.top() instanceof SetStatusActivity);

        // the user leaves the app while the status is sent, and comes back after the reply
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only that one task, so the request is out and the loading dialog shows before the
        // activity is paused and stopped.
        shadowOf(Looper.getMainLooper()).runOneTask();   // the tap's work alone: the request goes out, the loading shows
        // Pausing and stopping the top controller acts as the user leaving the app.
        host.stack.get(host.stack.size() - 1).pause().stop();
        until("the reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Song status set successfully".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Coming back after the reply runs restart, start and resume in the order the system uses.
        host.stack.get(host.stack.size() - 1).restart().start().resume();
        host.settle();
        // The reply that came while the screen was stopped must still have closed the loading
        // dialog.
        assertFalse(screen.loadingDialog.isShowing());
    }
}
