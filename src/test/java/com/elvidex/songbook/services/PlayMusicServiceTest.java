/*
 * Exercises the music-playing service from outside. It uses the buttons on the main screen and the
 * sliding panel, the service's own notification actions, media-button and becoming-noisy
 * broadcasts, and the seek bar. Each test signs in with a local library of Alpha, Beta, Delta and
 * Gamma and starts a song from a list row or from Play all. After every step it checks the playing
 * title with playing(); playing(null) marks points where nothing should play. notificationAction()
 * and mediaButton() each send one command and settle the host, so the next check sees its effect.
 * The other tests cover repeat modes at the end of the queue, a failing prepare, deleted queued
 * songs, stopping the service and shuffle limited to an album.
 */
package com.elvidex.songbook.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elvidex.songbook.LocalMusicTest;
import com.elvidex.songbook.activities.SemiSongListActivity;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.database.LocalSongDb;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayMusicServiceTest extends LocalMusicTest {

    @Test
    public void theMainPlayerPlaysPausesSkipsAndSeeks() {
        signInWithLibrary("3201", "Ann");
        tap(row("fslml_recycler_view", "Beta"), "sa_normal");
        playing("Beta");
        assertEquals("Beta", text("am_play_song"));
        // Pausing from the main screen and resuming from the sliding panel checks that both
        // controls drive the same player.
        host.click("am_toggle_tbn");
        playing(null);
        host.click("slidingPanelPlayPauseTBtn");
        playing("Beta");
        // The queue follows the list's order, so forward from Beta gives Delta and backward
        // returns to Beta.
        host.click("sul_forward_btn");
        playing("Delta");
        host.click("sul_backward_btn");
        playing("Beta");
        View bar = host.view("songProgressBar");
        long now = SystemClock.uptimeMillis();
        // A press and release at half the bar's width seek to about the song's middle. The wait
        // below accepts any time from 0:20 to 0:39, so the seek need not land on an exact second.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
        until("the seek", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text("sul_current_time").startsWith("0:3") || text("sul_current_time").startsWith("0:2");
            }
        });
        // Each toggle is checked only through the text of the toast it shows.
        host.click("sul_shuffle_tbtn");
        assertEquals("Shuffling ON", ShadowToast.getTextOfLatestToast());
        host.click("sul_repeat_btn");
        assertEquals("Repeat this song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNotificationMediaButtonsAndUnpluggedHeadphonesControlPlayback() {
        signInWithLibrary("3202", "Bo");
        tap(row("fslml_recycler_view", "Alpha"), "sa_normal");
        playing("Alpha");
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Playing posts the service's notification under id 101; the stopforeground action at the
        // end must remove it.
        assertNotNull(shadowOf(notifications).getNotification(101));
        // The same play action toggles: the first call pauses and the second resumes the same
        // song.
        notificationAction("play");
        playing(null);
        notificationAction("play");
        playing("Alpha");
        notificationAction("next");
        playing("Beta");
        notificationAction("prev");
        playing("Alpha");
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        playing(null);
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        playing("Alpha");
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        playing("Beta");
        // In this service the headset hook button skips forward rather than pausing, as the step
        // from Beta to Delta shows.
        mediaButton(KeyEvent.KEYCODE_HEADSETHOOK);
        playing("Delta");
        // Unplugged headphones are imitated with the becoming-noisy broadcast, which pauses; the
        // play action then resumes the same song.
        host.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        playing(null);
        notificationAction("play");
        playing("Delta");
        notificationAction("stopforeground");
        playing(null);
        assertNull(shadowOf(notifications).getNotification(101));
    }

    /**
     * Delivers one action by starting the service with the fixed action prefix plus a suffix such
     * as play, next, prev or stopforeground. settle() lets the command finish before the caller
     * checks.
     */
    private void notificationAction(String action) {
        host.app.startService(new Intent(host.app, PlayMusicService.class)
                .setAction("com.marothiatechs.customnotification.action." + action));
        host.settle();
    }

    /**
     * Only a key-up event is broadcast, so each media key is tested on its release alone.
     */
    private void mediaButton(int key) {
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, key)));
        host.settle();
    }

    @Test
    public void repeatModesAndTheLastSongOfTheQueue() {
        signInWithLibrary("3203", "Cy");
        menu(host.view("fml_options_ib"), "Play all");
        playing("Alpha");
        host.click("sul_backward_btn");    // from the first song back to the last: Gamma, 1.5 s
        playing("Gamma");
        // The first press selects "repeat this song", so Gamma starts over after its first end
        // (count 1) and is still playing.
        host.click("sul_repeat_btn");
        played("Gamma", 1);
        playing("Gamma");
        // The second mode wraps from the last song to the first: after Gamma's second end (count
        // 2) the queue goes back to Alpha.
        host.click("sul_repeat_btn");
        played("Gamma", 2);
        playing("Alpha");
        host.click("sul_repeat_btn");
        assertEquals("No repeat", ShadowToast.getTextOfLatestToast());
        host.click("sul_backward_btn");
        playing("Gamma");
        // With no repeat, the end of the last song stops playback. Gamma stays the current song
        // and the toggle offers Play again.
        played("Gamma", 3);
        playing(null);
        assertEquals("Gamma", player().getCurrentSong().getName());
        assertEquals("Play", text("am_toggle_tbn"));
    }

    /** Runs the app until the song has been played to its end that many times. */
    private void played(final String song, final int times) {
        until(song + " played " + times + " times", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (SongDM s : LocalSongDb.getInstance().getCurrentSongs()) {
                    // The song is matched by name among the current songs, and its counter must
                    // equal times exactly. A count that overshoots never satisfies the wait, and a
                    // missing song answers false.
                    if (s.getName().equals(song)) return s.getCounter() == times;
                }
                return false;
            }
        });
    }

    @Test
    public void aResumedSongKeepsItsProgressMoving() {
        signInWithLibrary("3205", "Ed");
        tap(row("fslml_recycler_view", "Beta"), "sa_normal");
        playing("Beta");
        untilTime("0:01/");
        host.click("am_toggle_tbn");
        playing(null);
        host.click("am_toggle_tbn");
        playing("Beta");
        // Reaching 0:04 after a pause and a resume shows that the displayed time kept advancing
        // past the point where it stopped.
        untilTime("0:04/");
    }

    private void untilTime(final String shown) {
        until("the time " + shown, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The view's whole text must equal shown, for example 0:01/, so the argument
                // includes the trailing slash.
                return text("sul_current_time").equals(shown);
            }
        });
    }

    @Test
    public void aSongThatFailsToPrepareLetsTheNextOnesPlay() {
        signInWithLibrary("3206", "Fay");
        final PlayMusicService service = player();
        // The service's own player is saved so the replacement can put it back in its first
        // prepare before throwing. Only one prepare fails: the one for the next track started,
        // Beta.
        final MediaPlayer device = service.mediaPlayer;
        // the device's player cannot read the next track, then reads the others again
        service.mediaPlayer = new MediaPlayer() {
            @Override
            public void prepare() throws IOException {
                service.mediaPlayer = device;
                throw new IOException("Prepare failed.: status=0x1");
            }
        };
        // Tapping Beta hits the failing prepare. Delta, tapped afterwards, must still play, which
        // shows the failure left the service able to continue.
        tap(row("fslml_recycler_view", "Beta"), "sa_normal");
        tap(row("fslml_recycler_view", "Delta"), "sa_normal");
        playing("Delta");
    }

    @Test
    public void deletedSongsLeaveTheQueueInStepForNextAndPrevious() {
        signInWithLibrary("3207", "Gus");
        menu(host.view("fml_options_ib"), "Play all");
        playing("Alpha");
        host.click("sul_forward_btn");
        playing("Beta");
        // Deleting Alpha, which has already played, must not shift the queue position: forward
        // from Beta still gives Delta.
        songMenu("Alpha", "Delete");
        confirm("Delete");
        host.click("sul_forward_btn");
        playing("Delta");
        host.click("sul_forward_btn");
        playing("Gamma");
        // Shuffle is on while the playing last song, Gamma, is deleted. With Alpha and Gamma gone,
        // Beta and Delta remain, and the media next key lands on Beta.
        host.click("sul_shuffle_tbtn");
        songMenu("Gamma", "Delete");   // the playing song, the last of the queue
        confirm("Delete");
        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        playing("Beta");
        host.click("sul_shuffle_tbtn");
        tap(row("fslml_recycler_view", "Delta"), "sa_normal");
        playing("Delta");
        songMenu("Delta", "Delete");   // the queue is empty now
        confirm("Delete");
        // Previous on an empty queue must not break the service: a later row tap still plays Beta.
        mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        tap(row("fslml_recycler_view", "Beta"), "sa_normal");
        playing("Beta");
    }

    @Test
    public void aStoppedServiceStopsItsSong() {
        signInWithLibrary("3208", "Hal");
        tap(row("fslml_recycler_view", "Beta"), "sa_normal");
        playing("Beta");
        // The instance is held before the stop so it can still be asked afterwards whether it is
        // playing.
        PlayMusicService stopped = player();
        host.stopService(PlayMusicService.class);
        host.settle();
        assertFalse(stopped.isPlaying());
    }

    @Test
    public void shuffleKeepsToTheAlbumsQueue() {
        signInWithLibrary("3204", "Di");
        host.click("fml_albumtitle_tv");
        // In the album First, the forward steps with shuffle on alternate between Alpha and Gamma
        // and do not reach the library's other songs.
        tap(row("falml_recycler_view", "First"), "aa_card");
        assertTrue(host.top() instanceof SemiSongListActivity);
        host.click("sul_shuffle_tbtn");
        host.click("assl_playall_fab");
        playing("Alpha");
        host.click("sul_forward_btn");
        playing("Gamma");
        host.click("sul_forward_btn");
        playing("Alpha");
        host.click("sul_forward_btn");
        playing("Gamma");
    }
}
