/*
 * Turns media-button broadcasts into player commands on PlayMusicService. Only key-up events act,
 * and the keys map to play/pause toggle, resume, next and previous, with the headset hook button
 * also skipping to the next song. Nothing happens when no service instance is available.
 */
package com.elvidex.songbook.custom_classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.elvidex.songbook.services.PlayMusicService;

public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MediaButtonReceiver", "Receiving something.");
        PlayMusicService playMusicService = PlayMusicService.getInstance(context);

        if (playMusicService != null && intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event != null) {

                Log.d("MediaButtonReceiver", "action " + event.getAction() + " " + event.getKeyCode());
                // A button press delivers a down and an up event; acting only on up runs each
                // command once per press.
                if (event.getAction() == KeyEvent.ACTION_UP) {

                    if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                        // Handle key press.
                        playMusicService.togglePlayPause();
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) {

                        playMusicService.resume();
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {

                        playMusicService.playNext();
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                        playMusicService.playPrevious();
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                        // The headset hook skips ahead rather than toggling playback.
                        playMusicService.playNext();
                    }
                }
            }
        }
    }
}
