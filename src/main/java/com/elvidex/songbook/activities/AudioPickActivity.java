/*
 * Plays an audio URI opened from outside the app inside a dialog that shows a title, a seek bar
 * and a play/pause toggle. handleIntent finds a display name, either from the file itself for file
 * URIs or through GetSongNameAsync for content URIs. Both paths end in onSongName, which builds
 * the dialog, registers three local broadcast receivers and asks PlayMusicService to play the URI.
 * The service's broadcasts then set the seek bar's length and position, and its queue-finished
 * broadcast closes the screen. User seeks and toggle taps go back to the service, and onDestroy
 * pauses it and removes its notification.
 */
package com.elvidex.songbook.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.DialogHelper;
import com.elvidex.songbook.services.PlayMusicService;
import com.elvidex.songbook.tasks.GetSongNameAsync;
import com.swinguff.android.R;

import java.io.File;

public class AudioPickActivity extends BaseActivity implements DialogInterface.OnCancelListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, GetSongNameAsync.SongNameListener {
    /**
     * The view fields and the service are set only in onSongName, so they stay null until the
     * dialog is built; the receivers are registered after seekBar is assigned.
     */
    AlertDialog dialog;
    SeekBar seekBar;
    ToggleButton playPauseButton;
    PlayMusicService playMusicService;
    /**
     * Kept from the launching intent so that onSongName, which may run later from the async name
     * lookup, can pass it to playUri.
     */
    Uri songUri;

    /**
     * Handles SONG_PLAYED, which carries the track length in the time extra, and uses it as the
     * seek bar maximum so that positions share the service's units; a missing or zero extra keeps
     * the old maximum.
     */
    private BroadcastReceiver durationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("BOTTOM_PANEL", "isalive " + isAlive);
            if (isAlive && intent != null) {
                int duration = intent.getIntExtra("time", 0);
                if (duration > 0) {
                    seekBar.setMax(duration);
                }
            }
        }
    };
    /**
     * Handles SEEK_BAR, which carries the current position in the time extra; setProgress from
     * code reports fromUser as false, so onProgressChanged does not seek back to it.
     */
    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAlive) {
                if (seekBar != null) {
                    int seekPos = intent.getIntExtra("time", 0);
                    seekBar.setProgress(seekPos);

                }
            }
        }
    };
    /**
     * Handles QUEUE_FINISHED by closing the dialog before finishing, so its window does not
     * outlive the activity.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAlive) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_pick);
        handleIntent(getIntent());
    }

    /**
     * Only ACTION_VIEW intents go further. A null data URI, or a file URI whose file is absent,
     * ends the screen with a toast. A null scheme, or a scheme other than file or content, does
     * nothing further.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String intentAction = intent.getAction();
            if (intentAction != null && intentAction.equals(Intent.ACTION_VIEW)) {
                songUri = intent.getData();
                if (songUri != null) {
                    String uriScheme = songUri.getScheme();
                    if (uriScheme != null) {
                        if (uriScheme.equals("file")) {
                            // if file
                            String path = songUri.getPath();
                            File file = new File(path);
                            if (file.exists()) {
                                onSongName(file.getName());
                                return;
                            }
                            Toast.makeText(this, "Sorry , can not play this file", Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (uriScheme.equals("content")) {
                            // The name is looked up off the main thread, and the task reports back
                            // through onSongName with this activity as its listener.
                            new GetSongNameAsync(songUri, this, this).execute(null, null, null);
                        }
                    }
                } else {
                    Toast.makeText(this, "Sorry , can not play this file", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }

    }

    @Override
    public void onSongName(String songName) {
        // If the screen has stopped before the async lookup returns, the late callback is dropped.
        if (isAlive) {
            playMusicService = PlayMusicService.getInstance(this);
            if (playMusicService != null) {
                View dialogView = LayoutInflater.from(this).inflate(R.layout.audio_picker_dialog, null, false);
                seekBar = (SeekBar) dialogView.findViewById(R.id.dp_seekbar);
                seekBar.setOnSeekBarChangeListener(this);
                TextView title = (TextView) dialogView.findViewById(R.id.dp_song_name);
                // A null or empty name falls back to the app name as the title.
                if (AppUtils.isNotEmpty(songName)) {
                    title.setText(songName);
                } else {
                    title.setText(getString(R.string.app_name));
                }
                playPauseButton = (ToggleButton) dialogView.findViewById(R.id.dp_play_pause);
                // Starts checked because playback is started just below.
                playPauseButton.setChecked(true);
                playPauseButton.setOnClickListener(this);
                dialog = DialogHelper.showViewDialog(this, dialogView, true);
                dialog.setOnCancelListener(this);
                // Registered before playUri is called, so the broadcasts the service sends once
                // playback starts are received.
                LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, new IntentFilter("SEEK_BAR"));
                LocalBroadcastManager.getInstance(this).registerReceiver(durationReceiver, new IntentFilter("SONG_PLAYED"));
                LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("QUEUE_FINISHED"));
                // If playUri returns false, the service did not start the URI, and the dialog and
                // the screen are closed.
                if (!playMusicService.playUri(songUri)) {
                    Toast.makeText(this, "Sorry , can not play this file", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    finish();
                }
            } else {
                Toast.makeText(this, "Sorry , can not play this file two", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    /**
     * Cancelling the dialog ends the activity, and onDestroy then pauses playback.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (isAlive) {
            if (dialog != null) {
                dialog.dismiss();
            }
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // The toggle has already flipped its checked state when the click arrives, so checked
        // means the user asked to play and unchecked means pause.
        if (isAlive && v.getId() == R.id.dp_play_pause) {
            if (playPauseButton != null) {
                if (playPauseButton.isChecked()) {
                    playMusicService.startMedia();
                    playPauseButton.setChecked(true);
                } else {
                    playMusicService.pauseMedia();
                    playPauseButton.setChecked(false);
                }
            }
        }
    }

    /**
     * All three receivers are unregistered even if onSongName never registered them. The service
     * is paused and its notification removed only if it was obtained.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        }
        if (durationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(durationReceiver);
        }
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
        if (playMusicService != null) {
            playMusicService.pause();
            playMusicService.removeNotification();
        }
    }

    /**
     * Only the user's drags seek the service; updates made from code arrive with fromUser false.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (playMusicService != null && fromUser) {
            playMusicService.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
