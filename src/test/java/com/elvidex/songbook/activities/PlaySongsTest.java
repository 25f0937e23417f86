/*
 * Plays a song, then a whole list, and skips ahead. It then ends the process and starts the
 * application and launcher screen again. The test expects the last queue and position to be
 * restored, so that play resumes on the same song and forward moves on in the old order.
 */
package com.elvidex.songbook.activities;

import com.elvidex.songbook.LocalMusicTest;
import com.elvidex.songbook.services.PlayMusicService;

import org.junit.Test;

import java.util.concurrent.Callable;

public class PlaySongsTest extends LocalMusicTest {

    @Test
    public void playsASongThenAllAndResumesTheLastQueueAtTheNextStart() throws Exception {
        signInWithLibrary("3301", "Ann");
        // A tap on the row's play control plays just that song.
        tap(row("fslml_recycler_view", "Delta"), "sa_normal");
        playing("Delta");
        // "Play all" starts the whole list from its first song.
        menu(host.view("fml_options_ib"), "Play all");
        playing("Alpha");
        // Forward moves to the next song in the queue.
        host.click("sul_forward_btn");
        playing("Beta");
        // the app's process ends; the next one starts with the application, which asks for the player,
        // and the launcher's screen, whose saved queue reaches the player once it is created
        host.stopService(PlayMusicService.class);
        endProcess();
        host.app.onCreate();
        // Starts the launcher screen in the same way a new process would.
        host.launch();
        // The play bar shows the restored song only once the saved queue has reached the player.
        until("the last queue", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text("am_play_song").equals("Beta");
            }
        });
        host.click("am_toggle_tbn");
        // Toggling plays the restored song and not the first one.
        playing("Beta");
        host.click("sul_forward_btn");
        // Forward follows the saved queue, so the song after the restored one comes next.
        playing("Delta");
    }
}
