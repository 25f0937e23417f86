/*
 * Shows WebView loading state in two optional views: the progress bar appears when a page starts
 * and is hidden when it finishes, and the text view shows the current URL at start, finish and on
 * each navigation. Both views may be null.
 */
package com.elvidex.songbook.custom_classes;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingWebViewClient extends WebViewClient {
    ProgressBar progressBar;
    TextView urlText;

    /**
     * Either view may be null; the page start and finish callbacks and the string-based navigation
     * callback check for that before touching it.
     */
    public LoadingWebViewClient(ProgressBar progressBar, TextView urlText) {
        this.progressBar = progressBar;
        this.urlText = urlText;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (url != null && urlText != null) {
            urlText.setText(url);
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (url != null && urlText != null) {
            urlText.setText(url);
        }
    }


    /**
     * On API 24 and later the WebView calls this request-based variant, while older versions call
     * the string variant below; both return the base result, so the WebView keeps its default
     * handling of the URL.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        urlText.setText(request.getUrl().toString());
        return super.shouldOverrideUrlLoading(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && urlText != null) {
            urlText.setText(url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

}
