package com.elvidex.songbook;

import android.app.Activity;

import com.elvidex.songbook.activities.MainActivity;
import com.elvidex.songbook.activities.user_registration.ReferralActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import songbook.host.Host;

/** Runs the app from its own start inside the host, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected Host host;

    @Before
    public void startHost() {
        for (String key : new String[]{"id", "name", "email", "gender", "picture", "permissions", "cancel"}) {
            System.clearProperty("facebook.user." + key);
        }
        host = new Host();
    }

    /** The account that the Facebook button signs in. */
    protected void facebookAccount(String id, String name) {
        System.setProperty("facebook.user.id", id);
        System.setProperty("facebook.user.name", name);
        System.setProperty("facebook.user.email", id + "@example.org");
        System.setProperty("facebook.user.gender", "female");
    }

    /** Signs in through the Welcome screen as a user does, skips the referral code, and returns the screen reached. */
    protected Activity signIn(String id, String name) {
        facebookAccount(id, name);
        host.launch();
        host.click("aw_fb_login");
        if (host.top() instanceof ReferralActivity) host.click("ar_skip");
        return host.top();
    }

    /** Signs in and passes the first-run screens (the hide-songs intro and list), up to the main screen. */
    protected MainActivity signInToMain(String id, String name) {
        signIn(id, name);
        host.click("ahsi_continue_btn");
        host.click("ahs_hidesongs_btn");
        return (MainActivity) host.top();
    }
}
