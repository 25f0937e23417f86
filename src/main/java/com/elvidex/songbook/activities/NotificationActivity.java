/*
 * Shows two swipeable tabs, one holding notifications and one holding friend requests, with a
 * custom view for each tab. On a fresh start both fragments are created new. After recreation they
 * are fetched back by the same keys that onSaveInstanceState stores them under. A confirmed dialog
 * is passed on to the request fragment. When the notification fragment reports that friends
 * changed, the request tab is selected, or UserListActivity is opened if that fails. The inherited
 * isAlive flag is true from onResume to onStop, and callbacks are ignored while it is false.
 */
package com.elvidex.songbook.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.elvidex.songbook.activities.friends.UserListActivity;
import com.elvidex.songbook.adapters.TabsPagerAdapter;
import com.elvidex.songbook.fragments.FollowingRequestFragment;
import com.elvidex.songbook.fragments.NotificationFragment;
import com.elvidex.songbook.network.DialogHelper;
import com.swinguff.android.R;

/**
 * handles notifications activity
 */

public class NotificationActivity extends BaseActivity implements DialogHelper.DialogListener,
        NotificationFragment.NotificationFragmentListener {

    ViewPager viewPager;
    TabLayout tabLayout;
    TabsPagerAdapter pagerAdapter;

    NotificationFragment notificationFragment;
    FollowingRequestFragment requestFragment;

    /**
     * The keys used here must match the ones in onSaveInstanceState, or a recreated activity gets
     * no fragment back for that tab.
     */
    private void setupFragments(Bundle savedInstanceState) {
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        if (savedInstanceState == null) {

            // new instances of the views

            notificationFragment = NotificationFragment.newInstance();
            requestFragment = FollowingRequestFragment.newInstance();

        } else {

            notificationFragment = (NotificationFragment) getSupportFragmentManager().getFragment(
                    savedInstanceState, "notification_fragment");
            requestFragment = (FollowingRequestFragment) getSupportFragmentManager().getFragment(
                    savedInstanceState, "request_fragment");
        }

        // recreate / redraw the view(s)

        pagerAdapter.addFragment(notificationFragment, "Notifications");
        pagerAdapter.addFragment(requestFragment, "Friend Request");

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Layout i becomes the custom view of tab i. This only works after setupWithViewPager has
     * created the tabs, and a position with no tab is skipped.
     */
    private void setupTabViews() {
        int[] tabLayoutIds = new int[]{
                R.layout.na_tablayout_one,
                R.layout.na_tablayout_two,
        };

        for (int i = 0; i < tabLayoutIds.length; i++) {
            // viewPager is passed only so the inflated view gets layout params; with attachToRoot
            // false the tab takes ownership of the view.
            View v = LayoutInflater.from(this).inflate(tabLayoutIds[i], viewPager, false);
            TabLayout.Tab tabView = tabLayout.getTabAt(i);
            if (tabView != null) {
                tabView.setCustomView(v);
            }
        }
    }

    /**
     * Dialog listener method
     */
    @Override
    public void onPositiveClicked() {
        // The confirmation dialog belongs to the request flow, so a positive answer triggers that
        // fragment's pending request.
        if (requestFragment != null) {
            requestFragment.sendRequest();
        }
    }

    /**
     * Dialog listener method
     */
    @Override
    public void onNegativeClicked() {

    }

    /**
     * Dialog listener method
     */
    @Override
    public void onNeutralClicked() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewPager = (ViewPager) findViewById(R.id.ma_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.ma_tabs);

        // The order matters: the adapter must be set before setupWithViewPager builds one tab per
        // page, and the custom views can only replace tabs that already exist.
        setupFragments(savedInstanceState);
        tabLayout.setupWithViewPager(viewPager);
        setupTabViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();
                break;
        }
        // Every menu item is reported as handled, not just Up.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag stays true until onStop, so onFriendsChanged still acts while the activity is
        // merely paused.
        isAlive = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only fragments that exist are stored. Any exception is swallowed so that saving state
        // cannot crash the activity; setupFragments then finds no fragment under that key.
        try {
            if (notificationFragment != null) {
                getSupportFragmentManager().putFragment(outState, "notification_fragment", notificationFragment);
            }

            if (requestFragment != null) {
                getSupportFragmentManager().putFragment(outState, "request_fragment", requestFragment);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isAlive = false;
    }


    /**
     * {@link NotificationFragment} listener
     */
    @Override
    public void onFriendsChanged() {
        // The callback is ignored when the activity is stopped or before the tabs exist.
        if (!isAlive || tabLayout == null) return;
        try {
            // select second tab
            tabLayout.getTabAt(1).select();
        } catch (Exception e) {
            // As a fallback, the friend request list is opened in its own screen, marked with the
            // SRC extra.
            Intent intent = new Intent(NotificationActivity.this, UserListActivity.class);
            intent.putExtra("SRC", "REQUEST_RECIEVE");
            startActivity(intent);
        }
    }

}
