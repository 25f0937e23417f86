package com.elvidex.songbook.activities;

import android.widget.EditText;

import com.elvidex.songbook.HostTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;

public class SetStatusActivityTest extends HostTest {

    /** Types into the text field of the dialog on screen. */
    private void typeInDialog(String text) {
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(text);
    }

    @Test
    public void aSongPickedAndEditedBecomesTheStatus() {
        host.addSong("Blue Moon", "Ann", "Moons", "Jazz", 1000);
        signInToMain("11601", "Kim");
        host.click("fnf_song_status");
        reach(SetStatusActivity.class);
        touch(row("ass_recycler_view", "Blue Moon"));
        typeInDialog("");
        confirm();
        assertEquals("Nothing to set as status", ShadowToast.getTextOfLatestToast());
        touch(row("ass_recycler_view", "Blue Moon"));
        typeInDialog("Blue Moon, again");
        confirm();
        final Accounts.Account me = host.server.accounts.byContact("11601");
        until("the status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Song status set successfully".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("Blue Moon, again", host.server.songs.status(me));
    }
}
