/*
 * Tests the referral code screen that follows a first Facebook sign-up. A valid code is stored on
 * the new account and the app moves on; an empty or unknown code keeps the user on the screen.
 * signUp returns the server account so each test can inspect used_referral afterwards.
 */
package com.elvidex.songbook.activities.user_registration;

import android.widget.EditText;

import com.elvidex.songbook.HostTest;
import com.swinguff.android.R;

import org.junit.Test;

import songbook.server.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReferralActivityTest extends HostTest {

    /** A first sign-up, which the app follows with the referral screen. */
    private Accounts.Account signUp(String id) {
        // Only a Facebook identity is prepared, with no server account, so the login is a first
        // sign-up.
        facebookAccount(id, "Ray Moss");
        host.launch();
        host.click("aw_fb_login");
        reach(ReferralActivity.class);
        return host.server.accounts.byContact(id);
    }

    private void send(String code) {
        ((EditText) host.view("ar_code_et")).setText(code);
        host.click("ar_submit_btn");
    }

    @Test
    public void friendsCodeIsSentThenMainOpens() {
        Accounts.Account friend = account("3301", "Joy Park");
        Accounts.Account me = signUp("3302");
        send(friend.referral_code);
        // MainActivity, which sends a first run on to the hide-songs intro
        reach(HideSongsIntroActivity.class);
        assertEquals(friend.referral_code, me.used_referral);
    }

    @Test
    public void emptyOrRefusedCodeKeepsTheScreen() {
        Accounts.Account me = signUp("3303");
        // An empty code is caught on the field itself and shown as its error.
        send("");
        EditText field = (EditText) host.view("ar_code_et");
        assertEquals(host.app.getString(R.string.referral_empty), String.valueOf(field.getError()));

        // An unknown code is refused with a message; the screen stays, its button is enabled again
        // and no referral is recorded.
        send("NOSUCHCODE");
        untilShown("Invalid referral code.");
        assertTrue(host.top() instanceof ReferralActivity);
        assertTrue(host.view("ar_submit_btn").isEnabled());
        assertNull(me.used_referral);
    }
}
