/*
 * Shows online lyrics for a song in a WebView. The "url" extra holds raw search text, which
 * ParseTitleAsync turns into a title and hands to onParsed. onParsed fills that title into the
 * lyrics URL template from preferences and loads the page. A progress bar and a URL label follow
 * page loading, the back key walks the web history before leaving, and a swipe down reloads the
 * current page.
 */
package com.elvidex.songbook.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.elvidex.songbook.tasks.ParseTitleAsync;
import com.elvidex.songbook.tasks.ParseTitleAsync.ParseListener;
import com.swinguff.android.R;

public class ViewLyricsActivity extends BaseActivity implements ParseListener {

    TextView urlText;

    WebView webView;

    ProgressBar progressBar;

    String songTitle;

    private void reloadLyrics() {
        // Skipped between onStop and the next onResume, while isAlive is false.
        if(!isAlive)return;
        webView.reload();
    }

    /**
     * Shown only after the first successful search on this screen, tracked by a flag under the
     * activity's local class name.
     */
    private void showLyricsNote() {
        if(!AppPreferences.getInstance().isIntroFlagSet(getLocalClassName())) {
            AppUtils.showShowcaseNoView(this, "Note", getString(R.string.lyrics_info), null);
            AppPreferences.getInstance().setIntroFlag(getLocalClassName(), true);
        }
    }

    @Override
    public void onParsed(String query) {
        songTitle = query;
        if(AppUtils.isNotEmpty(songTitle)) {
            String mainUrl = AppPreferences.getInstance().getLyricsUrl();
            // Every "{placeholder}" in the template is replaced by the title; with template
            // "a/{placeholder}" and title "Hello", the result is "a/Hello".
            String last_url = mainUrl.replace("{placeholder}", songTitle);
            Log.d("COMMON_DATA", "ViewLyricsActivity " + last_url);
            webView.loadUrl(last_url);
            showLyricsNote();
        }
        else {
            Toast.makeText(this, "Search title not valid", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_lyrics);
        urlText = (TextView) findViewById(R.id.ay_song_url);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.quesProgress);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setHorizontalScrollBarEnabled(false);

        songTitle = getIntent().getStringExtra("url");

        ImageView imageView = (ImageView) findViewById(R.id.ay_cross);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ProgressWebChromeClient webChromeClient = new ProgressWebChromeClient(progressBar);
        webView.setWebChromeClient(webChromeClient);
        LoadingWebViewClient webViewClient = new LoadingWebViewClient(progressBar, urlText);
        // This client replaces the plain WebViewClient set above and reports loading progress to
        // the progress bar and the URL label.
        webView.setWebViewClient(webViewClient);

        // The parsed title comes back in onParsed; an empty result only shows a toast.
        ParseTitleAsync task = new ParseTitleAsync(songTitle, this);
        task.execute(null, null, null);

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.avsp_swipe);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once, and reload progress shows in the progress
                // bar instead.
                refreshLayout.setRefreshing(false);
                reloadLyrics();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused and resumed along with the activity, so the page is paused while
        // the activity is in the background.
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

}
