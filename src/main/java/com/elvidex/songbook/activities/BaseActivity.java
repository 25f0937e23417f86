/*
 * Base for the app's screens. onCreate sets a base layout, overrides the default font and builds
 * the dialogs once; the show and hide helpers below then reuse them. The subclasses shown call
 * super.onCreate first and then set their own layout.
 */
package com.elvidex.songbook.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.elvidex.songbook.AppUtils;
import com.elvidex.songbook.FontLoader;
import com.swinguff.android.R;

/**
 * Shared loading and overlay dialogs for all screens. isAlive is true from onCreate or onResume
 * until onStop. While it is false, the show helpers do nothing; the hide helpers still close a
 * dialog that is showing, so a reply that arrives after onStop leaves none behind.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * A cancelable spinner with the default loading text. Text set by showLoadingWithMessage stays
     * on the dialog, so later showLoading calls also show it.
     */
    ProgressDialog loadingDialog;
    boolean isAlive;
    ProgressDialog nonCancelableLoadingDialog;
    Dialog blackDialog;
    Dialog whiteDialog;

    /**
     * If the dialog is already showing, the call does nothing and the message is not changed. A
     * null or empty text keeps the current message.
     */
    public void showLoadingWithMessage(String text) {
        if (isAlive) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                if (AppUtils.isNotEmpty(text)) {
                    loadingDialog.setMessage(text);
                }
                loadingDialog.show();
            }
        }
    }

    public void showLoading() {
        if (isAlive) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * With no dialog showing this does nothing, so callbacks can call it on every outcome.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the full-window overlay built from circular_progress_dark_bg on the black_80
     * background.
     */
    public void showDialog() {
        if (isAlive) {
            if (blackDialog != null && !blackDialog.isShowing()) {
                blackDialog.show();
            }
        }
    }

    public void hideDialog() {
        if (blackDialog != null && blackDialog.isShowing()) {
            blackDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // The layout is inflated twice because a view can have only one parent, and each dialog
        // needs its own copy.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.circular_progress_dark_bg, null);
        FontLoader.overrideFont(this, "DEFAULT", "Ubuntu.ttf");
        blackDialog = new Dialog(this, android.R.style.Theme_Black);
        blackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        blackDialog.getWindow().setBackgroundDrawableResource(R.color.black_80);
        blackDialog.setContentView(dialogView);
        View progressView = LayoutInflater.from(this).inflate(R.layout.circular_progress_dark_bg, null);
        whiteDialog = new Dialog(this, android.R.style.Theme_Black);
        whiteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        whiteDialog.getWindow().setBackgroundDrawableResource(R.color.white);
        whiteDialog.setContentView(progressView);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage(getString(R.string.loading_msg));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        nonCancelableLoadingDialog = new ProgressDialog(this);
        nonCancelableLoadingDialog.setCancelable(false);
        nonCancelableLoadingDialog.setMessage(getString(R.string.loading_msg));
        nonCancelableLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Set after the dialogs are built. Until then isAlive is false, and the show helpers do
        // nothing.
        isAlive = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts like the back key, and every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isAlive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isAlive = false;
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are closed with the screen, so their windows don't outlive it.
        hideLoading();
        hideDialog();
        super.onDestroy();
    }

}
