/*
 * Opens audio files in AudioPickActivity through a VIEW intent, as another app would. A media
 * store song plays, pauses and resumes from the dialog's button, and cancelling the dialog empties
 * the stack and stops the player. A zero-byte file and a path that does not exist both give the
 * error toast and leave no screen behind.
 */
package com.elvidex.songbook.activities;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.elvidex.songbook.LocalMusicTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AudioPickActivityTest extends LocalMusicTest {

    /**
     * Builds a condition for until, comparing the player's state with the wanted one.
     */
    private Callable<Boolean> isPlaying(final boolean playing) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player().isPlaying() == playing;
            }
        };
    }

    @Test
    public void playsAnAudioFileThatAnotherAppOpens() {
        // addSong returns the media store id, and that id becomes the content URI opened below.
        long id = host.addSong("Zeta", "Zed", "Other", "Pop", 60000);
        Uri song = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        host.open(new Intent(Intent.ACTION_VIEW).setDataAndType(song, "audio/mpeg"));
        // The check runs right after open, with no wait.
        assertTrue(host.top() instanceof AudioPickActivity);
        until("the song playing", isPlaying(true));
        // The dialog's name view is expected to show "Songbook", not the song's title.
        assertEquals("Songbook", text("dp_song_name"));
        host.click("dp_play_pause");
        until("the pause", isPlaying(false));
        host.click("dp_play_pause");
        until("the song playing again", isPlaying(true));
        // Cancelling the dialog is expected to finish the activity, so no screen should remain on
        // the stack.
        ShadowDialog.getLatestDialog().cancel();
        host.settle();
        assertTrue(host.stack.isEmpty());
        // Playback stops afterwards, so the test waits instead of checking right away.
        until("the stop", isPlaying(false));
    }

    @Test
    public void aFileThatThePlayerCannotReadIsNotShownAsPlaying() throws Exception {
        // An empty file under the public Music directory, which mkdirs creates on fresh storage.
        File notes = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "notes.mp3");
        notes.getParentFile().mkdirs();
        new FileOutputStream(notes).close();
        host.open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(notes), "audio/mpeg"));
        // The toast is checked without waiting, so the failure must already be reported when open
        // returns.
        assertEquals("Sorry , can not play this file", ShadowToast.getTextOfLatestToast());
        assertTrue(host.stack.isEmpty());
    }

    @Test
    public void aFileThatIsGoneIsNotPlayed() {
        // The file is never created.
        host.open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File("/sdcard/Music/gone.mp3")), "audio/mpeg"));
        assertEquals("Sorry , can not play this file", ShadowToast.getTextOfLatestToast());
        assertTrue(host.stack.isEmpty());
    }
}
