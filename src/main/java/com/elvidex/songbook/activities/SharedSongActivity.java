/*
 * Shows shared songs in two swipeable tabs, received and sent, each a fragment held by one pager
 * adapter. On first creation the fragments are built fresh. After recreation, the same instances
 * are fetched from the fragment manager using the keys stored in onSaveInstanceState. Tabs get
 * their custom layouts only after setupWithViewPager has created them from the adapter's pages.
 */
package com.elvidex.songbook.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.elvidex.songbook.adapters.TabsPagerAdapter;
import com.elvidex.songbook.fragments.ReceivedSongFragment;
import com.elvidex.songbook.fragments.SentSongFragment;
import com.swinguff.android.R;

public class SharedSongActivity extends BaseActivity {

    ViewPager viewPager;

    TabLayout tabLayout;

    ReceivedSongFragment receivedFragment;
    SentSongFragment sentFragment;
    TabsPagerAdapter pagerAdapter;

    private void setupPager(Bundle savedInstanceState) {
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        if(savedInstanceState == null) {
            receivedFragment = ReceivedSongFragment.newInstance();
            sentFragment = SentSongFragment.newInstance();
        }
        else {
            // These keys must match the ones written in onSaveInstanceState.
            receivedFragment = (ReceivedSongFragment)  getSupportFragmentManager().getFragment(savedInstanceState, "recivesong_fragment");
            sentFragment = (SentSongFragment) getSupportFragmentManager().getFragment(savedInstanceState, "sentsong_fragment");
        }
        // Insertion order fixes the tab index: Received is 0 and Sent is 1, matching the layout
        // order in setupTabs.
        pagerAdapter.addFragment(receivedFragment, "Received");
        pagerAdapter.addFragment(sentFragment, "Sent");
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupTabs() {
        // One layout per tab, matched by index; a tab missing at an index is skipped.
        int[] tabViewLayouts = {R.layout.ssa_tab_one, R.layout.ssa_tab_two};
        for(int i=0;i< tabViewLayouts.length; i++) {
            View tabView = LayoutInflater.from(this).inflate(tabViewLayouts[i], viewPager,false);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null) {
                tab.setCustomView(tabView);
            }
        }
    }


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_song);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Recommendations");
        }

        viewPager = (ViewPager) findViewById(R.id.ma_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.ma_tabs);

        setupPager(savedInstanceState);
        // Must run after setupPager, so the tabs exist for setupTabs to style.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case(android.R.id.home):
                onBackPressed();
                break;
        }
        // Reports every item as handled.
        return true;
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        isAlive = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment throws when a fragment is not held by this manager; any exception is
        // dropped, so the rest of the state save still goes ahead.
        try {
            if(receivedFragment != null)getSupportFragmentManager().putFragment(outState, "recivesong_fragment", receivedFragment);
            if(sentFragment != null)getSupportFragmentManager().putFragment(outState, "sentsong_fragment", sentFragment);
        }
        catch(Exception e) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isAlive = false;
    }
}
