/*
 * Lets the user pick a song, shows its name and artist, and posts it to the feed with a caption.
 * Tapping the song area starts PostSongsActivity for a result with request code 1.
 * onActivityResult stores the returned song in selectedSong, which postSong later reads. The
 * request goes through NewsFeedCallback. On success the created NewsFeedDM goes back to the caller
 * and the screen finishes; on error the button is re-enabled so the user can try again.
 */
package com.elvidex.songbook.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvidex.songbook.ApiClient;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.CommonUtils;
import com.elvidex.songbook.data_models.local.musik.SongDM;
import com.elvidex.songbook.data_models.retrofit.newsfeed.NewsFeedDM;
import com.elvidex.songbook.interfaces.retrofit.newsfeed.AddPostFeed;
import com.elvidex.songbook.network.callbacks.NewsFeedCallback;
import com.swinguff.android.R;

/**
 * Posts a song to the feed with a caption. The song is picked with PostSongsActivity; the created
 * post goes back to the caller in the post extra.
 */
public class CreatePostActivity extends BaseActivity implements NewsFeedCallback.NewsFeedListener {

    // ui
    EditText captionInput;
    TextView songName, artistName;
    Button postButton;

    /**
     * Null until a song is picked.
     */
    SongDM selectedSong;

    /**
     * Request code 1 is the one onActivityResult checks; any other code would leave the pick
     * unread.
     */
    private void pickSong() {
        Intent intent = new Intent(this, PostSongsActivity.class);
        startActivityForResult(intent, 1);
    }

    private void showSelectedSong() {
        // Picking again replaces the shown name and artist.
        if (selectedSong == null)
            return;
        songName.setText(selectedSong.getName());
        artistName.setText(selectedSong.getArtist());
    }

    /**
     * Nothing is posted until a song is picked. The caption is sent as typed, even when empty.
     */
    private void postSong() {
        // With no song picked, a tap on Post does nothing and shows no message.
        if (selectedSong != null) {
            String songId = selectedSong.getServer_id();
            // An empty server id means the song has no server copy yet, so nothing is posted.
            if (AppUtils.isNotEmpty(songId)) {
                Bundle bundle = new Bundle();
                bundle.putString("src", "news_feed");
                // The analytics event is logged before the request, so it counts attempts rather
                // than successful posts.
                AppUtils.logAnalyticsEvent("song_post", bundle, this);

                // stop clicks
                postButton.setEnabled(false);
                showLoadingWithMessage("Posting...");
                // The caption is read when Post is tapped.
                ApiClient.createService(AddPostFeed.class, AppPreferences.getInstance().getToken())
                        .add(songId, captionInput.getText().toString())
                        .enqueue(new NewsFeedCallback(this));
            } else
                Toast.makeText(this, "Song not uploaded yet , try again in some time", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNewsFeedLoaded(NewsFeedDM feedDM) {
        hideLoading();
        Log.d("CREATE_POST", "on post success");
        Toast.makeText(this, "Song posted", Toast.LENGTH_SHORT).show();

        // The new post goes back to the feed, which adds it to its list.
        Intent intent = new Intent();
        intent.putExtra("post", feedDM);
        setResult(Activity.RESULT_OK, intent);
        // finish comes after setResult, so the caller receives the post.
        finish();
    }

    @Override
    public void onNewsFeedError(String errorMessage) {
        hideLoading();
        // Re-enabled so the user can retry after an error.
        postButton.setEnabled(true);
        Toast.makeText(this, CommonUtils.resolveErrorMessage(errorMessage), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: returned from the song picker with the song extra
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            SongDM song = data.getParcelableExtra("song");
            // A cancelled pick, or a result without a song, keeps any earlier selection.
            if (song != null) {
                selectedSong = song;
                showSelectedSong();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.post_this_song));
        }

        captionInput = (EditText) findViewById(R.id.acp_caption);
        songName = (TextView) findViewById(R.id.acp_song_name);
        artistName = (TextView) findViewById(R.id.acp_artist);
        postButton = (Button) findViewById(R.id.acp_post);

        LinearLayout songContainer = (LinearLayout) findViewById(R.id.acp_song_container);
        songContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickSong();
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postSong();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();
                break;
        }
        // Returns true for every item, so no menu item reaches the superclass.
        return true;
    }
}
