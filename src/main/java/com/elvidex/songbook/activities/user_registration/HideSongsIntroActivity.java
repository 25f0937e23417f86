/*
 * Reads the first-time flag and the scanned song list from the launching intent. When the user
 * taps continue, it passes both unchanged to the next screen.
 */
package com.elvidex.songbook.activities.user_registration;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elvidex.songbook.activities.BaseActivity;
import com.elvidex.songbook.activities.HideSongsActivity;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.swinguff.android.R;

import java.util.ArrayList;

/**
 * Shown after the first song scan. Tells what hiding songs does, then hands "first_time" and
 * "song_list" on to HideSongsActivity, which sets the hide-intro flag and opens MainActivity.
 */
public class HideSongsIntroActivity extends BaseActivity {
    /**
     * Taken from the "song_list" extra; it stays null if the extra was absent and is forwarded as
     * is.
     */
    ArrayList<SongDM> songs;
    boolean isFirstTime;
    TextView continueButton;

    private void openHideSongs() {
        Intent intent = new Intent(HideSongsIntroActivity.this, HideSongsActivity.class);
        intent.putExtra("first_time", isFirstTime);
        intent.putParcelableArrayListExtra("song_list", songs);
        startActivity(intent);
        // finish removes the intro from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_songs_intro);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.hide_intro_title));
        }
        // Defaults to false when the extra is missing.
        isFirstTime = getIntent().getBooleanExtra("first_time", false);
        songs = getIntent().getParcelableArrayListExtra("song_list");
        // Only logs the count, treating a missing list as 0.
        Log.d("HIDE_SONG_INFO", "intro songs " + (songs != null ? songs.size() : 0));

        continueButton = (TextView) findViewById(R.id.ahsi_continue_btn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHideSongs();
            }
        });
    }
}
