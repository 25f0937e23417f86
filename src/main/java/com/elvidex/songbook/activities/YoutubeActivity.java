/*
 * Shows a YouTube page in a WebView, built from the "url" extra, and lets the user copy the
 * current address, open it in another app, or send the current watch page to
 * YoutubeToAudioActivity. The extra is passed to ParseTitleAsync with this activity as its
 * listener. onParsed then inserts the result into the YouTube URL template from AppPreferences and
 * loads that page. The inherited isAlive flag is true from onResume until onStop, and both the
 * settings menu and pull-to-refresh reloads check it. After the first successful load, a two-step
 * showcase intro runs until its preference flag is set.
 */
package com.elvidex.songbook.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.elvidex.songbook.AppPreferences;
import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.custom_classes.LoadingWebViewClient;
import com.elvidex.songbook.custom_classes.ProgressWebChromeClient;
import com.elvidex.songbook.tasks.ParseTitleAsync;
import com.swinguff.android.R;

public class YoutubeActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener, ParseTitleAsync.ParseListener {

    TextView songUrlView;

    ProgressBar progressBar;
    WebView webView;

    /**
     * Holds the raw "url" extra at first, and is overwritten in onParsed by the parsed value.
     */
    String searchTitle;

    PopupMenu settingsMenu;

    CoordinatorLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        rootLayout = (CoordinatorLayout) findViewById(R.id.aul_root);
        songUrlView = (TextView) findViewById(R.id.ay_song_url);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.quesProgress);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        final ImageView appSettingsView = (ImageView) findViewById(R.id.ay_settings);

        settingsMenu = new PopupMenu(this, appSettingsView);
        settingsMenu.setOnMenuItemClickListener(this);
        settingsMenu.inflate(R.menu.youtube_menu);
        appSettingsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored once the activity has stopped, so the popup is never shown on a
                // stopped screen.
                if (settingsMenu == null || !isAlive)
                    return;
                settingsMenu.show();
            }
        });

        Intent intent = getIntent();
        // The extra is not loaded directly; it only feeds ParseTitleAsync below.
        searchTitle = intent.getStringExtra("url");

        ImageView backView = (ImageView) findViewById(R.id.ay_cross);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView noteView = (ImageView) findViewById(R.id.get_mp3_iv);
        noteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the page currently shown, which can differ from the first one loaded after
                // the user navigates inside the WebView.
                String url = webView.getUrl();
                // Non-watch pages, such as a search results page, get a snackbar instead of
                // opening the download screen.
                if (isYoutubeWatchUrl(url)) {
                    Intent songIntent = new Intent(YoutubeActivity.this, YoutubeToAudioActivity.class);
                    songIntent.putExtra("url", url);
                    startActivity(songIntent);
                } else {
                    AppUtils.showSnackbar(rootLayout, getString(R.string.youtube_download_error));
                }
            }
        });

        // Both clients share the one progress bar; the loading client is also handed the URL text
        // view.
        ProgressWebChromeClient chromeClient = new ProgressWebChromeClient(progressBar);
        webView.setWebChromeClient(chromeClient);

        LoadingWebViewClient webViewClient = new LoadingWebViewClient(progressBar, songUrlView);
        webView.setWebViewClient(webViewClient);

        final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findViewById(R.id.avsp_swipe);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared right away, and the page is reloaded only while
                // isAlive is true.
                swipeLayout.setRefreshing(false);
                reloadIfVisible();
            }
        });

        // Nothing is loaded into the WebView until onParsed is called with the parse result.
        new ParseTitleAsync(searchTitle, this).execute(null, null, null);
    }

    private boolean isYoutubeWatchUrl(String url) {
        // For example, an address containing "m.youtube.com/watch?v=x" matches, while "youtu.be/x"
        // or a null or empty URL gives false.
        return AppUtils.isNotEmpty(url) ? url.contains("youtube.com/watch") : false;
    }

    private void reloadIfVisible() {
        if (isAlive)
            webView.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and leaves the screen only when there is no earlier
        // page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's extra processing along with the activity; onResume resumes it.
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

    @Override
    public void onParsed(String youTubeLink) {
        // A null or empty result shows a toast and loads nothing, so the intro is shown only after
        // a real load.
        searchTitle = youTubeLink;
        if (AppUtils.isNotEmpty(searchTitle)) {
            // Every "{placeholder}" in the template is replaced; for example, the template
            // "a{placeholder}b" with "xyz" becomes "axyzb".
            String url = AppPreferences.getInstance().getYoutubeUrl().replace("{placeholder}", searchTitle);
            if (url != null && !url.isEmpty()) {
                webView.loadUrl(url);
                showDownloadNoteOnce();
            }
        } else {
            Toast.makeText(YoutubeActivity.this, "Search title not valid", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the home item reports the click as handled; copy and open return false even after
        // acting.
        boolean result = false;

        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            result = true;
        } else if (itemId == R.id.copy) {
            String url = webView.getUrl();
            if (url != null && !url.isEmpty()) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("url", url);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(YoutubeActivity.this, "Link copied", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(YoutubeActivity.this, "Nothing to copy", Toast.LENGTH_SHORT).show();
            }
        } else if (itemId == R.id.open) {
            String url = webView.getUrl();
            if (url != null && !url.isEmpty()) {
                // ACTION_VIEW passes the address to whichever app handles it; with no page loaded
                // the item does nothing.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        }
        return result;
    }

    // Shows the introduction for this screen only once.
    private void showDownloadNoteOnce() {
        // Keyed by the local class name. The flag is set when the first note hides (Next or a
        // tap outside it), and the second note is shown then.
        if (!AppPreferences.getInstance().isIntroFlagSet(getLocalClassName())) {
            // Runs when the first note hides, and chains the Download note that points at the note
            // icon.
            SimpleShowcaseEventListener callback = new SimpleShowcaseEventListener() {
                @Override
                public void onShowcaseViewHide(ShowcaseView showcase) {
                    AppUtils.showShowcaseWithListener(YoutubeActivity.this, findViewById(R.id.get_mp3_iv),
                            "Download",
                            getString(R.string.download_info), null);
                    AppPreferences.getInstance().setIntroFlag(getLocalClassName(), true);
                }
            };

            AppUtils.showShowcaseNoViewWithButton(this, "Note",
                    getString(R.string.youtube_info),
                    "Next", callback);
        }
    }

}
