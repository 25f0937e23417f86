/*
 * Shows a single image loaded from the "url" extra, or else from the "path" extra, with an
 * optional title from the "title" extra in the action bar.
 */
package com.elvidex.songbook.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.elvidex.songbook.AppUtils;
import com.swinguff.android.R;

public class ViewImageActivity extends BaseActivity {

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        imageView = (ImageView) findViewById(R.id.avi_image);

        String path = getIntent().getStringExtra("path");
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if(AppUtils.isNotEmpty(title)) {
                actionBar.setTitle(title);
            }
        }

        // A non-empty url wins over path; if both are empty, the image view is left as laid out.
        if(AppUtils.isNotEmpty(url)) {
            AppUtils.loadPlaceholderImage(this, url, imageView);
        }
        else if(AppUtils.isNotEmpty(path)) {
            AppUtils.loadPlaceholderImage(this, path, imageView);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case(android.R.id.home):
                onBackPressed();
                break;
        }
        // Reports every item as handled, with up acting like back.
        return true;
    }

}
