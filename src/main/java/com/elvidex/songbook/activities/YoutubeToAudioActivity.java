/*
 * Loads a page built from a YouTube watch URL and saves whatever that page starts downloading as
 * an MP3 through the system DownloadManager. The "url" extra is inserted into the MP3 URL template
 * from AppPreferences. When a download starts, onDownloadStart builds a file name, reserves a
 * unique path in the app's external music folder, enqueues the request and records it in
 * DownloadBufferDao under the download id. If any of those steps throws before enqueueing, the
 * request is saved to public Downloads instead. Back navigation, refresh and the isAlive lifecycle
 * flag work as on the YouTube browsing screen.
 */
package com.elvidex.songbook.activities;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.custom_classes.LoadingWebViewClient;
import com.elvidex.songbook.custom_classes.ProgressWebChromeClient;
import com.elvidex.songbook.data_models.local.musik.DownloadSongDM;
import com.elvidex.songbook.database.DownloadBufferDao;
import com.swinguff.android.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YoutubeToAudioActivity extends BaseActivity implements DownloadListener {

    TextView songUrlView;

    ProgressBar progressBar;
    WebView webView;

    /**
     * Used both to fill the template and as the URL given to guessFileName when naming a download.
     */
    String watchUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_to_audio);

        songUrlView = (TextView) findViewById(R.id.ay_song_url);
        progressBar = (ProgressBar) findViewById(R.id.quesProgress);
        webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        // This client is later replaced by the LoadingWebViewClient set at the end of onCreate,
        // which is the one in effect.
        webView.setWebViewClient(new WebViewClient());
        webView.setHorizontalScrollBarEnabled(false);
        Intent intent = getIntent();
        watchUrl = intent.getStringExtra("url");

        // With an empty extra no page loads, and pull-to-refresh gets no listener.
        if (AppUtils.isNotEmpty(watchUrl)) {
            String url = AppPreferences.getInstance().getYoutubeMp3Url().replace("{placeholder}", watchUrl);
            Log.d("COMMON_DATA", "YoutubeMP3Activity " + url);
            webView.loadUrl(url);

            final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.avsp_swipe);
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeLayout.setRefreshing(false);
                    reloadIfVisible();
                }
            });
        }

        // Every download the loaded page triggers is routed to onDownloadStart instead of the
        // browser.
        webView.setDownloadListener(this);

        ImageView backView = (ImageView) findViewById(R.id.ay_cross);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ProgressWebChromeClient chromeClient = new ProgressWebChromeClient(progressBar);
        webView.setWebChromeClient(chromeClient);

        LoadingWebViewClient webViewClient = new LoadingWebViewClient(progressBar, songUrlView);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The MIME type is always set to audio/mpeg, whatever type the server reports.
        request.setMimeType("audio/mpeg");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        String filename = buildFileName(contentDisposition, mimetype);
        // -1 marks "not yet enqueued", which the catch block uses to decide whether to enqueue
        // again.
        long downloadId = -1;
        try {
            Uri mp3Uri = createTempFileUri(filename);
            request.setDestinationUri(mp3Uri);

            downloadId = dm.enqueue(request);

            DownloadBufferDao ddb = DownloadBufferDao.getInstance();
            if (ddb != null) {
                DownloadSongDM song = new DownloadSongDM();
                song.setId(downloadId);
                song.setName(filename);
                // These metadata fields are fixed values, because nothing about the track is known
                // beyond its name and size.
                song.setCoverPath("unknown");
                song.setAlbum("Download");
                song.setArtist("Via Songhub");
                song.setGenre("unknown");
                // The timestamp is stored as epoch milliseconds in decimal text.
                song.setDate_added(getTimestamp());
                song.setLength(contentLength);
                song.setTrackuri(mp3Uri.toString());

                ddb.insertSong(song);
            }
        } catch (Exception e) {
            Log.d("DOWNLOADING_BUG", "exception " + e.getMessage());
            // The fallback saves under the bare file name in public Downloads and records no
            // database row. A download already enqueued is not enqueued twice.
            if (downloadId == -1) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                dm.enqueue(request);
            }
        } finally {
            // Runs on every path, including when the fallback enqueue throws.
            Toast.makeText(getApplicationContext(), "Downloading Song", Toast.LENGTH_LONG).show();
        }
    }

    // Reserves a unique file name in the app's music folder; the download manager writes the file itself.
    private Uri createTempFileUri(String filename) throws IOException {
        // createTempFile adds generated characters between the prefix and ".mp3" (for example, "my
        // song" gives "my song12345.mp3"). It throws for prefixes under three characters, which
        // sends onDownloadStart to its fallback.
        File temp = File.createTempFile(filename, ".mp3", getExternalFilesDir(Environment.DIRECTORY_MUSIC));
        Uri mp3Uri = Uri.fromFile(temp);
        temp.delete();
        return mp3Uri;
    }

    private String buildFileName(String contentDisposition, String mimetype) {
        String name = AppUtils.extractFilename(contentDisposition);
        // The Content-Disposition name is tried first; only when it is empty is a name guessed
        // from watchUrl, the header and the MIME type.
        if (!AppUtils.isNotEmpty(name)) {
            name = URLUtil.guessFileName(watchUrl, contentDisposition, mimetype);
        }
        if (name == null || name.isEmpty()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
            Date date = new Date();
            // Last resort: a name stamped with the current local time to the second, in English
            // digits.
            name = "Songhub_" + formatter.format(date);
        }
        // The cut applies to the whole name, extension included; a 35-character name keeps its
        // first 30 characters.
        if (name.length() > 30) {
            name = name.substring(0, 30);
        }
        // Underscores become spaces, so "my_song_title" becomes "my song title".
        return name.replaceAll("_", " ");
    }

    private void reloadIfVisible() {
        if (isAlive)
            webView.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isAlive = true;
        webView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        isAlive = false;
    }

    private String getTimestamp() {
        // Milliseconds since the epoch as a string, for example "1000" one second after it.
        return String.valueOf(new Date().getTime());
    }
}
