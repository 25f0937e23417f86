/*
 * Shows the friend_recommendation layout as this screen's whole content, with no views bound and
 * no listeners attached.
 */
package com.elvidex.songbook.activities;

import android.os.Bundle;

import com.swinguff.android.R;

public class LayoutTestingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_recommendation);
    }
}
